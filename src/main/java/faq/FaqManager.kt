/*
 * The base for FAQ holders; subclasses fill the FAQ entries and links in buildFaqs. The lateinit
 * fields must be set before they are read, or the read throws
 * UninitializedPropertyAccessException.
 */
package faq

import app.market.MarketLauncher
import app.spans.SpanText
import app.ui2.EmailFeedbackSender

/**
 * Holds the FAQ entries and what they link to: the store, the translation page, the feedback
 * e-mail and the PRO package. buildFaqs fills links.
 */
abstract class FaqManager {
    lateinit var storeManager: MarketLauncher
    var urlTranslate: String = ""
    lateinit var mailSender: EmailFeedbackSender
    var packagePro: String = ""
    val links = arrayListOf<SpanText>()

    abstract fun buildFaqs()
}
