/*
 * Maps numeric error codes to display text through two lookup tables, one for API responses and
 * one for downloads. The two extra getters only route to those tables, so each table is the single
 * place to add a code.
 */
package app.constants;

/**
 * 错误消息提供者
 * 提供各种错误码对应的消息
 */
public abstract class ErrorMessages {

    /**
     * 获取 API 错误消息
     */
    public static String getApiError(int code) {
        // Codes 1001 to 1005 and 1101 to 1102 have texts. Any other value, including 0 or a
        // negative code, falls to the default.
        switch (code) {
            case 1101:
                return "设备参数初始化失败,存在设备参数为空";
            case 1001:
                return "token非法";
            case 1002:
                return "项目不存在";
            case 1003:
                return "参数缺失";
            case 1004:
                return "当前为最新版本";
            case 1005:
                return "版本号在后台不存在";
            case 1102:
                return "服务器返回数据异常";
            default:
                return "UNKNOWN ERROR";
        }
    }

    /**
     * 获取下载错误消息
     */
    public static String getDownloadError(int code) {
        // Download codes have texts for 7001, 8001 to 8008 except 8003, and 9001. An unlisted code
        // such as 8003 gets the default.
        switch (code) {
            case 9001:
                return "net disconnect";
            case 7001:
                return "invalid parameter";
            case 8001:
                return "download status is pause";
            case 8002:
                return "download status is cancel";
            case 8008:
                return "download finished. but the file is invalid.";
            case 8004:
                return "down_file_not_exist";
            case 8005:
                return "server response error";
            case 8006:
                return "download time out";
            case 8007:
                return "download net exception";
            default:
                return "UNKNOWN ERROR";
        }
    }

    /** Names the self-upgrade service (DLService) uses. */
    public static String getDownloadErrorMessage(int code) {
        return getDownloadError(code);
    }

    /**
     * Uses the API table, so a version-check failure reports the same texts as any other API
     * error.
     */
    public static String getCheckVersionErrorMessage(int code) {
        return getApiError(code);
    }
}
