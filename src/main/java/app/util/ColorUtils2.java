/*
 * Turns color strings or packed ARGB ints into red, green and blue components.
 */
package app.util;

import android.graphics.Color;

public abstract class ColorUtils2 {
    public static int parseColor(String str) {
        return Color.parseColor(str);
    }

    public static int[] parseColorToRgb(String str) {
        return colorToRgb(parseColor(str));
    }

    /**
     * Alpha is dropped, so 0x80FF0000 gives [255, 0, 0]; each value is 0 to 255.
     */
    public static int[] colorToRgb(int i) {
        int[] iArr = new int[3];
        iArr[0] = 0;
        iArr[1] = 0;
        iArr[2] = 0;
        int red = Color.red(i);
        int green = Color.green(i);
        int blue = Color.blue(i);
        iArr[0] = red;
        iArr[1] = green;
        iArr[2] = blue;
        return iArr;
    }
}
