/*
 * Replaces backslash-u escapes of four hex digits with the characters they encode, but leaves an
 * escape as written when the backslash in front of it is itself escaped.
 */
package unicode;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 本类用于解码如\\uXXXX这样类型的Unicode
 */
public abstract class UnicodeUnescaper {
    public static final Pattern UNICODE_ESCAPE_PATTERN = Pattern.compile("\\\\u[0-9a-fA-F]{4}");

    public static String unescape(String text) {
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = UNICODE_ESCAPE_PATTERN.matcher(text);
            StringBuilder stringBuilder = null;
            int i = 0;
            while (matcher.find()) {
                if (stringBuilder == null) {
                    stringBuilder = new StringBuilder();
                }
                int backslashIndex = matcher.start();
                int index = backslashIndex;
                // Walks back over the run of backslashes that ends at the match; for a double
                // backslash followed by u0041 the run is 2, so the match is not decoded.
                while (index >= 0 && text.charAt(index) == '\\') {
                    index--;
                }
                // 只有奇数个反斜杠时才是真正的转义
                if ((backslashIndex - index) % 2 != 0) {
                    int codePoint = Integer.parseInt(matcher.group().substring(2), 16);
                    stringBuilder.append(text, i, matcher.start());
                    if (codePoint == '\\') {
                        stringBuilder.append("\\\\");
                    } else {
                        stringBuilder.append(Character.toChars(codePoint));
                    }
                    // A skipped match leaves i unchanged, so its text is copied verbatim with the
                    // next segment or with the tail.
                    i = matcher.end();
                }
            }

            if (stringBuilder != null) {
                if (i < matcher.regionEnd()) {
                    stringBuilder.append(text, i, matcher.regionEnd());
                }
                return stringBuilder.toString();
            }
        }
        // Null, empty or escape-free input comes back as the same reference.
        return text;
    }
}
