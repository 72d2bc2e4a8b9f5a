/*
 * Copies the vararg spans into a list at construction, keeping their order.
 */
package app.spans

import android.text.style.ClickableSpan

/**
 * One FAQ entry: text is the question, title the answer in HTML, and spans the click actions
 * placed over the answer's marked ranges, in order.
 */
class SpanText(val text: String, val title: String, vararg spans: ClickableSpan) {
    val spans: List<ClickableSpan> = spans.toList()
}
