/*
 * Test screen for choosing a device profile, a Bluetooth module name, a firmware version and a
 * project code, then saving them into the TestConfig singleton. initData loads the saved choices,
 * parses the device config JSON into deviceList, and picks selectedDevice by the saved name. Each
 * pick button builds a list, from deviceList for devices and from selectedDevice for the rest, and
 * opens a single-wheel picker through showDialog. The picker's callback writes the chosen value
 * back according to its type. setText mirrors all four values into currentText after each change.
 * Save stores them with the test switch on, and close resets TestConfig with the switch off.
 */
package com.dorlebex.hitfitpro.main.side.setting;

import app.test.config.TestConfig;
import app.ui.PrefsUtil;
import app.util.CommonDialogManager;
import app.util.FormatUtils;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.manager.BleDeviceManager;
import com.dorlebex.http.utils.ble.entity.BleConfigResponse;
import com.dorlebex.http.utils.ble.entity.BleDeviceEntity;
import com.dorlebex.http.utils.ble.entity.BleDeviceItem;
import com.dorlebex.http.utils.ble.entity.BleModuleEntry;
import com.dorlebex.http.utils.ble.entity.BleProject;

import java.util.ArrayList;
import java.util.List;

public class BleTestActivity extends AppCompatActivity {


    public String deviceName = "";
    public String bleName = "";
    /**
     * These defaults show until initData or a pick replaces them. "00.00" and "0000" are also
     * offered as the last entries of the firmware and project lists.
     */
    public String firmwareVersion = "00.00";
    public String projectCode = "0000";
    /**
     * This is the device whose module, firmware and project lists feed the pickers. It stays null
     * until a saved name matches or a device is picked, and while it is null those three pickers
     * show "No Data".
     */
    public BleDeviceEntity selectedDevice;
    public List<BleDeviceEntity> deviceList = new ArrayList<>();
    public TextView currentText;

    private void closeActivity(View view) {
        finish();
    }

    private void initData() {
        deviceName = TestConfig.getInstance().getDevice();
        bleName = TestConfig.getInstance().getBle();
        firmwareVersion = TestConfig.getInstance().getFirmware();
        // With no project saved, the default stays.
        if (!TextUtils.isEmpty(TestConfig.getInstance().getProject())) {
            projectCode = TestConfig.getInstance().getProject();
        }
        // Config JSON is cached under "SAVE_BLE_MSG1", where BleDeviceManager keeps it. When the
        // cache is empty, BleDeviceManager builds the JSON and returns it.
        String dat = PrefsUtil.getString2(this, "SAVE_BLE_MSG1", "");
        if (TextUtils.isEmpty(dat)) {
            dat = BleDeviceManager.getInstance().buildAndSaveMessage(this);
        }
        // A parse failure is logged and leaves configBean null, so deviceList stays empty and the
        // device picker shows "No Data".
        BleConfigResponse configBean = null;
        try {
            configBean = new Gson().fromJson(dat, BleConfigResponse.class);
        } catch (Exception e) {
            Log.e("tester", "initData: ", e);
        }
        Log.d("tester", "initData: ");
        if (configBean != null && configBean.getData() != null && configBean.getData().getDevices() != null) {
            for (BleDeviceEntity entry : configBean.getData().getDevices()) {
                deviceList.add(entry);
            }
        }
        // The loop has no break, so if several entries share the saved name, the last one is
        // selected.
        if (deviceName != null && deviceList != null) {
            for (BleDeviceEntity entry : deviceList) {
                if (entry.getName() != null && entry.getName().equals(deviceName)) {
                    selectedDevice = entry;
                }
            }
        }
        setText();
    }

    public void clickBLE(View view) {
        if (selectedDevice == null) {
            Toast.makeText(this, "No Data", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> list = new ArrayList<>();
        // Collects each module's n value. The first value is applied at once as "H" + n + "-000",
        // but a pick from the wheel stores n + "-000". For example, n "12" gives "H12-000" before
        // the dialog and "12-000" if chosen.
        for (BleDeviceItem bd : selectedDevice.getBle()) {
            list.add(bd.getN());
        }
        if (list.size() > 0) {
            bleName = "H" + list.get(0) + "-000";
            setText();
        }
        showDialog(list, 1);
    }

    /**
     * Resets every TestConfig field to its default and turns the test switch off, discarding any
     * unsaved picks.
     */
    public void clickClose(View view) {
        TestConfig.getInstance().setDevice("");
        TestConfig.getInstance().setBle("");
        TestConfig.getInstance().setProject("");
        TestConfig.getInstance().setFirmware("00.00");
        TestConfig.getInstance().setSwitchOn(false);

        finish();
    }

    public void clickDevice(View view) {
        if (deviceList == null || deviceList.size() == 0) {
            Toast.makeText(this, "No Data", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> list = new ArrayList<>();
        // Names are added in deviceList order, so a picker position indexes both items and
        // deviceList in onSingleSelected.
        for (BleDeviceEntity device : deviceList) {
            list.add(device.getName());
        }
        showDialog(list, 0);
    }

    public void clickFirmware(View view) {
        if (selectedDevice == null) {
            Toast.makeText(this, "No Data", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> list = new ArrayList<>();
        for (BleModuleEntry bd : selectedDevice.getDadtns()) {
            list.add(bd.getFver());
        }
        // "00.00" is appended after the module versions, and the first entry becomes the current
        // value right away. With no modules the list is just "00.00".
        list.add("00.00");
        firmwareVersion = list.get(0);
        setText();
        showDialog(list, 2);
    }

    public void clickProject(View view) {
        if (selectedDevice == null) {
            Toast.makeText(this, "No Data", Toast.LENGTH_SHORT).show();
            return;
        }
        List<String> list = new ArrayList<>();
        for (BleProject bd : selectedDevice.getPjs()) {
            list.add(bd.getN());
        }
        // "0000" is offered last. Unlike firmware, the current project does not change until
        // something is picked.
        list.add("0000");
        showDialog(list, 3);
    }

    public void clickSave(View view) {
        // Device and ble must be non-blank. Firmware and project are saved as they stand, defaults
        // included.
        if (FormatUtils.isBlank(deviceName)) {
            Toast.makeText(this, "No Device", Toast.LENGTH_SHORT).show();
            return;
        }
        if (FormatUtils.isBlank(bleName)) {
            Toast.makeText(this, "No ble", Toast.LENGTH_SHORT).show();
            return;
        }
        TestConfig.getInstance().setDevice(deviceName);
        TestConfig.getInstance().setBle(bleName);
        TestConfig.getInstance().setFirmware(firmwareVersion);
        TestConfig.getInstance().setProject(projectCode);
        TestConfig.getInstance().setSwitchOn(true);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_test);
        findViewById(R.id.iv_back).setOnClickListener(view -> closeActivity(view));
        currentText = findViewById(R.id.tv_current);
        // initData ends with setText, so currentText has to be found first.
        initData();
    }

    public void setText() {
        currentText.setText("device:" + deviceName + "  ble:" + bleName + "  firm:" + firmwareVersion + "  project:" + projectCode);
    }

    /**
     * An empty or null list only shows a toast. The picker opens at index 0. Setting the callback
     * on the shared CommonDialogManager replaces any earlier one, so the latest dialog's type
     * decides what a selection updates.
     */
    public void showDialog(List<String> items, int type) {
        if (items == null || items.size() == 0) {
            Toast.makeText(this, "No Data", Toast.LENGTH_SHORT).show();
        } else {
            //基础单选
            CommonDialogManager.getInstance().showSingleWheelPicker(this, items, 0);
            CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
                @Override
                public void onCancel() {
                    CommonDialogManager.getInstance().dismissAll();
                }

                @Override
                public void onConfirm() {
                    CommonDialogManager.getInstance().dismissAll();
                }


                @Override
                public void onSingleSelected(int position) {
                    // Type 0 is device, 1 is ble and 2 is firmware; any other value, 3 here, is
                    // project. A device pick also swaps selectedDevice, so later ble, firmware and
                    // project lists come from the new device.
                    if (type == 0) {
                        deviceName = items.get(position);
                        selectedDevice = deviceList.get(position);
                    } else if (type == 1) {
                        bleName = items.get(position) + "-000";
                    } else if (type == 2) {
                        firmwareVersion = items.get(position);
                    } else {
                        projectCode = items.get(position);
                    }
                    setText();
                }
            });
        }

    }
}
