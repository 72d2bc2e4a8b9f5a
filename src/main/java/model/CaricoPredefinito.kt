/*
 * Constants declared in this order, BOILER first; each fixes its name string, icon and power, for
 * example 7 for LAMPADA_LED.
 */
package model

import it.ettoregallina.spesaelettrica.huawei.R

/**
 * The built-in loads listed before the user's own: name string, icon and power in W.
 */
enum class CaricoPredefinito(val resIdNome: Int, val iconRes: Int, val potenza: Int) {
    BOILER(R.string.boiler, R.drawable.predef_boiler, 1200),
    LAMPADA_LED(R.string.lampada_led, R.drawable.predef_lampada_led, 7)
}
