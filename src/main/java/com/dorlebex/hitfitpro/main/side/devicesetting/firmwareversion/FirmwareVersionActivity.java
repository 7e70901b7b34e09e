/*
 * The screen runs in three phases held in two flags: idle, downloading (upgrading only) and
 * sending (upgrading and dfuStarted). startUpdate sets upgrading and UPDATE_FLAG, then either
 * reuses a verified file or downloads one. Download status is posted through handler to
 * onDownloadStatus, which checks the MD5 on completion and calls sendToBand. From then on,
 * DeviceState events move the progress until finishUpdate or failUpdate. Each exit (finish, fail,
 * leaving during the download, destroy) sets the preference back to false.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.firmwareversion;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.ble.callback.DeviceState;
import app.ui.PrefsUtil;
import firmware.FirmwareInfoEvent;
import util.DialogManager;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.dial.ctrl.DialDfuManager;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.firmwareversion.ctrl.FirmwareDownloader;
import com.dorlebex.http.utils.ble.entity.FirmwareUpdateInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

import skin.support.content.res.SkinCompatResources;

/**
 * Band firmware screen: shows the installed version and, when the server offers one
 * (BLEController.getFirmwareUpdateInfo), the new version. Update downloads the file, checks its
 * MD5 and sends it to the band through DialDfuManager, showing the progress. While it runs the
 * UPDATE_FIRMWARE flag is set, which BLEController.isUpdatingFirmware reads.
 */
public class FirmwareVersionActivity extends BaseActivity implements View.OnClickListener {

    public static final String UPDATE_FLAG = "UPDATE_FIRMWARE";

    public ImageView backIcon;
    public TextView titleText;
    public TextView currentVersionText;
    public TextView newVersionText;
    public TextView tipText;
    public TextView progressText;
    public ProgressBar progressBar;
    public TextView updateButton;

    public FirmwareUpdateInfo updateInfo;
    /**
     * True from the tap on Update until the band reports success or failure.
     */
    public boolean upgrading;
    /**
     * Becomes true when the file is handed to DialDfuManager. Download callbacks are ignored from
     * then on, and DeviceState events are ignored before it.
     */
    public boolean dfuStarted;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_firmware_version);
        backIcon = findViewByIds(R.id.iv_back);
        backIcon.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText = findViewByIds(R.id.tv_title);
        currentVersionText = findViewByIds(R.id.tv_current_version);
        newVersionText = findViewByIds(R.id.tv_new_version);
        tipText = findViewByIds(R.id.tv_update_tip);
        progressText = findViewByIds(R.id.tv_progress);
        progressBar = findViewByIds(R.id.pb_update);
        updateButton = findViewByIds(R.id.tv_update);
        titleText.setText(getString(R.string.firm_firmwareTitle));
        backIcon.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        progressBar.setMax(100);

        refreshInfo();
        // The server is queried only when no offer is cached and the band is connected. Otherwise
        // refreshInfo has already shown the latest-version text.
        if (updateInfo == null && BLEController.getInstance().isConnected()) {
            // No offer known yet: ask the server; FirmwareInfoEvent refreshes the screen.
            newVersionText.setText(getString(R.string.firm_checkNewVersion));
            BLEController.getInstance().checkFirmwareUpdate();
        }
    }

    public final void refreshInfo() {
        currentVersionText.setText(getString(R.string.deviceFunc_deviceInfo_firmwareVer) + " " + BLEController.getInstance().getFirmwareVersionString());
        // updateInfo is read again even during an update, but the views are left alone so the
        // progress display is not reset.
        updateInfo = BLEController.getInstance().getFirmwareUpdateInfo();
        if (upgrading) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        // A missing offer or an empty URL is treated as "no update".
        if (updateInfo == null || updateInfo.getUrl() == null || updateInfo.getUrl().isEmpty()) {
            newVersionText.setText(getString(R.string.firm_isLastVersion));
            tipText.setVisibility(View.GONE);
            updateButton.setVisibility(View.GONE);
        } else {
            // The offer's getMinVer is shown as the new version; null shows an empty string.
            newVersionText.setText(getString(R.string.firm_newVersion) + " " + (updateInfo.getMinVer() == null ? "" : updateInfo.getMinVer()));
            tipText.setVisibility(View.VISIBLE);
            tipText.setText(getString(R.string.firm_updateFirmwareTip));
            updateButton.setVisibility(View.VISIBLE);
            updateButton.setText(getString(R.string.firm_update));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFirmwareInfo(FirmwareInfoEvent event) {
        refreshInfo();
    }

    public final void startUpdate() {
        // Guards against a second start: repeated taps do nothing while an update runs.
        if (upgrading || updateInfo == null) {
            return;
        }
        if (!BLEController.getInstance().isConnected()) {
            BLEController.getInstance().showConnectTip(this);
            return;
        }
        // The flag may already be set by an earlier run, and then only a message is shown.
        if (BLEController.getInstance().isUpdatingFirmware()) {
            DialogManager.getInstance().showMessageDialog(this, getString(R.string.toast_dfuUpdatingTip));
            return;
        }
        upgrading = true;
        dfuStarted = false;
        // Set before the download starts, so BLEController sees an update in progress during the
        // download too.
        PrefsUtil.putBoolean2(HitFitApplication.getInstance(), UPDATE_FLAG, true);
        updateButton.setText(getString(R.string.firm_updating));
        updateButton.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        progressText.setVisibility(View.VISIBLE);
        showProgress(0, getString(R.string.firm_downloadingFirm));

        final FirmwareDownloader downloader = FirmwareDownloader.getInstance();
        downloader.init(HitFitApplication.getInstance(), null);
        String url = updateInfo.getUrl();
        // The file name is the last URL segment. For ".../fw/a.bin" it is "a.bin". A URL without
        // '/' is used whole, since lastIndexOf returns -1.
        downloader.setName(url.substring(url.lastIndexOf('/') + 1));
        final String md5 = updateInfo.getMd5();
        // A file already downloaded and intact is sent again without a new download.
        if (new File(downloader.getFilePath()).exists() && md5 != null
                && downloader.verifyInstallPackage(downloader.getFilePath(), md5)) {
            sendToBand(downloader.getFilePath());
            return;
        }
        // The status is posted through handler rather than handled in the downloader callback, so
        // the view updates run on that handler's thread.
        downloader.setCallBack(status -> handler.post(() -> onDownloadStatus(downloader, status, md5)));
        downloader.download(url);
    }

    private void onDownloadStatus(FirmwareDownloader downloader, int status, String md5) {
        // Late callbacks after a failure, after leaving, or once sending has begun are dropped.
        if (!upgrading || dfuStarted) {
            return;
        }
        // Status encoding: negative means an error, 0 to 100 is a percentage, and anything above
        // 100 means complete. Example: 57 shows 57%, and 101 moves on to verification.
        if (status < 0) {
            failUpdate(getString(R.string.firm_downloadError));
        } else if (status <= 100) {
            showProgress(status, getString(R.string.firm_downloadingFirm));
        } else {
            String path = downloader.getFilePath();
            // With no MD5 the check is skipped and the file is sent anyway. A mismatched file is
            // deleted, so the next attempt downloads it again.
            if (md5 != null && !downloader.verifyInstallPackage(path, md5)) {
                new File(path).delete();
                failUpdate(getString(R.string.firm_downloadError));
                return;
            }
            sendToBand(path);
        }
    }

    private void sendToBand(String path) {
        // Set before the DFU start, so DeviceState events that arrive at once are accepted.
        dfuStarted = true;
        showProgress(0, getString(R.string.firm_updating));
        Log.d(TAG, "sendToBand: " + path);
        DialDfuManager.getInstance().startDfuByPath(path);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(DeviceState state) {
        // Only events from the sending phase count. Null states or modes are ignored.
        if (!upgrading || !dfuStarted || state == null || state.getMode() == null) {
            return;
        }
        switch (state.getMode()) {
            case INITING:
                showProgress(0, getString(R.string.firm_updating));
                break;
            case SENDING:
                showProgress(state.getProgress(), getString(R.string.firm_updating));
                break;
            case FINISH:
                finishUpdate();
                break;
            case FAIL:
            case TIMEOUT:
                failUpdate(getString(R.string.firm_updateErrorTip));
                break;
            default:
                break;
        }
    }

    private void showProgress(int progress, String text) {
        // Clamped to 0 to 100 for both the bar and the text. Example: 120 shows 100% and -5 shows
        // 0%.
        progressBar.setProgress(Math.max(0, Math.min(100, progress)));
        progressText.setText(text + " " + Math.max(0, Math.min(100, progress)) + "%");
    }

    private void finishUpdate() {
        // Read before the state is reset. With no offer it is 0, which leads to a plain success
        // toast.
        int finishType = updateInfo == null ? 0 : updateInfo.getFinishType();
        upgrading = false;
        dfuStarted = false;
        PrefsUtil.putBoolean2(HitFitApplication.getInstance(), UPDATE_FLAG, false);
        showProgress(100, getString(R.string.dial_state_success));
        // The band now runs the new version; the next sync checks again from scratch.
        BLEController.getInstance().resetConnectionState();
        updateButton.setEnabled(true);
        // The button is hidden and the screen says it is on the latest version, without asking the
        // server again.
        updateButton.setVisibility(View.GONE);
        newVersionText.setText(getString(R.string.firm_isLastVersion));
        String completion = completionMessage(finishType);
        if (completion != null) {
            DialogManager.getInstance().showMessageDialog(this, completion);
        } else {
            Toast.makeText(this, getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The server's execAfterCompletion: what the band does after installing the update.
     */
    private String completionMessage(int finishType) {
        // Values 1, 2 and 3 each get a dialog message. Any other value returns null, and the
        // caller shows a toast instead.
        switch (finishType) {
            case 1:
                return getString(R.string.firm_completionResetDevice);
            case 2:
                return getString(R.string.firm_completionUnpair);
            case 3:
                return getString(R.string.firm_completionResetAndUnpair);
            default:
                return null;
        }
    }

    private void failUpdate(String message) {
        upgrading = false;
        dfuStarted = false;
        PrefsUtil.putBoolean2(HitFitApplication.getInstance(), UPDATE_FLAG, false);
        // The progress bar stays at its last value. The button is enabled again and labelled
        // Update, ready for a retry.
        progressText.setText(message);
        updateButton.setEnabled(true);
        updateButton.setText(getString(R.string.firm_update));
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Leaving is blocked while the file is being sent to the band. During the download it is
     * allowed (a failed request reports nothing) and drops the update.
     */
    private boolean leaveAllowed() {
        if (upgrading && dfuStarted) {
            // Returns false without any message, so back and the back arrow simply do nothing
            // while sending.
            return false;
        }
        if (upgrading) {
            // dfuStarted is already false here. Clearing upgrading makes onDownloadStatus ignore
            // any further download callbacks.
            upgrading = false;
            PrefsUtil.putBoolean2(HitFitApplication.getInstance(), UPDATE_FLAG, false);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // leaveAllowed also cancels a running download, so it is called only when the user is
        // actually leaving.
        if (leaveAllowed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (upgrading) {
            // Nothing would clear the flag after this screen is gone, and a stuck flag would block
            // reconnects (BLEController.isUpdatingFirmware).
            PrefsUtil.putBoolean2(HitFitApplication.getInstance(), UPDATE_FLAG, false);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            if (leaveAllowed()) {
                finish();
            }
        } else if (v.getId() == R.id.tv_update) {
            startUpdate();
        }
    }
}
