/*
 * Fills the credits tab with one row per library: LibraryList supplies the starting entries and
 * context, two more LibraryLicense entries are appended, and each one is inflated from
 * riga_libreria into layout_librerie. A row shows the name plus a punctuation string, the URL as a
 * link or as plain text depending on showUrls, and an underlined License label that opens through
 * ClickAction only when the library has a license.
 */
package it.Bratatix.spesaelettrica.ui.fragment

import app.actions.ClickAction
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import credits.LibraryLicense
import credits.LibraryList
import it.ettoregallina.spesaelettrica.huawei.R
import app.ui2.HtmlUtils

class FragmentCrediti : GeneralFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_crediti, container, false)
        val listaProgetti = view.findViewById<LinearLayout>(R.id.layout_librerie)

        val libraryList = LibraryList(requireContext())

        val imageProvider = LibraryLicense("Splash Image",
                "https://www.freepik.com/example-artist/",
                R.raw.freepik_dragana_license)
        // Appended after the entries LibraryList already holds, so these two show last, in this
        // order.
        libraryList.libraries.add(imageProvider)

        val appirater = LibraryLicense("Appirater-Android",
                "https://github.com/example-user/appirater-android",
                R.raw.appirater_license)
        libraryList.libraries.add(appirater)

        for (library in libraryList.libraries) {
            // Inflated with the container as parent but not attached, so it gets that parent's
            // layout params; addView below attaches it.
            val riga = LayoutInflater.from(libraryList.context).inflate(R.layout.riga_libreria,
                    listaProgetti, false)
            val nomeTextView = riga.findViewById<TextView>(R.id.nomeTextView)
            val nomeText = String.format("%s%s", library.name,
                    libraryList.context.getString(R.string.punt_colon))
            nomeTextView.text = nomeText

            val urlTextView = riga.findViewById<TextView>(R.id.urlTextView)
            if (libraryList.showUrls) {
                urlTextView.movementMethod = LinkMovementMethod.getInstance()
                // Without a displayName the URL itself becomes the visible link text.
                val displayName = library.displayName ?: library.url
                val urlText = String.format("<a href=\"%s\">%s</a>",
                        library.url, displayName)
                urlTextView.text = HtmlUtils.fromHtml(urlText)
            } else {
                urlTextView.text = library.url
            }

            val licenzaTextView = riga.findViewById<TextView>(R.id.licenzaTextView)
            if (library.hasLicense) {
                val licenzaString = "License"
                val spannableString = SpannableString(licenzaString)
                // The span covers the whole word, from 0 to its length, so the label reads like a
                // link.
                spannableString.setSpan(UnderlineSpan(),
                        0, licenzaString.length, 0)
                licenzaTextView.text = spannableString
                licenzaTextView.setOnClickListener(ClickAction(libraryList, library))
            } else {
                // Rows without a license drop the label entirely instead of leaving an empty slot.
                licenzaTextView.visibility = View.GONE
            }

            listaProgetti.addView(riga)
        }

        return view
    }
}
