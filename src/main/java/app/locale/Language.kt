/*
 * Holds a language's name, locale tag and word list, with abbreviated and newline-joined forms
 * derived from the words; instances sort by name.
 */
package app.locale

import java.text.Normalizer
import java.util.regex.Pattern

class Language(val name: String, val localeTag: String, vararg words: String) : Comparable<Language> {

    val words: List<String> = words.toList()

    /**
     * Only multi-word entries change: "New York" becomes "N. York".
     */
    val abbreviations = words.map {
        val split = it.split(" ").toMutableList()
        if(split.size > 1)
            split[0] = split[0].substring(0, 1) + "."
        split.joinToString(separator = " ")
    }

    // words separated by line breaks
    val lines = buildString {
        append("")
        words.forEachIndexed { i, word ->
            if(i + 1 > 1)
                append("\n")
            append(word)
        }
        append("")
    }

    val isItalian = localeTag.startsWith("it");

    fun stripAccents(s: String): String {
        val s1 = Normalizer.normalize(s, Normalizer.Form.NFD)
        // NFD splits accented letters into a base letter and a combining mark, so dropping every
        // non-ASCII character keeps the base letter.
        val pattern = Pattern.compile("[^\\x00-\\x7F]")
        val s2 = pattern.matcher(s1).replaceAll("")
        return s2 //Strip accents
    }

    override fun compareTo(other: Language): Int = this.name.compareTo(other.name)
}
