/*
 * Static helpers; formatFloat keeps at most scale fraction digits, rounding toward negative
 * infinity, so (1, 2.99f) gives 2.9.
 */
package com.melrenia.zhbraceletsdk.service;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public abstract class BleLogger {
	public static String formatFloat(int scale, float f) {
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(scale);
		df.setGroupingSize(0);
		df.setRoundingMode(RoundingMode.FLOOR);
		return df.format(f);
	}

	public static void log(String className, String msg) {
	}
}
