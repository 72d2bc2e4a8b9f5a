/*
 * Shows the FAQ list. onCreate picks a FAQ manager by whether the selected language is translated,
 * gives it store, package, translation and contact details, builds the entries, and hands them to
 * a ListView through the inner FaqAdapter. For each row the adapter turns the answer's HTML into
 * styled text and lays the entry's clickable spans over its underlined, monospace and highlighted
 * ranges by position.
 */
package it.Bratatix.spesaelettrica.activity;

import app.shared.core.ui.BaseActivity;
import app.shared.core.DefaultFaqManager;
import app.shared.core.StoreInfoImpl;
import app.shared.core.TranslatedFaqManager;
import app.shared.utils.ContactHelper;
import app.shared.utils.faq.FaqItem;
import app.shared.utils.faq.FaqManager;
import app.shared.utils.language.LanguageHelper;
import app.ui2.HtmlUtils;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import it.Bratatix.spesaelettrica.Lingue;
import it.ettoregallina.spesaelettrica.huawei.R;

import java.util.List;

public class ActivityFaq extends BaseActivity {
	/**
	 * Filled once in onCreate from the manager's list. FaqAdapter reads it on every call instead
	 * of holding its own copy.
	 */
	public List<FaqItem> faqs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarTitle(R.string.faq);
		// The list is built in code rather than inflated, and it becomes the whole content view
		// once its adapter is set.
		ListView view = new ListView(this);

		LanguageHelper languageHelper = new LanguageHelper(this, Lingue.getValues());
		FaqManager faqManager;
		// Translated languages get TranslatedFaqManager; all others get the default one.
		if (languageHelper.getSelectedLanguage().translated)
			faqManager = new TranslatedFaqManager();
		else
			faqManager = new DefaultFaqManager();

		faqManager.storeInfo = new StoreInfoImpl(this);
		faqManager.packageKey = getString(R.string.pkgsek);
		faqManager.translateUrl = "https://www.appmaker.example/android_apps/electrical_cost/translate/";
		ContactHelper contactHelper = new ContactHelper(this, "support@appmaker.example", R.string.contatta);
		// App name and app info are attached to the contact helper before the manager receives it.
		contactHelper.addAppInfo(R.string.app_name, getAppInfo());
		faqManager.contactHelper = contactHelper;
		// All manager fields are set before createFaqs() builds the list.
		faqManager.createFaqs();
		faqs = faqManager.faqs;

		// The adapter reads the activity's faqs field, so faqs must be assigned before the list
		// asks for rows.
		FaqAdapter adapter = new FaqAdapter(this);
		view.setAdapter(adapter);

		setContentView(view);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.removeItem(R.id.faq);
		return true;
	}


	/**
	 * Caches one row's two TextViews, stored in the row's tag.
	 */
	public static class FaqViewHolder {
		public TextView question;
		public TextView answer;

		public FaqViewHolder() {
		}
	}

	/**
	 * An inner, non-static class, so it can read the enclosing activity's faqs field.
	 */
	public class FaqAdapter extends BaseAdapter {
		public final LayoutInflater inflater;

		public FaqAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return faqs.size();
		}

		@Override
		public Object getItem(int i) {
			return faqs.get(i);
		}

		@Override
		public long getItemId(int i) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {
			FaqViewHolder holder;

			// Recycled rows carry their holder in the tag, which saves repeated findViewById
			// calls.
			if (view == null) {
				view = inflater.inflate(R.layout.faq, viewGroup, false);

				holder = new FaqViewHolder();
				holder.question = view.findViewById(R.id.domandaTextView);
				holder.answer = view.findViewById(R.id.rispostaTextView);

				view.setTag(holder);
			} else {
				holder = (FaqViewHolder) view.getTag();
			}


			// The question is shown as plain text, while the answer goes through HTML parsing and
			// span mapping below.
			holder.question.setText(faqs.get(i).question);

			FaqItem faq = faqs.get(i);
			Spanned testoHtml = HtmlUtils.fromHtml(faq.answer);
			SpannableStringBuilder text = new SpannableStringBuilder(testoHtml);
			// Sottolineature --> link
			UnderlineSpan[] underlineSpans = text.getSpans(0, text.length(), UnderlineSpan.class);
			// Pairs by index: the j-th span of a style gets clickableSpans[j].
			ClickableSpan[] clickableSpans = faq.clickableSpans;

			for (int j = 0; j < underlineSpans.length; j++) {
				UnderlineSpan span = underlineSpans[j];
				int start = text.getSpanStart(span);
				int end = text.getSpanEnd(span);
				int flags = text.getSpanFlags(span);

				// Links are set only when the counts match exactly. With 2 underlines and 2
				// clickable spans, underline 0 gets clickable 0 and underline 1 gets clickable 1.
				// With 3 underlines and 2 clickable spans, no underline becomes a link.
				if (clickableSpans.length == underlineSpans.length)
					text.setSpan(clickableSpans[j], start, end, flags);
			}

			// Monospace --> link
			TypefaceSpan[] monospaceSpans = text.getSpans(0, text.length(), TypefaceSpan.class);
			for (int j = 0; j < monospaceSpans.length; j++) {
				TypefaceSpan span = monospaceSpans[j];
				int start = text.getSpanStart(span);
				int end = text.getSpanEnd(span);
				int flags = text.getSpanFlags(span);

				// The same array is reused for every style. Setting a span object that is already
				// attached moves it, so if monospace ranges also match the count, the links move
				// from the underlined text to the monospace text.
				if (clickableSpans.length == monospaceSpans.length)
					text.setSpan(clickableSpans[j], start, end, flags);
			}

			BackgroundColorSpan[] backgroundColorSpans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
			for (int j = 0; j < backgroundColorSpans.length; j++) {
				BackgroundColorSpan span = backgroundColorSpans[j];
				int start = text.getSpanStart(span);
				int end = text.getSpanEnd(span);
				int flags = text.getSpanFlags(span);

				// Highlighted ranges run last, so when their count matches they take the links
				// from any earlier style.
				if (clickableSpans.length == backgroundColorSpans.length)
					text.setSpan(clickableSpans[j], start, end, flags);
			}

			holder.answer.setText(text);
			// Without LinkMovementMethod the ClickableSpans would not receive taps.
			holder.answer.setMovementMethod(LinkMovementMethod.getInstance());

			return view;
		}
	}
}
