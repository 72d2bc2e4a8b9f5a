package app.actions

import android.content.Context
import app.market.MarketLauncher
import app.market.MarketLauncher.StoreType

/**
 * Rileva il negozio in base al flavor di distribuzione di questo build.
 *
 * Se il negozio viene passato al costruttore, il rilevamento restituisce
 * sempre Google Play.
 */
class DeviceMarket : MarketLauncher {
    /**
     * True only when built with the single-argument constructor.
     */
    private val detectFromFlavor: Boolean

    constructor(context: Context) : super(context, null) {
        detectFromFlavor = true
    }

    constructor(context: Context, storeOverride: StoreType?) : super(context, storeOverride) {
        detectFromFlavor = false
    }

    /**
     * Called only when storeOverride is null. With the two-argument constructor and a null
     * override, this always yields GOOGLE.
     */
    override fun resolveStore(): StoreType {
        if (!detectFromFlavor) {
            return StoreType.GOOGLE
        }
        // Flavor di distribuzione di questo build
        val flavor = "huawei"
        // Any flavor other than "amazon" or "huawei" maps to GOOGLE.
        return when (flavor) {
            "amazon" -> StoreType.AMAZON
            "huawei" -> StoreType.HUAWEI
            else -> StoreType.GOOGLE
        }
    }
}
