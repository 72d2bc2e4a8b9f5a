/*
 * Supplies the language list shown by FragmentTraduzioni, each entry holding a name, a locale code
 * and one or more further strings. The list is picked once by build type: a nine-entry set for
 * screenshots and a thirty-entry set otherwise. Callers sort a copy, so the order written here is
 * not what users see.
 */
package it.Bratatix.spesaelettrica.utils

import app.locale.Language
import it.ettoregallina.spesaelettrica.huawei.BuildConfig

class Lingue {
    /**
     * Kept in a companion so callers read Lingue.values without an instance. It is evaluated once,
     * when the class is first loaded.
     */
    companion object {
        /**
         * BUILD_TYPE is fixed at compile time, so a given build always yields the same list.
         */
        val values: List<Language> =
                if (BuildConfig.BUILD_TYPE == "screenshots")
                    /**
                     * The screenshots set uses region-qualified Spanish codes (es_ES and es_MX),
                     * while the full set has only plain es. Both sets use pt_PT, pt_BR and zh_CN.
                     * In the full set, entries carry between one and four strings after the code.
                     * iw for Hebrew and in for Indonesian are the legacy codes that
                     * java.util.Locale has historically used for those languages.
                     */
                    listOf(
                        Language("English", "en", ""),
                        Language("Italian", "it", ""),
                        Language("French", "fr", ""),
                        Language("Portuguese (Portugal)", "pt_PT", ""),
                        Language("Portuguese (Brazil)", "pt_BR", ""),
                        Language("Chinese (Simplified)", "zh_CN", ""),
                        Language("Spanish (Spain)", "es_ES", ""),
                        Language("Spanish (Mexico)", "es_MX", ""),
                        Language("Russian", "ru", "")
                    )
                else
                    listOf(
                        Language("English", "en", "Anna Verdi"),
                        Language("Italian", "it", "Marco Bianchi"),
                        Language("French", "fr", "Marco Bianchi"),
                        Language("Portuguese (Portugal)", "pt_PT", "Rui Costa", "Tiago Matos"),
                        Language("Chinese (Simplified)", "zh_CN", "lqmzt", "Li Wei"),
                        Language("Turkish", "tr", "Emre Yilmaz"),
                        Language("Dutch", "nl", "Jan de Vries"),
                        Language("Russian", "ru", "Volt.Master", "NightOwl", "Sunrider"),
                        Language("German", "de", "Hans Becker", "Klaus Weber", "Lukas Schmidt", "Stefan"),
                        Language("Portuguese (Brazil)", "pt_BR", "Carlos Lima", "Pedro Alves", "Bruno Rocha", "Rafael"),
                        Language("Greek", "el", "Nikos Papadakis", "Yannis Georgiou"),
                        Language("Spanish", "es", "Diego Ruiz", "Anna Verdi", "Greywolf"),
                        Language("Vietnamese", "vi", "Tran Van Minh", "Hoangle"),
                        Language("Polish", "pl", "kmtrx", "Bolek"),
                        Language("Norwegian", "nb", "kmtrx", "Omar"),
                        Language("Hungarian", "hu", "Kovács Péter", "Szabó Gábor"),
                        Language("Persian", "fa", "Reza Karimi", "Mehdi Rahimi", "Hamid Moradi"),
                        Language("Croatian", "hr", "Marko Horvat", "Ante Kovac"),
                        Language("Tagalog", "tl", "Jose Reyes"),
                        Language("Romanian", "ro", "Andrei Popa"),
                        Language("Bulgarian", "bg", "Georgi Petrov"),
                        Language("Nepali", "ne", "Ramesh Thapa"),
                        Language("Czech", "cs", "Pepik"),
                        Language("Ukrainian", "uk", "OlehUA"),
                        Language("Serbian (Latin)", "sr", "Milan Jovanovic"),
                        Language("Indonesian", "in", "budiman", "Agus Santoso"),
                        Language("Bosnian", "bs", "Emir"),
                        Language("Arabic", "ar", "Karim", "Samir Haddad", "FarAway"),
                        Language("Hindi", "hi", "Rajesh K Patel"),
                        Language("Hebrew", "iw", "Noam")
                    )
    }
}
