/*
 * Loads three text values from the stored device settings' IceEntity into three edit fields. While
 * the user types, each field's input is capped by a byte-length rule. On confirm the three texts
 * are written back into the settings, persisted, pushed to the watch over BLE as the whole
 * settings entity, and the screen closes. The three TextWatchers differ only in the field they act
 * on, and each changes just that field's length filter and cursor. Leaving with the back icon
 * saves nothing.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.ice;

import app.util.DensityUtil;
import app.util.ShapeUtil;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.IceEntity;

import manager.DeviceManager;

import skin.support.content.res.SkinCompatResources;

public class WatchICEActivity extends BaseActivity {

    public ImageView backIcon;
    public TextView titleText;
    public TextView confirmText;
    public EditText editOne, editTwo, editThree;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_ice);
        backIcon = (ImageView) findViewByIds(R.id.iv_back);
        backIcon.setOnClickListener(this::onBackClick);
        backIcon.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        titleText = (TextView) findViewByIds(R.id.tv_title);
        editOne = (EditText) findViewByIds(R.id.et_one);
        editTwo = (EditText) findViewByIds(R.id.et_two);
        editThree = (EditText) findViewByIds(R.id.et_three);
        titleText.setText(R.string.deviceFunc_ICE);
        confirmText = (TextView) findViewByIds(R.id.tv_confirm);
        confirmText.setBackground(ShapeUtil.createShape(0,DensityUtil.dp2px(this,22.0F),0,0,SkinCompatResources.getColor(this,R.color.theme_color)));
        DeviceSettingEntity entity = DeviceManager.getInstance().getDeviceSetting();
        // If no settings exist, all three fields stay empty. A missing IceEntity is replaced by a
        // fresh one only for reading here and is not stored.
        if (null != entity) {
            IceEntity iceEntity = entity.getIceEntity();
            if (null == iceEntity) {
                iceEntity = new IceEntity();
            }
            // A null value leaves its field untouched, so setText never receives null.
            if (null != iceEntity.getStringA()) {
                editOne.setText(iceEntity.getStringA());
            }
            if (null != iceEntity.getStringB()) {
                editTwo.setText(iceEntity.getStringB());
            }
            if (null != iceEntity.getStringC()) {
                editThree.setText(iceEntity.getStringC());
            }

        }
        confirmText.setOnClickListener(this::onConfirmClick);
        editTwo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String editable = s.toString();
                String res = editable.trim();
                int index = res.length();
                //对所有的内容进行判断,通过汉字的占位计算
                int strLength = res.getBytes().length;
                // The threshold counts bytes, but the filter limit counts characters. Android's
                // default charset is UTF-8, where a Chinese character takes 3 bytes and an ASCII
                // character 1. Example: 11 Chinese characters give 33 bytes, so the cap stays at
                // 35 characters. Typing a 12th gives 36 bytes, and the cap is pinned at 12
                // characters, which blocks further input. Deleting one drops back to 33 bytes and
                // restores the cap of 35. For pure ASCII text both limits meet at 35 characters.
                if (strLength >= 35) {

                    editTwo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(index)});

                } else {
                    editTwo.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
                }
                // After the filters are replaced, the cursor is moved to the end of the text.
                editTwo.setSelection(editTwo.getText().toString().length());
            }
        });

        editOne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String editable = s.toString();
                String res = editable.trim();
                int index = res.length();
                //对所有的内容进行判断,通过汉字的占位计算
                int strLength = res.getBytes().length;
                // Same byte-length rule as the second field's watcher, applied to the first field.
                if (strLength >= 35) {

                    editOne.setFilters(new InputFilter[]{new InputFilter.LengthFilter(index)});

                } else {
                    editOne.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
                }
                editOne.setSelection(editOne.getText().toString().length());
            }
        });

        editThree.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                String editable = s.toString();
                String res = editable.trim();
                int index = res.length();
                //对所有的内容进行判断,通过汉字的占位计算
                int strLength = res.getBytes().length;
                // Same byte-length rule again, for the third field.
                if (strLength >= 35) {

                    editThree.setFilters(new InputFilter[]{new InputFilter.LengthFilter(index)});

                } else {
                    editThree.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
                }
                editThree.setSelection(editThree.getText().toString().length());
            }
        });
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Confirm only triggers the save, and saveIceSettings closes the screen itself.
     */
    private void onConfirmClick(View view) {
        saveIceSettings();
    }


    /**
     * 保存ICE设置
     **/
    private void saveIceSettings() {

        // Texts are stored exactly as entered, without trimming. An empty field is stored as an
        // empty string and replaces any earlier value.
        String stringA = editOne.getText().toString();
        String stringB = editTwo.getText().toString();
        String stringC = editThree.getText().toString();

        DeviceSettingEntity entity = DeviceManager.getInstance().getDeviceSetting();
        if (null != entity) {
            IceEntity iceEntity = entity.getIceEntity();
            if (null == iceEntity) {
                iceEntity = new IceEntity();
            }
            iceEntity.setStringA(stringA);
            iceEntity.setStringB(stringB);
            iceEntity.setStringC(stringC);
            entity.setIceEntity(iceEntity);
        }
        // Settings are persisted locally first. Then the whole entity, not only the three texts,
        // is pushed to the watch.
        DeviceManager.getInstance().setDeviceSetting(entity);
        DeviceManager.getInstance().saveDeviceSetting();
        BLEController.getInstance().pushIceSettings(entity);
        Toast.makeText(this, getString(R.string.toast_success),Toast.LENGTH_SHORT).show();
        finish();
    }
}
