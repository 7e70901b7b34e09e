/*
 * Drives a manual test of pushing watch-face binaries. On creation it walks dialInfos one category
 * at a time and requests each style's dial list over HTTP. Every returned dial becomes a DialItem
 * in pushQueue, and the totals are then logged to logView. The MD5 pass and the push pass are
 * recursive chains that pause on asynchronous work: a finished download resumes through the
 * main-thread handler, and a push resumes when onElegant receives code 32.
 */
package com.dorlebex.hitfitpro.test;

import app.util.FormatUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.dial.ctrl.DialDfuManager;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.ble.entity.DialCategory;
import com.dorlebex.http.utils.ble.entity.StyleBrief;
import com.dorlebex.http.utils.ble.entity.DialInfoResponse;
import com.dorlebex.http.utils.ble.entity.DialItem;
import com.dorlebex.http.utils.ble.entity.DialItemEntity2;
import com.dorlebex.http.utils.ble.entity.DialStyleData;

import org.greenrobot.eventbus.Subscribe;

import app.state.TaskState;
import model.StateInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import download.BinDownloader;
import api.DialHistoryRequester;

import org.greenrobot.eventbus.ThreadMode;

public class TestActivity extends BaseActivity implements View.OnClickListener {

    public static final boolean test = false;

    public TextView logView;
    public int loadedCount =0;
    /**
     * Incremented in fetchNextStyleBrief as each style request is issued, before its result is
     * known, so failed requests are counted here too.
     */
    public int successCount =0;
    public int errorCount =0;
    /**
     * Working copy of pushQueue for the MD5 pass, consumed from the front so that pushQueue itself
     * stays intact for pushing.
     */
    public List<DialItem> md5Queue =new ArrayList<>();
    /**
     * Main-looper handler passed to BinDownloader as the download callback. A message with code
     * 1052929 resumes the MD5 walk unless arg1 is -1, the download-failure value, in which case
     * the walk stays stopped.
     */
    public Handler handler =new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what== 1052929){
                if (msg.arg1!=-1){//-1:下载失败
                    onDownloadDone();
                }
            }
        }
    };



    private void initView(){
        loadNextDialInfo();
    }

    private void onDownloadDone(){
        verifyMd5Queue();
    }

    /**
     * Takes items from the front of md5Queue until one needs a download. A non-blank path moves
     * straight on to the next item. A blank result means getFilePath started a download, so the
     * walk stops until onDownloadDone calls back in. Three cached valid files followed by a
     * missing one give three immediate recursions, then a single download.
     */
    public final void verifyMd5Queue(){
        if (md5Queue.size()>0){
            DialItem original = md5Queue.remove(0);
            String filePath = getFilePath(original);
            if (!FormatUtils.isBlank(filePath)){
                verifyMd5Queue();
            }
        }else{
            logView.append(" verifyMd5 over ");
        }
    }

    /**
     * 下载路径
     */
    public String getFilePath(DialItem item) {
        // Resolves the binary under cacheDir/dailM1, creating the folder if needed. It returns the
        // absolute path only when the file exists and matches getBinMd5. It returns an empty
        // string after deleting a mismatching file, and null for a missing file. In both of those
        // cases it first starts downloadBin to that same file, with the shared handler as
        // callback.
        String binUrl = item.getBinUrl();
        String binName = getBinName(binUrl);
        File path = HitFitApplication.getInstance().getCacheDir();
        File newPath = new File(path, "dailM1");
        if (!newPath.exists()) {
            newPath.mkdirs();
        }
        File file = new File(newPath, binName);
        Log.d("dev_log", "getFilePath: " +WatchFaceCtrl.getInstance().getBaseUrl2()+ item.getBinUrl());
        if (file.exists()) {
            //文件存在
            String binMd5 = item.getBinMd5();
            boolean b = DialDfuManager.getInstance().verifyMd5(file.getAbsolutePath(), binMd5);
            if (!b) {
                file.delete();
                downloadBin(item, handler, file);
                return "";
            }
            return file.getAbsolutePath();
        } else {
            Log.d("examplefit_dial", "run: " + file.exists());
            downloadBin(item, handler, file);
        }
        return null;
    }

    /**
     * Java's split drops trailing empty parts, so "a/b/c.bin" gives "c.bin", "a/b/" gives "b", and
     * a URL with no slash is used whole.
     */
    public String getBinName(String binUrl) {
        String[] split = binUrl.split("/");
        return split[split.length - 1];
    }

    /**
     * Starts a new thread per call, building the URL from WatchFaceCtrl's base URL plus the item's
     * relative binUrl. Any exception thrown here is only printed.
     */
    public final void downloadBin(DialItem item, Handler callback, File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BinDownloader.download(WatchFaceCtrl.getInstance().getBaseUrl2() + item.getBinUrl(), file.getAbsolutePath(), callback);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // logView has to exist before initView, because loadNextDialInfo appends to it at once
        // when dialInfos holds nothing.
        addContentView(R.layout.activity_test);
        logView = (TextView) findViewByIds(R.id.tv_area);
        initView();
    }

    public void onElegant(int code, Object obj) {
        switch (code) {
            case 32:
                // Posting to the main looper keeps pushNextItem, pushQueue and logView on the UI
                // thread, whichever thread called onElegant.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        pushNextItem();
                    }
                });
                break;

        }

    }

    @Override
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(StateInfo stateInfo) {
        // EventBus delivers this on a background thread, so all handling is posted to the
        // main-thread handler before it touches the dialog or views.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (stateInfo.getState() == TaskState.SHOW_DIALOG) {
                    if (activityAct) {
                        showDialog();
                    }
                } else {
                    changeDialogUI(stateInfo);
                    if (stateInfo.getState() == TaskState.FAIL) {
                        //推送失败
                        Log.d("push_test", "push FINISH id:"+currentItem.getId()+" url:"+currentItem.getPicUrl());
                    }else if (stateInfo.getState() == TaskState.FINISH) {
                        Log.d("push_test", "push FINISH id:"+currentItem.getId()+" name:"+currentItem.getName());
                    }
                }
            }
        });
    }

    public void verifyMd5(View view) {
        // Clearing first drops items left over from an earlier pass.
        md5Queue.clear();
        md5Queue.addAll(pushQueue);
        verifyMd5Queue();
    }

    public int pushLimit =54;
    public int pushedCount =0;
    public void startPush(View view) {
        pushNextItem();
    }

    public List<DialItem> pushQueue =new ArrayList<>();
    public List<DialCategory> dialInfos;
    public List<StyleBrief> styleBriefs;
    public DialItem currentItem;
    /**
     * Removes items from the front of pushQueue. It keeps recursing without sending while
     * pushedCount is below pushLimit. With the limit at 54, the first call removes items 1 to 53
     * unsent and sends item 54. Each later call finds pushedCount already at 54 or more and sends
     * exactly one item. An empty queue only logs.
     */
    public void pushNextItem(){
        if (pushQueue!=null&&pushQueue.size()>0){
            currentItem = pushQueue.remove(0);
            pushedCount++;
            if (pushedCount<pushLimit){
                pushNextItem();
            }else{
                com.dorlebex.hitfitpro.main.service.DialDfuManager.getInstance().sendDialDfu(currentItem);
            }
        }else{
            logView.append(" push over ");
        }
    }

    public void loadNextDialInfo(){
        // fetchNextStyleBrief calls back here once a category's style list is empty, so categories
        // run strictly one after another.
        if (dialInfos!=null&&dialInfos.size()>0){
            DialCategory styleData = dialInfos.remove(0);
            styleBriefs = styleData.getStyleBriefs();
            fetchNextStyleBrief();
        }else{
            Log.d("push_test", "recursionWatchFace: ");
            logView.append(" all list size : " +pushQueue.size()+"  count :"+successCount+"    error:"+errorCount);
        }
    }

    public void fetchNextStyleBrief(){
        if (styleBriefs!=null&&styleBriefs.size()>0){
            StyleBrief currentStyle = styleBriefs.remove(0);
            successCount++;
            fetchDialInfo(currentStyle.getId());
        }else{
            loadNextDialInfo();
        }
    }

    /**
     * Both failure and success continue with fetchNextStyleBrief, keeping the walk sequential. A
     * null response or null data, however, returns without continuing, so the walk ends at that
     * style and no summary is logged.
     */
    public void fetchDialInfo(int shopId){
        DialHistoryRequester dialHistoryRequester = new DialHistoryRequester();
        int deviceId = BLEController.getInstance().getDeviceIdInt();
        dialHistoryRequester.request(shopId, deviceId, new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onFail(Object error) {
                getLogView().append(" getDialInfo  error  id:"+shopId);
                errorCount++;
                fetchNextStyleBrief();
            }

            @Override
            public void onSuccess(Object response) {
                DialInfoResponse shopMessageBean = (DialInfoResponse) response;
                if (shopMessageBean == null) {
                    //请求失败
                    Log.d("push_test", " shopMessageBean = null  shopId=" + shopId);
                    return;
                }
                DialStyleData styleItemMessage = shopMessageBean.getData2();
                if (styleItemMessage == null) {
                    //请求失败
                    Log.d("push_test", " styleItemMessage = null  shopId=" + shopId);
                    return;
                }

                for (DialItemEntity2 item : styleItemMessage.getItems()) {
                    DialItem entity = new DialItem();
                    entity.setPicUrl(item.getPic());
                    entity.setBinMd5(item.getBinMd5());
                    entity.setBinUrl(item.getBin());
                    entity.setCount(item.getCount());
                    entity.setId(item.getId());
                    entity.setName("test");
                    pushQueue.add(entity);
                }
                fetchNextStyleBrief();

            }
        });


    }

    private TextView getLogView() {
        return logView;
    }



    @Override
    public void onClick(View v) {

    }
}
