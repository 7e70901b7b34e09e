/*
 * Maps the device's default language to a numeric language code by testing the uppercased language
 * string against two-letter codes in a fixed order.
 */
package app.util;

import java.util.Locale;

public abstract class LocaleUtils {
    public static int getLanguageCode() {
        // Uppercasing makes the checks case-insensitive; "ko" becomes "KO" and returns 5.
        String upperCase = Locale.getDefault().getLanguage().toUpperCase();
        // The checks use contains, not equality, and the first match wins. When a language string
        // holds more than one code, the order of these tests decides the result.
        if (upperCase.contains("ZH")) {
            return 1;
        }
        if (upperCase.contains("EN")) {
            return 3;
        }
        if (upperCase.contains("JA")) {
            return 4;
        }
        if (upperCase.contains("KO")) {
            return 5;
        }
        if (upperCase.contains("FR")) {
            return 6;
        }
        if (upperCase.contains("DE")) {
            return 7;
        }
        if (upperCase.contains("IT")) {
            return 8;
        }
        if (upperCase.contains("ES")) {
            return 9;
        }
        if (upperCase.contains("PT")) {
            return 10;
        }
        if (upperCase.contains("RU")) {
            return 11;
        }
        if (upperCase.contains("VI")) {
            return 12;
        }
        if (upperCase.contains("PL")) {
            return 13;
        }
        if (upperCase.contains("CS")) {
            return 14;
        }
        if (upperCase.contains("HU")) {
            return 15;
        }
        if (upperCase.contains("TR")) {
            return 16;
        }
        if (upperCase.contains("SK")) {
            return 17;
        }
        if (upperCase.contains("NL")) {
            return 18;
        }
        if (upperCase.contains("ET")) {
            return 19;
        }
        if (upperCase.contains("RO")) {
            return 20;
        }
        if (upperCase.contains("HR")) {
            return 21;
        }
        if (upperCase.contains("EL")) {
            return 22;
        }
        if (upperCase.contains("DA")) {
            return 23;
        }
        // Any language not listed, including an empty one, falls back to 3, the same code as
        // English.
        return upperCase.contains("SL") ? 24 : 3;
    }
}
