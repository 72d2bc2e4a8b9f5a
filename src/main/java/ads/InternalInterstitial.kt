package ads

import java.io.Serializable

/**
 * An ad for one of the maker's own apps, handed to ActivityInternalInterstitial in the
 * "INTERNAL_INTERSTITIAL" extra: the app's name, description and store address.
 */
class InternalInterstitial(val name: String, val description: String, val url: String) : Serializable
