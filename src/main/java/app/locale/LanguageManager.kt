/*
 * Chooses which supplied language the app uses and applies it to an Android context. wrapContext
 * resolves the tag saved under LANGUAGE_KEY in default shared preferences through parseLocale and
 * findLanguage. It then wraps a context configured for that locale, or the unchanged context when
 * nothing is saved or matched.
 */
package app.locale

import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.preference.PreferenceManager
import java.util.Locale

class LanguageManager(
    val context: Context,
    val languages: List<Language>
    ) {

    companion object {
        const val LANGUAGE_KEY = "language"
    }

    /**
     * Sorted by Language name, so index i here and in languageNames refers to the same language.
     */
    val languageCodes: List<String> = languages.sorted().map(Language::localeTag)

    /**
     * In the same order as languageCodes.
     */
    val languageNames: List<String> = languages.sorted().map(Language::name)

    fun wrapContext(): ContextWrapper {
        val preferences = PreferenceManager.getDefaultSharedPreferences(
                context)
        val langPreference = preferences.getString(LANGUAGE_KEY, null)
        // A saved tag that matches no language leaves this null, falling through to the plain
        // wrapper.
        val langPreferenceIdx = langPreference?.let(::parseLocale)?.let(::findLanguage)
        val localeTag = langPreferenceIdx?.let(Language::localeTag)
        if(null != localeTag) {
            val language = findLanguage(parseLocale(localeTag))
            if(null != language) {
                val locale = parseLocale(language.localeTag)
                val config = context.resources.configuration

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    config.setLocale(locale)
                else
                    config.locale = locale

                // From API 24 a separate configuration context is created; earlier the shared
                // resources are updated in place and the original context is wrapped.
                return ContextWrapper(
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                            context.createConfigurationContext(config)
                        else {
                            context.resources.updateConfiguration(config,
                                    context.resources.displayMetrics)
                            context
                        })
            }
        }

        return ContextWrapper(context)
    }

    fun findLanguage(locale: Locale): Language? {
        // prefer exact match
        val fullTag = "${locale.language}_${locale.country}"
        // Three passes, e.g. for Locale("pt","BR"): tag "pt_BR", then "pt", then any tag whose
        // language part is "pt", such as "pt-BR" or "pt_PT".
        return languages.firstOrNull { language -> language.localeTag == fullTag } ?:
                // then language match
                languages.firstOrNull { language -> language.localeTag == locale.language } ?:
                // then match only by language
                languages.firstOrNull { language ->
                    val tag = language.localeTag
                    val t1 = tag.replace("-", "_")
                    val split = t1.indexOf("_")
                    val langOnly = if(split == -1) {
                        tag
                    } else {
                        t1.substring(0, split)
                    }
                    langOnly == locale.language
                }
    }

    val currentLocale: Locale
            get() {
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    context.resources.configuration.locales.get(0)
                } else {
                    @Suppress("DEPRECATION")
                    context.resources.configuration.locale
                }
            }

    /**
     * Matches the device's current locale, else English; with no "en" entry the !! throws.
     */
    fun findLanguageOrDefault(): Language = findLanguage(currentLocale) ?:
        findLanguage(Locale("en"))!!

    /**
     * Accepts "-" or "_": "en-US" gives Locale("en","US"); parts after a second separator are
     * ignored.
     */
    fun parseLocale(locale: String): Locale {
        val t1 = locale.replace("-", "_")
        return if(!t1.contains("_")) {
            Locale(t1)
        } else {
            val (lang, country) = t1.split("_")
            Locale(lang, country)
        }
    }
}
