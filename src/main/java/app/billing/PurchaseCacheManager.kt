/*
 * Each log call overwrites the single stored value and draws a fresh random prefix, so logging the
 * same list twice stores different strings.
 */
package app.billing

import android.content.Context
import android.preference.PreferenceManager
import android.util.Base64
import org.json.JSONArray
import java.security.SecureRandom

/**
 * Keeps the last owned-purchases answer in the "hlpc" preference, which the splash and the licence
 * screen read: 22 random characters, then the Base64 of the JSON array of the purchase data.
 */
class PurchaseCacheManager(context: Context) {
    private val prefs = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * A null list is stored as an empty array.
     */
    fun log(purchases: List<String>?) {
        // 16 random bytes give 22 Base64 characters without padding
        val salt = ByteArray(16).also { SecureRandom().nextBytes(it) }
        val prefix = Base64.encodeToString(salt, Base64.NO_WRAP or Base64.NO_PADDING)
        val data = JSONArray(purchases.orEmpty()).toString().toByteArray(Charsets.UTF_8)
        // apply writes to disk in the background, but the new value is visible at once to reads
        // through the same preferences.
        prefs.edit().putString("hlpc", prefix + Base64.encodeToString(data, Base64.NO_WRAP)).apply()
    }
}
