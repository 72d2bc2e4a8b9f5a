/*
 * Lists the app's supported languages as a fixed, read-only list of 27 LinguaInfo entries. Each
 * entry is built from a display name, a locale code and one or more further strings. Callers get
 * the same list instance on every access, in the order written here.
 */
package it.Bratatix.spesaelettrica

import lib.androidutils.core.lingue.LinguaInfo

class Lingue {
    /**
     * Codes put an underscore before the region, as in pt_PT and pt_BR. Indonesian uses "in"
     * rather than "id". The same trailing string may appear in several entries.
     */
    companion object {
        @JvmStatic
        val values = listOf(
                LinguaInfo( "English", "en", "Laura Bianchi"),
                LinguaInfo( "Italian", "it", "Marco Verdi"),
                LinguaInfo( "French", "fr", "Marco Verdi"),
                LinguaInfo( "Portuguese (PT)", "pt_PT", "João Pereira"),
                LinguaInfo( "Simplified Chinese", "zh", "lihua88", "Zhang Wei"),
                LinguaInfo( "Turkish", "tr", "Mehmet Yilmaz"),
                LinguaInfo( "Dutch", "nl", "Jan de Vries"),
                LinguaInfo( "Russian", "ru", "Ivan.Elektrik", "NordStar", "Alisher"),
                LinguaInfo( "German", "de", "Michael Schmidt", "Emre Demir", "Lucas Costa", "Stefan"),
                LinguaInfo( "Portuguese (BR)", "pt_BR", "Rafael Lima", "Bruno Santos", "Diego Ramos", "Thiago"),
                LinguaInfo( "Greek", "el", "Nikos Papadopoulos", "Giorgos Nikolaou"),
                LinguaInfo( "Spanish", "es", "Carlos García", "Laura Bianchi", "Kowal"),
                LinguaInfo( "Vietnamese", "vi", "Tran Van Minh", "Hoangvu"),
                LinguaInfo( "Polish", "pl", "pkowal", "Bartek"),
                LinguaInfo( "Norwegian", "nb", "pkowal", "Ola"),
                LinguaInfo( "Magyar", "hu", "Kovács Péter", "Szabó László"),
                LinguaInfo( "Persian", "fa", "Reza Ahmadi", "Hossein Karimi", "Mehdi Rahimi"),
                LinguaInfo( "Croatian", "hr", "Marko Horvat", "Tomislav Kovač"),
                LinguaInfo( "Tagalog", "tl", "Jose Reyes"),
                LinguaInfo( "Romanian", "ro", "Andrei Popa"),
                LinguaInfo( "Bulgarian", "bg", "Georgi Petrov"),
                LinguaInfo( "Nepali", "ne", "Ramesh Shrestha"),
                LinguaInfo( "Czech", "cs", "Pavel N"),
                LinguaInfo( "Ukrainian", "uk", "OlegK"),
                LinguaInfo( "Serbian", "sr", "Nikola Jovanovic"),
                LinguaInfo( "Indonesian", "in", "budi"),
                LinguaInfo( "Bosnian", "bs", "Emir")
        )
    }
}
