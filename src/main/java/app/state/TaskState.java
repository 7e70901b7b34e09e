/*
 * Pairs each task state with a fixed integer code; value() gives the code and valueOf(int) turns a
 * code back into a state.
 */
package app.state;

public enum TaskState {
	STOP(0),          //停止
	SENDING(1),       //发送中
	PAUSE(2),         //暂停
	FINISH(3),        //完成
	INITING(4),       //正在初始化
	TIMEOUT(6),       //超时
	FAIL(7),          //失败
	DOWNLOAD(8),      //下载
	SYNCDATA(9),      //同步数据
	DOWNLOAD_FAIL(10), //下载失败
	SHOW_DIALOG(11),    //弹出对话框
	START(12),        //开始
	UNKNOWN(99);        //未知


	private int value;

	private TaskState(int value) {
		this.value = value;
	}

	public int value() {
		return this.value;
	}

	/**
	 * Overloads the built-in valueOf(String) with a lookup by code; codes without a case, such as
	 * 5 or -1, return UNKNOWN, while valueOf(6) returns TIMEOUT.
	 */
	public static TaskState valueOf(int value) {
		switch (value) {
			case 0:
				return STOP;
			case 1:
				return SENDING;
			case 2:
				return PAUSE;
			case 3:
				return FINISH;
			case 4:
				return INITING;
			case 6:
				return TIMEOUT;
			case 7:
				return FAIL;
			case 8:
				return DOWNLOAD;
			case 9:
				return SYNCDATA;
			case 10:
				return DOWNLOAD_FAIL;
			case 11:
				return SHOW_DIALOG;
			case 12:
				return START;
			default:
				return UNKNOWN;
		}
	}
}
