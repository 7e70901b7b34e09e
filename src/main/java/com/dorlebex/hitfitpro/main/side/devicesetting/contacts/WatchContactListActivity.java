/*
 * Manages the favourite contacts kept in the device-setting entity: it shows them, adds one picked
 * from the system contacts app and removes one after the user confirms. Each change is written to
 * the entity, saved and pushed to the watch over BLE, and the entity is pushed again in onDestroy.
 * The rows come from a local copy, contacts, which is refilled from the entity in onCreate and
 * onResume. Adding goes pickContact, then the permission check, then the picker with code 1002,
 * then onActivityResult, which appends the contact to the entity list. Because Android calls
 * onResume after onActivityResult, the new contact appears through loadContacts.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.contacts;

import app.ble2.BleManager;
import app.util.CommonDialogManager;
import app.util.FormatUtils;
import app.util.SkinImageLoader;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.common.view.DeleteRecyclerView;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.ContactEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.DeviceSettingEntity;

import event.EventHub;
import device.DeviceManager;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class WatchContactListActivity extends BaseActivity implements ContactAdapter.ItemActionListener, View.OnClickListener {


    public DeleteRecyclerView recyclerView;
    /**
     * The adapter holds this same ArrayList, so it is changed in place with clear, addAll and
     * remove and never reassigned.
     */
    public ArrayList<ContactEntity.Contact> contacts = new ArrayList<>();
    public ContactAdapter adapter;
    public TextView titleView;
    public ImageView backButton;
    public ImageView addButton;
    /**
     * Checked only in pickContact; onActivityResult applies its own literal limit of 10.
     */
    public int maxContacts = 10;
    /**
     * Points at the entity's own list, not a copy, so removing from it changes the stored entity
     * directly.
     */
    public List<ContactEntity.Contact> contactList = new ArrayList<>();
    /**
     * Set by delete and read when the dialog is confirmed; it stays -1 until a delete is
     * requested.
     */
    public int deletePosition = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_contact);
        // The isRegistered guard avoids registering twice if onCreate runs again on the same bus.
        if (!EventHub.getDefault().isRegistered(this)) {
            EventHub.getDefault().register(this);
        }
        this.recyclerView = (DeleteRecyclerView) findViewByIds(R.id.srlv_list);
        this.titleView = (TextView) findViewByIds(R.id.tv_title);
        this.backButton = (ImageView) findViewByIds(R.id.iv_back);
        this.addButton = (ImageView) findViewByIds(R.id.iv_add);
        // initViews later calls setImageResource, which replaces this drawable, but the colour
        // filter set here stays on the ImageView.
        Drawable drawable = getDrawable(new SkinImageLoader().getDrawableIdentifier("add_icon", this));
        addButton.setImageDrawable(drawable);
        addButton.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color4));
        backButton.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        this.addButton.setOnClickListener(this);
        this.backButton.setOnClickListener(this);
        // initViews must run before loadContacts because loadContacts calls notifyDataSetChanged
        // on the adapter that initViews creates.
        initViews();
        loadContacts();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadContacts();
    }

    private void loadContacts() {
        // A null list returns early and leaves the rows already shown.
        contactList = DeviceManager.getInstance().getEntity().getContactEntity().getList();
        if (contactList == null) {
            return;
        }
        contacts.clear();
        contacts.addAll(contactList);
        onListChanged();
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        titleView.setText(getString(R.string.user_device_favContact));
        adapter = new ContactAdapter(this, contacts, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemSwipe(false);
        recyclerView.setViewIndexWidth(1);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        addButton.setImageResource(R.drawable.add_icon);
    }

    private void onListChanged() {
    }



    /**
     * Runs in order: size limit, then the READ_CONTACTS permission, then the picker; each failed
     * step shows a dialog and stops. For example, with 10 contacts the tip dialog appears and the
     * picker is not opened.
     */
    private void pickContact() {
        if (contacts == null) {
            return;
        }
        if (contacts.size() >= maxContacts) {
            String content = getString(R.string.favContact_maxTips);
            CommonDialogManager.getInstance().showSimpleTipDialog(this, content, getString(R.string.dialog_OK));
            return;
        }

        // Without the permission, confirming only requests it with code 1001; the picker is not
        // opened in this call, so the user taps add again.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            String content = getString(R.string.favContact_permissionRequest);
            CommonDialogManager.getInstance().showCommonDialog(this, content, getString(R.string.dialog_cancel), getString(R.string.dialog_action));
            CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
                @Override
                public void onCancel() {
                    CommonDialogManager.getInstance().dismissAll();
                }

                @Override
                public void onConfirm() {
                    CommonDialogManager.getInstance().dismissAll();
                    ActivityCompat.requestPermissions(WatchContactListActivity.this, new String[]{Manifest.permission.READ_CONTACTS}, 1001);
                }
            });
        } else {
            try {
                // 读权限已经申请了，此时直接跳转到系统的联系人列表
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Code 1002 is the only request code onActivityResult acts on.
                startActivityForResult(intent, 1002);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void delete(int position) {
        // Only records the row; nothing is removed until the dialog's onConfirm runs.
        deletePosition = position;
        showDeleteDialog();
    }

    /**
     * Keeps the first character and appends the rest in reverse, then parses the result as base 2.
     * For example, "0110" becomes "0" + "0" + "1" + "1" = "0011", which is 3. Byte.parseByte
     * throws on an empty string, on characters other than 0 and 1, and on values above 127.
     */
    public byte getRepeat(String ret) {
        StringBuilder builder = new StringBuilder();
        char[] chars = ret.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (i != 0) {
                builder.append(chars[chars.length - i]);
            } else {
                builder.append(chars[0]);
            }
        }
        return Byte.parseByte(builder.toString(), 2);
    }

    @Override
    public void itemClick(int index, int click) {
        // Ignores indexes past the end of the list, for example a tag from a row that was removed
        // before it was re-bound.
        if (contacts.size() > index) {
            ContactEntity.Contact contact = contacts.get(index);
            switch (click) {
                case 0:
                    // For click 0, the connect tip is shown whenever the protocol's current-device
                    // status is anything other than 2.
                    if (BleManager.getInstance().getProtocol().hasCurrentDevice() != 2) {
                        BLEController.getInstance().showConnectTip(this);
                    }
                    break;
                // Only 0 and 2 are handled; other click values do nothing.
                case 2:
                    editContact(contact);
                    break;
            }
        }
    }

    /**
     * Checks against the stored entity list rather than the displayed copy. A match needs both
     * name and phone to be equal, so the same name with a different number is accepted.
     */
    public final boolean hasContact(String phone, String contactName) {
        List<ContactEntity.Contact> list = DeviceManager.getInstance().getEntity().getContactEntity().getList();
        for (ContactEntity.Contact contact : list) {
            if (contact.getName().equals(contactName) && contact.getPhone().equals(phone)) {
                return true;
            }
        }
        return false;
    }

    public final void editContact(ContactEntity.Contact contact) {
    }

    public void deleteType(int index) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String contactName = null, contactNumber = null;
        // 如果请求码非1002(同startActivityForResult的请求码)或者返回数据为null则不执行if内容直接返回
        if (requestCode != 1002 || data == null) {
            return;
        }
        // Any exception in the lookup or save ends the handler with no message to the user.
        try {
            contactNumber = null;
            contactName = null;
            // 选中联系人的Uri
            Uri uri = data.getData();
            if (uri != null) {
                // 获得操作数据的结果集
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                // 如果结果集不为null则执行if内容
                if (cursor != null) {
                    // 将游标的位置移动到首位
                    if (cursor.moveToFirst()) {
                        // 获取联系人的名称
                        contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        // 获取联系人的ID
                        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        // 获取联系人是否有电话号码
                        String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        // has_phone_number字段不为0,该联系人至少有一个电话号码
                        if ("1".equalsIgnoreCase(hasPhone)) {
                            // 查询该联系人的电话,因为一个联系人可能有多个电话号码,所以会查出多个
                            Cursor phones = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = ?", new String[]{contactId}, null);
                            // 遍历电话号码,直到号码和名称都不为空
                            while (phones.moveToNext()) {
                                // 获取联系人的电话号码的字段的index
                                int phoneFieldColumnIndex = phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                // The loop stops at the first row where both number and name are
                                // non-blank. If no row qualifies, the values from the last row
                                // remain and are rejected by the blank checks below.
                                contactNumber = phones.getString(phoneFieldColumnIndex);
                                // 获取联系人的名称
                                contactName = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                                if (!FormatUtils.isBlank(contactNumber) && !FormatUtils.isBlank(contactName)) {
                                    break;
                                }
                            }
                            // 关闭游标
                            phones.close();
                        } else {
                            // With no phone number, contactNumber stays null, so after this dialog
                            // the handler returns at the blank check.
                            String content = getString(R.string.favContact_phoneError);
                            CommonDialogManager.getInstance().showMessageDialog(this, content);
                        }
                        // 关闭联系人游标
                        cursor.close();
                    }
                }
            }
            // These checks also cover a null Uri or a null or empty cursor, because both values
            // are still null in those cases.
            if (FormatUtils.isBlank(contactNumber)) {
                return;
            }
            if (FormatUtils.isBlank(contactName)) {
                return;
            }
            // Arguments go in the order (phone, name) to match hasContact's parameters.
            if (hasContact(contactNumber, contactName)) {
                String content = getString(R.string.favContact_sameError);
                CommonDialogManager.getInstance().showMessageDialog(this, content);
                return;
            }
            DeviceSettingEntity entity = DeviceManager.getInstance().getEntity();
            ContactEntity contactData = entity.getContactEntity();
            List<ContactEntity.Contact> list = contactData.getList();
            // If the list already holds 10, nothing is added, but the entity below is still saved
            // and pushed unchanged.
            if (list.size() < 10) {
                ContactEntity.Contact contact = new ContactEntity.Contact();
                contact.setName(contactName);
                contact.setPhone(contactNumber);
                list.add(contact);
            }
            // The order is update the entity in memory, save it, then push it to the watch, so the
            // watch receives what was stored.
            entity.setContactEntity(contactData);
            DeviceManager.getInstance().updateEntity(entity);
            DeviceManager.getInstance().saveEntity();
            BLEController.getInstance().pushContacts(entity);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        // The two id checks are independent, and a click from any other view does nothing.
        if (view.getId() == R.id.iv_add) {
            pickContact(); // 打开联系人界面
        }
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Pushes the current entity on every exit, whether or not anything changed on this screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventHub.getDefault().isRegistered(this)) {
            EventHub.getDefault().unregister(this);
        }
        DeviceSettingEntity entity = DeviceManager.getInstance().getEntity();
        BLEController.getInstance().pushContacts(entity);
    }

    /**
     * Removes by index from the entity's list, which relies on it having the same order as
     * contacts, since loadContacts filled contacts from it with addAll.
     */
    public void removeEntity(int index) {
        DeviceSettingEntity entity = DeviceManager.getInstance().getEntity();
        ContactEntity myEntity = entity.getContactEntity();
        contactList = myEntity.getList();
        contactList.remove(index);
        myEntity.setList(contactList);
        entity.setContactEntity(myEntity);
        DeviceManager.getInstance().updateEntity(entity);
        DeviceManager.getInstance().saveEntity();
        BLEController.getInstance().pushContacts(entity);
    }

    /**
     * Confirming removes the row from the displayed copy, refreshes the rows and resets any open
     * swipe, then removes the same index from the entity and pushes it.
     */
    public void showDeleteDialog() {
        String message = getString(R.string.sport_add_deteleTip);
        CommonDialogManager.getInstance().showCommonDialog(this, message, getString(R.string.dialog_cancel), getString(R.string.dialog_action));
        CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
            @Override
            public void onCancel() {
                CommonDialogManager.getInstance().dismissAll();
            }

            @Override
            public void onConfirm() {
                CommonDialogManager.getInstance().dismissAll();
                // deletePosition serves as the index into both lists, so they must have the same
                // order and size when this runs.
                contacts.remove(deletePosition);
                adapter.notifyDataSetChanged();
                recyclerView.resetSwipe();
                removeEntity(deletePosition);
            }
        });
    }
}
