/*
 * Builds the FAQ list for the current language and shows it in a ListView created in code.
 * onCreate sets up a FaqBuilder with a store helper, the flavor's pro key package, a translation
 * page and an e-mail sender whose subject reflects the licence state. It then calls buildFaqs and
 * hands the resulting links to FaqAdapter. The adapter reuses rows through ViewHolder. For each
 * item it parses the title as HTML and lays the item's own spans over the ranges of the underline,
 * typeface and background color spans it finds.
 */
package it.Bratatix.spesaelettrica.ui.activity

import app.actions.DeviceMarket
import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.BackgroundColorSpan
import android.text.style.TypefaceSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import app.listeners.BaseActivity
import faq.FaqManager
import app.spans.SpanText
import it.Bratatix.spesaelettrica.utils.Lingue
import it.ettoregallina.spesaelettrica.huawei.BuildConfig
import it.ettoregallina.spesaelettrica.huawei.R
import app.locale.LanguageManager
import app.store.FaqBuilder
import app.ui2.EmailFeedbackSender
import app.ui2.HtmlUtils

class ActivityFaq : BaseActivity() {

    /**
     * lateinit: set only in onCreate, once the builder has produced its FAQs.
     */
    private lateinit var faqManager: FaqManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(R.string.faq)

        val supportedLanguages = Lingue.values
        // Italian builds FaqBuilder(1), any other language FaqBuilder(0).
        val isItalian = LanguageManager(this, supportedLanguages).findLanguageOrDefault().isItalian
        val faqBuilder = when {
            isItalian -> FaqBuilder(1)
            else -> FaqBuilder(0)
        }
        faqBuilder.apply {
            storeManager = DeviceMarket(this@ActivityFaq)
            // Unknown flavors fall back to the same pro key package as "google".
            val proKeyPackage = when (BuildConfig.FLAVOR) {
                "google" -> getString(R.string.pkgsek)
                "huawei" -> getString(R.string.pkgsek_h)
                else -> getString(R.string.pkgsek)
            }
            packagePro = proKeyPackage
            // Address of the translation page given to the builder.
            urlTranslate = "https://www.developer.example/android_apps/electrical_cost/translate/"

            // apply calls buildSubject before the sender is stored, using the app name and whether
            // the app is licensed.
            mailSender = EmailFeedbackSender(this@ActivityFaq, "support@developer.example", R.string.contatta).apply {
                buildSubject(R.string.app_name, isLicensed)
            }

            buildFaqs()
        }
        // Assigned after buildFaqs, so links is already filled when the adapter reads it.
        faqManager = faqBuilder

        val listView = ListView(this)
        // The ListView is the whole content view, so no layout file is loaded for this screen.
        listView.adapter = FaqAdapter(this, faqManager.links)
        setContentView(listView)
    }

    /**
     * Holds one row's text views and is stored in the row's tag, so recycled rows skip
     * findViewById.
     */
    class ViewHolder {
        var questionTextView: TextView? = null
        var answerTextView: TextView? = null
    }

    /**
     * The base adapter gets R.layout.faq, but getView inflates that layout itself, so only the
     * list and count come from the base class.
     */
    class FaqAdapter(context: Context, faqList: List<SpanText>) : ArrayAdapter<SpanText?>(context,
            R.layout.faq, faqList) {
        val inflater = LayoutInflater.from(context)

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val rowView: View
            val holder: ViewHolder
            // A null convertView means a new row: it is inflated and gets a new holder in its tag.
            // Otherwise the recycled row's holder is read back.
            if (null == convertView) {
                rowView = inflater.inflate(R.layout.faq, parent, false)
                holder = ViewHolder()
                holder.questionTextView = rowView.findViewById(R.id.domandaTextView)
                holder.answerTextView = rowView.findViewById(R.id.rispostaTextView)
                rowView.tag = holder
            } else {
                rowView = convertView
                holder = rowView.tag as ViewHolder
            }
            val faqItem = getItem(position)
            // The item's text fills the question view, while its title, parsed as HTML below,
            // becomes the answer.
            holder.questionTextView?.text = faqItem?.text

            // Stays null for a null item, which clears the answer view of a recycled row.
            var descriptionSpan: SpannableStringBuilder? = null
            if (faqItem != null) {
                val descriptionParsed = HtmlUtils.fromHtml(faqItem.title)
                descriptionSpan = SpannableStringBuilder(descriptionParsed)

                val spans = faqItem.spans
                //ricerca elementi con l'attributo UnderlineSpan
                val underlineSpanArray = descriptionSpan.getSpans(0, descriptionSpan.length, UnderlineSpan::class.java)
                for (i in underlineSpanArray.indices) {
                    val underlineSpan = underlineSpanArray[i]
                    val start = descriptionSpan.getSpanStart(underlineSpan)
                    val end = descriptionSpan.getSpanEnd(underlineSpan)
                    val flags = descriptionSpan.getSpanFlags(underlineSpan)

                    // The copied flags make the added span behave at its edges like the HTML span;
                    // the HTML span itself stays in place.
                    if (spans.size == underlineSpanArray.size)
                        descriptionSpan.setSpan(spans[i], start, end, flags)
                }

                //ricerca elementi con l'attributo TypefaceSpan
                val typefaceSpanArray = descriptionSpan.getSpans(0, descriptionSpan.length, TypefaceSpan::class.java)
                for (i in typefaceSpanArray.indices) {
                    val typefaceSpan = typefaceSpanArray[i]
                    val start = descriptionSpan.getSpanStart(typefaceSpan)
                    val end = descriptionSpan.getSpanEnd(typefaceSpan)
                    val flags = descriptionSpan.getSpanFlags(typefaceSpan)

                    if (spans.size == typefaceSpanArray.size)
                        descriptionSpan.setSpan(spans[i], start, end, flags)
                }

                //ricerca elementi con l'attributo BackgroundColorSpan
                val backgrColorSpanArray = descriptionSpan.getSpans(0, descriptionSpan.length,
                        BackgroundColorSpan::class.java)
                for (i in backgrColorSpanArray.indices) {
                    val backgrColorSpan = backgrColorSpanArray[i]
                    val start = descriptionSpan.getSpanStart(backgrColorSpan)
                    val end = descriptionSpan.getSpanEnd(backgrColorSpan)
                    val flags = descriptionSpan.getSpanFlags(backgrColorSpan)

                    if (spans.size == backgrColorSpanArray.size)
                        descriptionSpan.setSpan(spans[i], start, end, flags)
                }
            }
            holder.answerTextView?.text = descriptionSpan
            // Needed so that clickable spans in the answer respond to taps.
            holder.answerTextView?.movementMethod = LinkMovementMethod.getInstance()

            return rowView
        }

    }

}
