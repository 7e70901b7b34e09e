/*
 * Gives each log category a percentage of the storage budget. limitFor multiplies a budget by
 * value() and divides by 100, and the six shares add up to 100.
 */
package log;

/**
 * 此枚举用于空间分配的方式
 */
public enum LogType {
    SYNC_DATA(15),  //同步日志的空间，15%
    SDK_DATA(50),   //接口日志的空间，50%
    NOTIFICATION(5), //APP通知日志，5%
    WEATHER(2),     //天气日志，2%
    CONNECT(28),    //连接日志，28%
    BUG(0);         //测试日志，0%

    private int value;

    LogType(int value) {
        this.value = value;
    }

    /**
     * 所有类型
     */
    public static LogType[] allTypes(){
        return new LogType[]{SYNC_DATA,SDK_DATA,NOTIFICATION,WEATHER,CONNECT,BUG};
    }

    public int value() {
        return value;
    }
}
