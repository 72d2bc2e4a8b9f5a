/*
 * Clickable text span that passes its stored value to MarketLauncher.openStore when tapped.
 */
package app.spans

import android.text.style.ClickableSpan
import android.view.View
import app.market.MarketLauncher

class ValueSpan(val handler: MarketLauncher, val value: String) : ClickableSpan() {
    override fun onClick(widget: View) {
        handler.openStore(value)
    }
}
