/*
 * Stateless static helpers that work only on their arguments: fixed-factor arithmetic on step and
 * sensor values, time and date strings, bit-unpacking a date from a byte array, bitmap to RGB565
 * bytes, 20-byte chunk counts, and CRC-8 steps with frame checks built on them.
 */
package com.melrenia.zhbraceletsdk.service;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class BraceletDataUtil {
	
	public static float calcCalorie(float weight, float bmr, int step) {
        // With weight 60, bmr 1 and step 10000 the factors give about 2.55.
        return (float) (bmr * 1.036 * weight * 0.41 * step * 1e-05);
	}

	public static float calcDistance(float steplength, int step) {
		// The factors reduce to steplength × 41 × step × 1e-7, so 70 and 10000 give 2.87.
		return (float) (steplength * 41.0F * step * 1e-05 * 10.0 * 0.001);
	}

	/**
	 * value and noise pass through the same linear scale, each truncated, and resolution is added
	 * to their difference: value 100, noise 0 gives 141 − 87 + resolution. A zero value returns 0.
	 */
	public static int calcAdjustedValue(int value, int noise, int resolution) {
		if (value == 0) return 0;
        int v2 = (int) ((noise * 0.0318 + 5.12) / 0.05852);
        int v4 = (int) ((value * 0.0318 + 5.12) / 0.05852);
        int v5 = v4 - v2 + resolution;
        
		return v5;
	}
	
	/**
	 * @return 返回两个时间串之间的分钟差，如：07:34 - 08:58，返回两个时间串差多少分钟
	 */
	public static int minutesBetween(String start, String end) {
		// Hours below 20 or above 24 get 24 added so times after midnight sort after evening ones:
		// 22:30 to 07:10 becomes 1350 to 1870 minutes, giving 520. A negative span returns 0.
		String ts[] = start.split(":");
		
		int time1 = 0;
		if (Integer.valueOf(ts[0]) < 20 || Integer.valueOf(ts[0]) > 24) {
			time1 = Integer.valueOf(ts[0]) + 24;
		} else {
			time1 = Integer.valueOf(ts[0]);
		}
		time1 *= 60;
		time1 += Integer.valueOf(ts[1]);
		
		String te[] = end.split(":");
		int time2 = 0;
		if (Integer.valueOf(te[0]) < 20 || Integer.valueOf(te[0]) > 24) {
			time2 = Integer.valueOf(te[0]) + 24;
		} else {
			time2 = Integer.valueOf(te[0]);
		}
		
		time2 *= 60;
		time2 += Integer.valueOf(te[1]);
		
		int rtn = (time2 - time1);
		
		if(rtn < 0) return 0;
		return rtn;
	}
	
	public static int average(List<Integer> list) {
		int rtn = 0;
		if(list.size()  > 0) {
			// Integer sum and division, so the mean truncates; an empty list gives 0.
			for(int i = 0; i < list.size(); i++) rtn += list.get(i);
			rtn /= list.size();
		}
		return rtn;
	}
	
	public static String formatVersion(int verMajor, int verMinor) {
		String rtn = "";
		rtn += String.valueOf(verMajor);
		rtn += ".";
		
		// verMinor 23 gives major.3.3: tens digit plus one, then units digit.
		int v2 = ((verMinor / 10) + 1);
		rtn += String.valueOf(v2);
		
		rtn += ".";
		rtn += String.valueOf((verMinor % 10));
		
		return rtn;
	}
	
	/**
	 * @return 返回当前日期的下一天
	 */
	public static String nextDay(String currentDay) {
		// Adds one calendar day, carrying into month and year; unparsable input returns an empty
		// string.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        
        try {
			//---当前的日期---
			Date date = df.parse(currentDay);
			//---下一天---
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DATE, 1);
			return df.format(calendar.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
        return "";
	}
	
	public static String parseDate(byte bytes[]) {

		// Year is bits 6..1 of byte 13, month joins bit 0 of byte 13 with bits 7..5 of byte 14,
		// and day is bits 4..0 of byte 14. A year under 17 or a zero month or day returns the
		// fixed fallback that isValidDate rejects.
		int year = (bytes[13] & 0x7E) >> 1;
		int anot = (bytes[13] & 1);
		int month = (anot << 3) | ((bytes[14] & 0xE0) >> 5);
		int day = (bytes[14] & 0x1F);
		
		if (!(year < 17 || month <= 0 || day <= 0)) {
			String d = "";
			if (day < 10)
				d += "0";
			d += day;
			String m = "";
			if (month < 10)
				m += "0" + month;
			else
				m += "" + month;
			return "20" + year + "-" + m + "-" + d; 
		}
			
		
		return "2018-08-08";
	}
	
	public static String toRadixString(byte[] bytes, int radix) {
		return new BigInteger(1, bytes).toString(radix);
	}
	
	public static byte[] packRgb565(byte red, byte green, byte blue) {
		// Packs RGB565 high byte first: red's top 5 and green's top 3 bits in b1, green's next 3
		// and blue's top 5 in b2, so 0xFF, 0, 0 gives 0xF8, 0x00. The masks cancel sign extension
		// from shifting bytes.
		byte hex1 = (byte)((red >> 3 & (byte)0x1F) << 3 & (byte)0xF8);
		byte hex2 = (byte)((green >> 2 & (byte)0x3F) >> 3 & (byte)0x1F);
		
		byte b1 = (byte)(hex1 | hex2);
		hex2 = (byte)((green >> 2 & (byte)0x3F) << 5 & (byte)0xE0);
		byte hex3 = (byte)(blue >> 3 & (byte)0x1F);
		byte b2 = (byte)(hex2 | hex3);
		
		return new byte[]{b1, b2};
	}
	
	public static byte[] bitmapToPackedBytes(Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        byte[] rgbDataBI = new byte[width * height * 3];
        byte[] rgbDataFinal;
        int rgbIndex = 0;
        
        // x walks rows and y columns, and getPixel takes (column, row), so pixels come out row by
        // row, 3 bytes each before packing to 2.
        for (int x = 0; x < height; x++) {
            for (int y = 0; y < width; y++) {
            	int pixel = bmp.getPixel(y, x);
            	
            	int r = Color.red(pixel);
            	int g = Color.green(pixel);
            	int b = Color.blue(pixel);
            	
                rgbDataBI[rgbIndex] = (byte) r;
                rgbIndex++;
                rgbDataBI[rgbIndex] = (byte) g;
                rgbIndex++;
                rgbDataBI[rgbIndex] = (byte) b;
                rgbIndex++;
            }
        }

        rgbDataFinal = packRgbArray(rgbDataBI);
        
        return rgbDataFinal;
    }
	
	public static byte[] packRgbArray(byte[] rgbValues) {
        byte[] packed = new byte[(rgbValues.length / 3) * 2];

        byte[] rgb = new byte[3];
        byte[] packRgb = new byte[2];

        int arrayIndex = 0;

        for (int i = 0; i < rgbValues.length; i += 3) {
            rgb[0] = rgbValues[i];
            rgb[1] = rgbValues[i + 1];
            rgb[2] = rgbValues[i + 2];

            packRgb = packRgb565(rgb[0], rgb[1], rgb[2]);

            packed[arrayIndex] = packRgb[0];
            packed[arrayIndex + 1] = packRgb[1];

            arrayIndex += 2;
        }
        return packed;
    }
	
	public static int[] byteToBits(byte b) {
		int rtn[] = new int[8];
		String s = toRadixString(new byte[] { b }, 2);
		// Binary digits are right-aligned into 8 slots, index 0 the top bit: 5 gives
		// [0,0,0,0,0,1,0,1].
		for (int j = s.length() - 1; j >= 0; j--) {
			String sub = s.substring(j, j + 1);
			rtn[(j + 8 - s.length())] = Integer.valueOf(sub);
		}
		return rtn;
	}
	
	public static int packetCount(byte[] buffer) {
		// A 45-byte buffer counts 3 chunks, and remainderLength gives the 5-byte tail.
		return (buffer.length / 20) + 1;
	}

	public static int remainderLength(byte[] buffer) {
		return buffer.length % 20;
	}
	
	public static byte crcUpdateAlt(byte crc, byte data) {
		// One CRC-8 step, top bit first; compound shifts on a byte drop the bit shifted out.
		byte temp = (byte) (crc ^ data);

		for (int i = 0; i < 8; i++) {
			if ((temp & 0x80) != 0) {
				temp <<= 1;
				temp ^= 0x92;
				continue;
			}

			temp <<= 1;
		}

		return temp;
	}
	
	public static int calcCalorieScaled(int value, int noise, int resolution) {
		if (value == 0) return 0;
		return (int) (calcAdjustedValue(value,  noise, resolution) * 0.4 / 0.62);
	}
	
	public static int daysBetween(String first, String last) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		Date f = null;
		Date l = null;
		int s = 0;
		int e = 0;
        try {
        	f = df.parse(first);
			l = df.parse(last);
			 s = (int) (f.getTime() / 1000);
			 e = (int) (l.getTime() / 1000);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
        
        System.err.println(s);
        System.err.println(e);
        
        // Rounds to whole days, positive when first is later, so a 23-hour day still counts as 1.
        return (int) Math.round((f.getTime() - l.getTime()) / (60 * 60 * 24 * 1000.0));
	};
	
	
	
	public static String truncateToBytes(String string) {
		// The count starts at 14 and stops before passing 250, so at most 236 bytes of text in the
		// default charset are kept, never part of a character.
		char[] chars = string.toCharArray();
		String rtn = "";
		int len = 14;
		for (int i = 0; i < chars.length; i++) {
			byte[] b = String.valueOf(chars[i]).getBytes();
			len += b.length;
			if (len > 250) break;
			
			rtn += String.valueOf(chars[i]);
		}
		
		return rtn;
	}
	
	/**
	 * 校验睡眠数据
	 */
	public static boolean isSleepDataEmpty(List<Integer> sleepInfoArray) {
		// Not empty only with exactly 288 entries, at least one between 1 and 44.
		if (sleepInfoArray == null || sleepInfoArray.size() != 288) {
			return true;
		}

		for (int i = 0; i < sleepInfoArray.size(); i++) {
			int type = sleepInfoArray.get(i);
			if (type > 0 && type < 45) { 
				return false;
			}
		}
		return true;
	}

    public static boolean verifyChecksum(byte[] bytes) {
    	
    	// Byte 4 holds the expected sum and byte 3 an unsigned count rc; bytes 13 up to 8 + rc are
    	// covered, so rc 10 checks bytes 13 to 17, and rc under 6 compares byte 4 with 0.
    	byte checksum = bytes[4];
        int rc = bytes[3] & 0xFF;
		int len = 8 + rc;
		byte sum = (byte) 0;
		for ( int i = 13; i < len; i++){//从指定字开始校验
			sum = BraceletDataUtil.crcUpdate(bytes[i], sum);
		}

		return checksum == sum;
    }
    
    
    
	/**
	 * @return 校验年份
	 */
	public static boolean isValidDate(String date) {
		return date != null && !date.equals("2018-08-08");
	}

    public static boolean verifyChecksumAlt(byte[] bytes) {
    	byte checksum = bytes[4];
        int rc = bytes[3] & 0xFF;
		int len = 8 + rc;
		byte sum = (byte) 0;
		for ( int i = 13; i < len; i++){//从指定字开始校验
			sum = crcUpdateAlt(bytes[i], sum);
		}
    	
		return checksum == sum;
    }
    
    /**
	 * @return 校验年份
	 */
	public static boolean isValidDateTime(String date) {
		return date != null && !date.equals("2018-08-08 12:00:00");
	}

	public static byte crcUpdate(byte inCrc, byte byteData) {
		byte c = (byte) (inCrc ^ byteData);
		for (int i = 0; i < 8; i++) {
			if ((c & 0x80) != 0) {
				c <<= 1;
				c ^= 0x97;
			} else {
				c <<= 1;
			}
		}
		return c;
	}
	
	public BraceletDataUtil() {
		
	}
	
}
