/*
 * Names the two rounding choices used by FormatUtils.formatDecimal, each with an int code;
 * valueOf(int) maps 0 and 1 back to them and returns ROUND_UP for any other code.
 */
package app.util;

/**
 * 四舍五入方式的枚举类
 */
public enum RoundMode {

	ROUND_UP (0),

	ROUND_DOWN (1);

	private int value;
	
	private RoundMode(int value){
		this.value = value;
	}
	

	/**
	 * 获取所有的枚举值
	 * 
	 * @return RoundMode[]
	 */
	public static RoundMode[] allValues() {
		return new RoundMode[] { ROUND_UP, ROUND_DOWN };
	}

	public int value() {
		return value;
	}

	/**
	 * 根据value获取对应的枚举类
	 * @param value
	 * @return
	 */
	public static RoundMode valueOf(int value){
		switch (value) {
		case 0:
			return ROUND_UP;
		case 1:
			return ROUND_DOWN;
		default:
			return ROUND_UP;
		}
	}
}
