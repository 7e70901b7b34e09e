package download.callback;

/**
 * description：下载监听回调接口
 */
public interface DownloadCallback {
    //下载状态回调
    void onDownloadCallBack(int status);
}
