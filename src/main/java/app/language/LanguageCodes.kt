/*
 * Maps a Java Locale to the one-byte language code the band expects. fromLocale looks only at the
 * language subtag, except for Chinese, where script and region choose between two codes. A null
 * locale and unlisted languages give ENGLISH.
 */
package app.language

import java.util.Locale

/** Language codes of the band (the byte sent with the set-language command). */
object LanguageCodes {
    /**
     * The codes run from 0x01 to 0x18 without gaps, and a new language needs both a constant and a
     * branch in fromLocale.
     */
    const val ENGLISH: Byte = 0x01
    const val CHINESE_SIMPLIFIED: Byte = 0x02
    const val CHINESE_TRADITIONAL: Byte = 0x03
    const val JAPANESE: Byte = 0x04
    const val KOREAN: Byte = 0x05
    const val GERMAN: Byte = 0x06
    const val FRENCH: Byte = 0x07
    const val SPANISH: Byte = 0x08
    const val ITALIAN: Byte = 0x09
    const val PORTUGUESE: Byte = 0x0A
    const val RUSSIAN: Byte = 0x0B
    const val ARABIC: Byte = 0x0C
    const val TURKISH: Byte = 0x0D
    const val POLISH: Byte = 0x0E
    const val DUTCH: Byte = 0x0F
    const val THAI: Byte = 0x10
    const val VIETNAMESE: Byte = 0x11
    const val INDONESIAN: Byte = 0x12
    const val HEBREW: Byte = 0x13
    const val UKRAINIAN: Byte = 0x14
    const val CZECH: Byte = 0x15
    const val GREEK: Byte = 0x16
    const val HINDI: Byte = 0x17
    const val PERSIAN: Byte = 0x18

    /** The band code for [locale]; languages the band lacks fall back to English. */
    @JvmStatic
    fun fromLocale(locale: Locale?): Byte {
        if (locale == null) return ENGLISH
        // Because only the language decides, pt-BR and pt-PT both give PORTUGUESE.
        // Locale.getLanguage may return the legacy codes in and iw for Indonesian and Hebrew,
        // which is why both spellings are matched below.
        return when (locale.language) {
            "zh" -> {
                val script = locale.script
                val country = locale.country
                // An explicit Hant script wins; with no script, Taiwan, Hong Kong and Macau mean
                // traditional. For example, zh-TW gives 0x03, zh-Hans-TW gives 0x02 because a
                // script is set, and plain zh gives 0x02.
                if (script == "Hant" || (script.isEmpty() && (country == "TW" || country == "HK" || country == "MO"))) {
                    CHINESE_TRADITIONAL
                } else {
                    CHINESE_SIMPLIFIED
                }
            }
            "ja" -> JAPANESE
            "ko" -> KOREAN
            "de" -> GERMAN
            "fr" -> FRENCH
            "es" -> SPANISH
            "it" -> ITALIAN
            "pt" -> PORTUGUESE
            "ru" -> RUSSIAN
            "ar" -> ARABIC
            "tr" -> TURKISH
            "pl" -> POLISH
            "nl" -> DUTCH
            "th" -> THAI
            "vi" -> VIETNAMESE
            "in", "id" -> INDONESIAN
            "iw", "he" -> HEBREW
            "uk" -> UKRAINIAN
            "cs" -> CZECH
            "el" -> GREEK
            "hi" -> HINDI
            "fa" -> PERSIAN
            else -> ENGLISH
        }
    }
}
