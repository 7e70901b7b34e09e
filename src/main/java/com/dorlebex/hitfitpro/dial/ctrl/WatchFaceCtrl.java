package com.dorlebex.hitfitpro.dial.ctrl;

import app.util.DateUtils;
import app.util.FormatUtils;
import app.util.LocaleUtils;
import app.prefs.PrefKeys;
import app.ui.PrefsUtil;
import app.rank2.PkDialogCallback;
import bluetooth.BleResultCallback;
import model.DialChangedEvent;
import org.greenrobot.eventbus.EventBus;
import api.DialHistoryRequester;
import device.DeviceInfoRequest;
import app.data.DataManager;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.ble.manager.BleFeatureFlags;
import com.dorlebex.hitfitpro.dial.entity.DialResource;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.ble.entity.GetPayDataMessage;
import com.dorlebex.http.utils.ble.entity.WatchFaceNewMessage;
import com.dorlebex.http.utils.ble.entity.PayList;
import com.dorlebex.http.utils.ble.entity.DeviceDetail;
import com.dorlebex.http.utils.ble.entity.DialCategory;
import com.dorlebex.http.utils.ble.entity.ShopList;
import com.dorlebex.http.utils.ble.entity.MainWatchFace;
import com.dorlebex.http.utils.ble.entity.StyleBrief;
import com.dorlebex.http.utils.ble.entity.DialDetail;
import com.dorlebex.http.utils.ble.entity.DialItemEntity2;
import com.dorlebex.http.utils.dial.entity.DiyBin;
import com.dorlebex.http.utils.dial.entity.DialLikeRequest;
import com.dorlebex.http.utils.pay.entity.PayExchangeRequest;

import java.io.File;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class WatchFaceCtrl {
    public  static WatchFaceCtrl instance;

    /**
     * Created on first call and reused afterwards.
     */
    public  static WatchFaceCtrl getInstance() {
        if(instance == null) {
            instance = new WatchFaceCtrl();
        }
        return instance;
    }

    /**
     * Returns 5 for style type 0, 4 for any other style type, and 6 when there is no style.
     * styleType must parse as an integer, otherwise parseInt throws.
     */
    public int getStyleLayoutType(DialDetail dialDetailBean) {
        if (dialDetailBean != null && dialDetailBean.getStyle() != null) {
            if (Integer.parseInt(dialDetailBean.getStyle().getStyleType()) == 0) {
                return 5;
            }
            return 4;
        }
        return 6;
    }


    /**
     * i10 must be a valid item index. A missing shop list gives an empty base, so the bare picUrl
     * is returned.
     */
    public String getItemPicUrl(DialDetail dialDetailBean, int i10) {
        if (dialDetailBean == null || dialDetailBean.getStyle() == null || dialDetailBean.getStyle().getItems() == null || dialDetailBean.getStyle().getItems().size() <= 0) {
            return "";
        }
        return getBaseUrl2() + dialDetailBean.getStyle().getItems().get(i10).getPicUrl();
    }

    /**
     * "PHOTO" is returned when detail or style is missing. Otherwise items must be non-null and
     * i10 in range.
     */
    public String getItemName(DialDetail dialDetailBean, int i10) {
        if (dialDetailBean == null || dialDetailBean.getStyle() == null) {
            return "PHOTO";
        }
        String name = dialDetailBean.getStyle().getItems().get(i10).getName();
        return name;
    }

    public List getColours(DialDetail dialDetailBean) {
        List arrayList = new ArrayList();
        if (dialDetailBean != null && dialDetailBean.getStyle() != null && dialDetailBean.getStyle().getItems() != null && dialDetailBean.getStyle().getItems().size() > 0) {
            for (int i10 = 0; i10 < dialDetailBean.getStyle().getItems().size(); i10++) {
                arrayList.add(dialDetailBean.getStyle().getItems().get(i10).getColour());
            }
        }
        return arrayList;
    }

    /**
     * Returns null, not an empty list, when items are missing or empty. Callers must check for
     * null.
     */
    public List<com.dorlebex.http.utils.ble.entity.DialItem> getStyleItems(DialDetail dialDetailBean) {
        if (dialDetailBean == null || dialDetailBean.getStyle() == null || dialDetailBean.getStyle().getItems() == null || dialDetailBean.getStyle().getItems().size() <= 0) {
            return null;
        }
        return dialDetailBean.getStyle().getItems();
    }

    /**
     * Returns "0" when detail or style is absent or items are empty. Otherwise i10 must be in
     * range.
     */
    public String getItemCount(DialDetail dialDetailBean, int i10) {
        if (dialDetailBean == null || dialDetailBean.getStyle() == null || dialDetailBean.getStyle().getItems().size() <= 0) {
            return "0";
        }
        return String.valueOf(dialDetailBean.getStyle().getItems().get(i10).getCount());
    }

    public boolean isModuleSupported() {
        DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        if (currentDeviceInfo != null) {
            return BleFeatureFlags.isFirstBitSet(currentDeviceInfo.getModule());
        }
        return false;
    }

    /**
     * True only for a non-blank description.
     */
    public boolean hasStyleDescription(DialDetail dialDetailBean) {
        return (dialDetailBean == null || dialDetailBean.getStyle() == null || dialDetailBean.getStyle().getDescription() == null || FormatUtils.isBlank(dialDetailBean.getStyle().getDescription())) ? false : true;
    }

    public boolean isConnected() {
        return BLEController.getInstance().isWatchReady();
    }

    /**
     * Requires a ready watch and either a long or a round screen.
     */
    public boolean isLongOrRoundScreen() {
        return isConnected() && isLongScreen() || isConnected() && isRoundScreen();
    }

    public final boolean isChildDevice() {
        DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        return currentDeviceInfo != null && currentDeviceInfo.getChipId() == 1;
    }

    /**
     * Type 2 with unequal sides is long. Together with round and normal below, type 1 with unequal
     * sides matches none of the three.
     */
    public boolean isLongScreen() {
        DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        if (currentDeviceInfo != null) {
            DeviceDetail info = currentDeviceInfo.getInfo();
            if (info.getType() == 2 && info.getHeight() != info.getWidth()) {
                return true;
            }
        }
        return false;
    }

    public boolean isRoundScreen() {
        DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        if (currentDeviceInfo != null) {
            DeviceDetail info = currentDeviceInfo.getInfo();
            if (info.getType() == 1 && info.getHeight() == info.getWidth()) {
                return true;
            }
        }
        return false;
    }

    public boolean isNormalScreen() {
        DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        if (currentDeviceInfo != null) {
            DeviceDetail info = currentDeviceInfo.getInfo();
            if (info.getType() == 2 && info.getHeight() == info.getWidth()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the i10 row and the i11 slot to a preview drawable and a dial bin path under
     * filesDir/hitfitProDial. Outside the connected long-screen branch, i14 = (i11 + 1) + i10 * 3,
     * so i10 0..1 and i11 0..2 give 1..6. For example, i10 = 1 and i11 = 2 give 6, which is the
     * "_b_b.bin" file. Any other i14 yields preview 0 and an empty path. Every branch reads
     * currentDeviceInfo's height, so device info must be present even when not connected.
     */
    public DialResource buildDialResource(int i10, int i11) {
        String str;
        int i12;
        DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        int i13 = i11 + 1;
        int i14 = i13 + (i10 * 3);
        // When disconnected, module support is checked before screen shape. The connected path
        // never consults the module flag.
        if (!isConnected()) {
            if (getInstance().isModuleSupported()) {
                // Chip id 1 selects the ChildN file prefix, and any other chip id selects ChildO.
                // Both use the screen type name and height.
                if (getInstance().isChildDevice()) {
                    String screenTypeName = getScreenTypeName();
                    String str2 = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/ChildN_" + screenTypeName + "_" + currentDeviceInfo.getInfo().getHeight();
                    if (i14 == 1) {
                        i12 = R.drawable.white_children_1;
                        str = str2 + "_t_w.bin";
                    } else if (i14 == 2) {
                        i12 = R.drawable.white_children_3;
                        str = str2 + "_m_w.bin";
                    } else if (i14 == 3) {
                        i12 = R.drawable.white_children_2;
                        str = str2 + "_b_w.bin";
                    } else if (i14 == 4) {
                        i12 = R.drawable.black_children_1;
                        str = str2 + "_t_b.bin";
                    } else if (i14 == 5) {
                        i12 = R.drawable.black_children_3;
                        str = str2 + "_m_b.bin";
                    } else if (i14 == 6) {
                        i12 = R.drawable.black_children_2;
                        str = str2 + "_b_b.bin";
                    } else {
                        i12 = 0;
                        str = "";
                    }
                } else {
                    String screenTypeName2 = getScreenTypeName();
                    String str3 = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/ChildO_" + screenTypeName2 + "_" + currentDeviceInfo.getInfo().getHeight();
                    if (i14 == 1) {
                        i12 = R.drawable.white_children_1;
                        str = str3 + "_t_w.bin";
                    } else if (i14 == 2) {
                        i12 = R.drawable.white_children_3;
                        str = str3 + "_m_w.bin";
                    } else if (i14 == 3) {
                        i12 = R.drawable.white_children_2;
                        str = str3 + "_b_w.bin";
                    } else if (i14 == 4) {
                        i12 = R.drawable.black_children_1;
                        str = str3 + "_t_b.bin";
                    } else if (i14 == 5) {
                        i12 = R.drawable.black_children_3;
                        str = str3 + "_m_b.bin";
                    } else if (i14 == 6) {
                        i12 = R.drawable.black_children_2;
                        str = str3 + "_b_b.bin";
                    } else {
                        i12 = 0;
                        str = "";
                    }
                }
            } else if (getInstance().isLongScreen()) {
                String str4 = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/long_" + currentDeviceInfo.getInfo().getHeight();
                if (i14 == 1) {
                    i12 = R.drawable.white_square_1;
                    str = str4 + "_t_w.bin";
                } else if (i14 == 2) {
                    i12 = R.drawable.white_square_3;
                    str = str4 + "_m_w.bin";
                } else if (i14 == 3) {
                    i12 = R.drawable.white_square_2;
                    str = str4 + "_b_w.bin";
                } else if (i14 == 4) {
                    i12 = R.drawable.black_square_1;
                    str = str4 + "_t_b.bin";
                } else if (i14 == 5) {
                    i12 = R.drawable.black_square_3;
                    str = str4 + "_m_b.bin";
                } else if (i14 == 6) {
                    i12 = R.drawable.black_square_2;
                    str = str4 + "_b_b.bin";
                } else {
                    i12 = 0;
                    str = "";
                }
            } else if (getInstance().isRoundScreen()) {
                String str5 = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/round_" + currentDeviceInfo.getInfo().getHeight();
                if (i14 == 1) {
                    i12 = R.drawable.white_normal_1;
                    str = str5 + "_t_w.bin";
                } else if (i14 == 2) {
                    i12 = R.drawable.white_normal_3;
                    str = str5 + "_m_w.bin";
                } else if (i14 == 3) {
                    i12 = R.drawable.white_normal_2;
                    str = str5 + "_b_w.bin";
                } else if (i14 == 4) {
                    i12 = R.drawable.black_normal_1;
                    str = str5 + "_t_b.bin";
                } else if (i14 == 5) {
                    i12 = R.drawable.black_normal_3;
                    str = str5 + "_m_b.bin";
                } else if (i14 == 6) {
                    i12 = R.drawable.black_normal_2;
                    str = str5 + "_b_b.bin";
                } else {
                    i12 = 0;
                    str = "";
                }
            } else {
                String str6 = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/normal_" + currentDeviceInfo.getInfo().getHeight();
                if (i14 == 1) {
                    i12 = R.drawable.white_normal_1;
                    str = str6 + "_t_w.bin";
                } else if (i14 == 2) {
                    i12 = R.drawable.white_normal_3;
                    str = str6 + "_m_w.bin";
                } else if (i14 == 3) {
                    i12 = R.drawable.white_normal_2;
                    str = str6 + "_b_w.bin";
                } else if (i14 == 4) {
                    i12 = R.drawable.black_normal_1;
                    str = str6 + "_t_b.bin";
                } else if (i14 == 5) {
                    i12 = R.drawable.black_normal_3;
                    str = str6 + "_m_b.bin";
                } else if (i14 == 6) {
                    i12 = R.drawable.black_normal_2;
                    str = str6 + "_b_b.bin";
                } else {
                    i12 = 0;
                    str = "";
                }
            }
        } else if (getInstance().isLongScreen()) {
            String str7 = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/GUI_long_" + currentDeviceInfo.getInfo().getHeight();
            // Connected long screens use (i10 * 5) + (i11 + 1), a 1..10 range of five slots per
            // row, adding left and right files. For example, i10 = 1 and i11 = 3 give 9, which is
            // "_l_b.bin". Unlike the other branches, every value not matched falls through to the
            // last slot instead of an empty path.
            if (((i10 * 5) + i13) == 1) {
                i12 = R.drawable.normal_top;
                str = str7 + "_t_w.bin";
            } else if (((i10 * 5) + i13) == 2) {
                i12 = R.drawable.normal_center;
                str = str7 + "_m_w.bin";
            } else if (((i10 * 5) + i13) == 3) {
                i12 = R.drawable.normal_bottom;
                str = str7 + "_b_w.bin";
            } else if (((i10 * 5) + i13) == 4) {
                i12 = R.drawable.normal_left;
                str = str7 + "_l_w.bin";
            } else if (((i10 * 5) + i13) == 5) {
                i12 = R.drawable.normal_right;
                str = str7 + "_r_w.bin";
            } else if (((i10 * 5) + i13) == 6) {
                i12 = R.drawable.normal_top_b;
                str = str7 + "_t_b.bin";
            } else if (((i10 * 5) + i13) == 7) {
                i12 = R.drawable.normal_center_b;
                str = str7 + "_m_b.bin";
            } else if (((i10 * 5) + i13) == 8) {
                i12 = R.drawable.normal_bottom_b;
                str = str7 + "_b_b.bin";
            } else if (((i10 * 5) + i13) == 9) {
                i12 = R.drawable.normal_left_b;
                str = str7 + "_l_b.bin";
            } else {
                i12 = R.drawable.normal_right_b;
                str = str7 + "_r_b.bin";
            }
        } else if (getInstance().isRoundScreen()) {
            String str8 = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/GUI_round_" + currentDeviceInfo.getInfo().getHeight();
            if (i14 == 1) {
                i12 = R.drawable.white_normal_1;
                str = str8 + "_t_w.bin";
            } else if (i14 == 2) {
                i12 = R.drawable.white_normal_3;
                str = str8 + "_m_w.bin";
            } else if (i14 == 3) {
                i12 = R.drawable.white_normal_2;
                str = str8 + "_b_w.bin";
            } else if (i14 == 4) {
                i12 = R.drawable.black_normal_1;
                str = str8 + "_t_b.bin";
            } else if (i14 == 5) {
                i12 = R.drawable.black_normal_3;
                str = str8 + "_m_b.bin";
            } else if (i14 == 6) {
                i12 = R.drawable.black_normal_2;
                str = str8 + "_b_b.bin";
            } else {
                i12 = 0;
                str = "";
            }
        } else {
            String str9 = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/GUI_normal_" + currentDeviceInfo.getInfo().getHeight();
            if (i14 == 1) {
                i12 = R.drawable.white_normal_1;
                str = str9 + "_t_w.bin";
            } else if (i14 == 2) {
                i12 = R.drawable.white_normal_3;
                str = str9 + "_m_w.bin";
            } else if (i14 == 3) {
                i12 = R.drawable.white_normal_2;
                str = str9 + "_b_w.bin";
            } else if (i14 == 4) {
                i12 = R.drawable.black_normal_1;
                str = str9 + "_t_b.bin";
            } else if (i14 == 5) {
                i12 = R.drawable.black_normal_3;
                str = str9 + "_m_b.bin";
            } else if (i14 == 6) {
                i12 = R.drawable.black_normal_2;
                str = str9 + "_b_b.bin";
            } else {
                i12 = 0;
                str = "";
            }
        }
        DialResource dialResource = new DialResource();
        dialResource.setBinPath(str);
        dialResource.setPreviewRes(i12);
        return dialResource;
    }

    /**
     * Round is tested first, then normal. Everything else, including no device, is named "long".
     */
    public final String getScreenTypeName() {
        return getInstance().isRoundScreen() ? "round" : getInstance().isNormalScreen() ? "normal" : "long";
    }

    /**
     * One md5 per device id. A later call for the same id overwrites the earlier entry.
     */
    public void saveLocalDiyHistory(int i10, String str) {
        Log.d("dev_test", "saveDiyWebByLocalHistory: 5");
        HashMap diyHistoryMap = getDiyHistoryMap();
        diyHistoryMap.put(i10, str);
        PrefsUtil.putString2(HitFitApplication.getInstance(), "MAP_HISTORY_DIY", new Gson().toJson(diyHistoryMap));
    }

    /**
     * z10 true sends a like and false an unlike. Without device info nothing is sent and no toast
     * appears.
     */
    public void updateStyleFavorite(boolean z10, int i10) {
        DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        if(currentDeviceInfo != null){
            DialLikeRequest b10 = new DialLikeRequest();
            b10.setDeviceId(currentDeviceInfo.getDevice_id());
            b10.setStyleId(i10);
            if (z10) {
                new DialHistoryRequester().likeStyle(b10, new HttpBaseUtils.OnResponseListenerBase() {

                    public void onFail(Object o) {
                        Log.d("dev_test", "onFail: "   );
                        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
                    }

                    public void onSuccess(Object o) {
                        Log.d("dev_test", "onSuccess: "   );
                        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                new DialHistoryRequester().unlikeDial(b10, new HttpBaseUtils.OnResponseListenerBase() {

                    public void onFail(Object o) {
                        Log.d("dev_test", "onFail:1 "   );
                        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_fail), Toast.LENGTH_SHORT).show();
                    }

                    public void onSuccess(Object o) {
                        Log.d("dev_test", "onSuccess:1 "   );
                        Toast.makeText(HitFitApplication.getInstance(), HitFitApplication.getInstance().getResources().getString(R.string.toast_success), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Compares by Gson JSON text. A null first list is reported as unchanged even when the second
     * is not, while a null second list is always a change.
     */
    public boolean isShopDataChanged(ShopList shopList, ShopList shopList2) {
        if (shopList != null) {
            String r10 = new Gson().toJson(shopList);
            if (shopList2 == null) {
                return true;
            }
            return !r10.equals(new Gson().toJson(shopList2));
        }
        return false;
    }

    /**
     * True only when the cached pay list holds an entry with this item id. A blank preference,
     * malformed JSON or any error while scanning gives false.
     */
    public boolean isItemPurchased(int i10) {
        PayList r10;
        String string22 = PrefsUtil.getString2(HitFitApplication.getInstance(), "PAY_LIST", "");
        if (!FormatUtils.isBlank(string22)) {
            try {
                r10 = (PayList) new Gson().fromJson(string22, PayList.class);
            } catch (JsonSyntaxException e10) {
                e10.printStackTrace();
                r10 = null;
            }

            if (r10 != null && r10.getData() != null) {
                try {
                    List<PayExchangeRequest> data = r10.getData();
                    if (data != null) {
                        Iterator<PayExchangeRequest> it = data.iterator();
                        while (it.hasNext()) {
                            if (i10 == it.next().getItemId()) {
                                return true;
                            }
                        }
                    }
                } catch (Exception unused) {
                }
            }
        }
        return false;
    }

    /**
     * Creates the cache directory if needed. The target file is named after the last URL segment,
     * and the md5 is passed on with the id.
     */
    public final void downloadZip(String str, int i10,String md5) {
        String diyCacheDir = DialDownloader.getInstance().getDiyCacheDir(); // 设置保存路径
        File file1 = new File(diyCacheDir);
        if (!file1.exists()) file1.mkdirs();
        Log.d("dev_test", "downloadZip: 1");
        DialDownloader.getInstance().enqueueDownload(str, new File(file1, getFileName(str)).getAbsolutePath(), i10,md5);
    }

    /**
     * Last path segment of a URL. For example, "a/b/c.zip" gives "c.zip". String.split drops
     * trailing empty strings, so "a/b/" gives "b". A null input or one with no slash gives "".
     */
    public final String getFileName(String str) {
        String[] split;
        if (str != null && str.contains("/") && (split = str.split("/")) != null && split.length > 0) {
            return split[split.length - 1];
        }
        return "";
    }


    /**
     * A download starts when the server md5 differs from the stored one, or when none is stored. A
     * blank server md5 skips everything. bleResultCallback is called only from onFail, with false.
     */
    public void checkDiyUpdate(BleResultCallback bleResultCallback) {
        final DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        if (currentDeviceInfo != null) {
            new DialHistoryRequester().getDiyBin(currentDeviceInfo.getDevice_id(), new HttpBaseUtils.OnResponseListenerBase() {
                @Override
                public void onSuccess(Object o) {
                    DiyBin diyBin = (DiyBin) o;
                    if (diyBin != null) {
                        DiyBin.DiyBinData data2 = diyBin.getData2();
                        if (data2 != null && !FormatUtils.isBlank(data2.getMd5())) {
                            String string22 = (String) getDiyHistoryMap().get(currentDeviceInfo.getDevice_id());
                            if (!FormatUtils.isBlank(string22)) {
                                if (!string22.equals(data2.getMd5())) {
                                    Log.d("dev_test", "onSuccess: ");
                                    startZipDownload(WatchFaceCtrl.this, data2.getUrl(), currentDeviceInfo.getDevice_id(),data2.getMd5());
                                }
                            } else {
                                startZipDownload(WatchFaceCtrl.this, data2.getUrl(), currentDeviceInfo.getDevice_id(),data2.getMd5());
                            }
                        }
                    }
                }

                @Override

                public void onFail(Object o) {
                    Log.d("tag", "onFail:  get diy error");
                    if (bleResultCallback != null) {
                        bleResultCallback.onResult(false);
                    }
                }
            });
        }
    }

    /**
     * Returns a fresh map on every call, so edits made to it are kept only through
     * saveLocalDiyHistory. A blank preference or unparsable JSON yields an empty map.
     */
    public HashMap getDiyHistoryMap() {
        HashMap hashMap = new HashMap();
        String string22 = PrefsUtil.getString2(HitFitApplication.getInstance(), "MAP_HISTORY_DIY", "");
        if (!FormatUtils.isBlank(string22)) {
            // The TypeToken makes Gson read keys back as Integer, so lookups by boxed device id
            // match what saveLocalDiyHistory stored.
            Type type = new TypeToken<HashMap<Integer, String>>() {
            }.getType();
            try {
                return (HashMap) new Gson().fromJson(string22, type);
            } catch (Exception unused) {
            }
        }
        return hashMap;
    }

    public static void startZipDownload(WatchFaceCtrl discoverCtrl, String str, int i10,String md5) {
        discoverCtrl.downloadZip(str, i10,md5);
    }

    /**
     * Runs on a new thread and posts what = 1003 with the length as an Integer. HttpURLConnection
     * reports -1 when the length is unknown.
     */
    public void fetchContentLength(final String str, final Handler handler) {
        new Thread(new Runnable() {

            public void run() {
                URL url;
                try {
                    url = new URL(str);
                } catch (MalformedURLException e10) {
                    e10.printStackTrace();
                    url = null;
                }

                // A malformed URL leaves url null. openConnection then throws and is caught here,
                // so no message reaches the handler.
                try {
                    int contentLength = ((HttpURLConnection) url.openConnection()).getContentLength();
                    if (handler != null) {
                        Message obtain = Message.obtain();
                        obtain.what = 1003;
                        obtain.obj = Integer.valueOf(contentLength);
                        handler.sendMessage(obtain);
                    }
                } catch (Exception e10) {
                    e10.printStackTrace();
                }
            }
        }).start();
    }

    public DialCategory getNewDial() {
        DialCategory dialCategory = (DialCategory)PrefsUtil.getObject(HitFitApplication.getInstance(),"DIAL_NEW");
        if (dialCategory != null) {
            return dialCategory;
        }
        return null;
    }

    /**
     * Zero when nothing is cached under that key.
     */
    public int getCachedDialCount() {
        List list = (List) PrefsUtil.getObject(HitFitApplication.getInstance(), PrefKeys.pushWatchPositionValue);
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Replaces the DIAL_NEW cache with a category holding only pic and style id per entry,
     * skipping null entries. On failure the old cache is kept.
     */
    public void requestNewDials() {
        new DeviceInfoRequest().getNewWatchFaces(BLEController.getInstance().getDeviceIdInt(), new HttpBaseUtils.OnResponseListenerBase() {
            public void onFail(Object o) {
            }

            public void onSuccess(Object o) {
                WatchFaceNewMessage watchFaceNewMessage = (WatchFaceNewMessage) o;
                DialCategory dialCategory = new DialCategory();
                List<StyleBrief> arrayList = new ArrayList();
                for (DialItemEntity2 next : watchFaceNewMessage.getData2()) {
                    if (next != null) {
                        StyleBrief styleBrief = new StyleBrief();
                        styleBrief.setPic(next.getPic());
                        styleBrief.setId(next.getStyleId());
                        arrayList.add(styleBrief);
                    }
                }
                dialCategory.setStyleBriefs(arrayList);
                PrefsUtil.putObject(HitFitApplication.getInstance(),"DIAL_NEW", dialCategory);
            }
        });
    }

    /**
     * The account id must be a decimal integer string, otherwise parseInt throws. A blank id sends
     * no request. The callback runs only on success.
     */
    public void loadPayList(final PkDialogCallback pkDialogCallback) {
        String accountId = DataManager.getInstance().getWebIdByUser(DataManager.getInstance().getCurrentUserId());
        if (!FormatUtils.isBlank(accountId)) {
            new DeviceInfoRequest().getPayData(Integer.parseInt(accountId), new HttpBaseUtils.OnResponseListenerBase() {
                public void onFail(Object o) {
                }

                public void onSuccess(Object o) {
                    GetPayDataMessage getPayDataMessage = (GetPayDataMessage) o;
                    PayList payList = new PayList();
                    payList.setData(getPayDataMessage.getData2());
                    PrefsUtil.putString2(HitFitApplication.getInstance(), "PAY_LIST", new Gson().toJson(payList));
                    if (pkDialogCallback != null) {
                        pkDialogCallback.onComplete();
                    }
                }
            });
        }
    }

    public void refreshDialData(final PkDialogCallback pkDialogCallback) {
        // With a catalogue cached, returns early unless DateUtils.isRefreshDue(3000L) allows a
        // refresh, so repeated calls do nothing; with none cached it always fetches.
        if (getDialShopList() != null && !DateUtils.isRefreshDue(3000L)) {
            return;
        }
        new Thread(new Runnable() {

            public void run() {
                try {
                    DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
                    if (currentDeviceInfo != null) {
                        // A non-numeric device id makes parseInt throw. That is caught below, and
                        // loadPayList still runs.
                        new DialHistoryRequester().getMainWatchFace(currentDeviceInfo.getDevice_id(), Integer.parseInt(currentDeviceInfo.getId()), LocaleUtils.getLanguageCode(), new HttpBaseUtils.OnResponseListenerBase() {
                            public void onFail(Object o) {
                                Log.d("dev_test", "onFail: "   );
                            }

                            public void onSuccess(Object o) {
                                MainWatchFace mainWatchFace;
                                boolean z10 = false;
                                Log.d("dev_test", "onSuccess: getMainWatchFace "   );
                                // The stored list is read before the write at 661. The comparison
                                // below therefore sees the previous content against the new one,
                                // and moving this read after the write would always report no
                                // change.
                                ShopList dialShopList = getDialShopList();
                                if (o != null) {
                                    mainWatchFace = (MainWatchFace) o;
                                    ShopList shopList = new ShopList();
                                    shopList.setData(mainWatchFace.getData2());
                                    PrefsUtil.putString2(HitFitApplication.getInstance(), "DIAL_SHOP_LIST4", new Gson().toJson(shopList));
                                } else {
                                    mainWatchFace = null;
                                }

                                // A change is flagged when the old list exists but no response
                                // arrived, or when the response arrived and there was no old list.
                                // Neither existing means no change. Both existing compares the
                                // JSON of the old list against the list just written.
                                if (dialShopList != null && mainWatchFace == null) {
                                    z10 = true;
                                } else if (dialShopList != null || mainWatchFace == null) {
                                    if (dialShopList != null || mainWatchFace != null) {
                                        // Re-read from prefs so the comparison uses the freshly
                                        // stored JSON, not the response object.
                                        ShopList dialShopList2 = getDialShopList();
                                        z10 = isShopDataChanged(dialShopList, dialShopList2);
                                    }
                                } else {
                                    z10 = true;
                                }

                                if (z10) {
                                    EventBus.getDefault().post(new DialChangedEvent());
                                }
                                // The callback runs whether or not a change was detected, but
                                // never on failure.
                                if (pkDialogCallback != null) {
                                    pkDialogCallback.onComplete();
                                }

                            }
                        });
                        // requestNewDials and the loadPayList below are started without waiting
                        // for the main watch face response.
                        WatchFaceCtrl.this.requestNewDials();
                    }

                } catch (Exception e10) {
                    e10.printStackTrace();
                }
                // Runs even when there is no device or the block above threw.
                loadPayList(null);
            }
        }).start();
    }

    /**
     * Null when nothing is cached or the JSON does not parse.
     */
    public ShopList getDialShopList() {
        ShopList shopList = null;
        try {
            String string22 = PrefsUtil.getString2(HitFitApplication.getInstance(), "DIAL_SHOP_LIST4", "");
            if (!FormatUtils.isBlank(string22)) {
                shopList = (ShopList) new Gson().fromJson(string22, ShopList.class);
            }
            return shopList;
        } catch (JsonSyntaxException unused) {
            return null;
        }
    }

    public String getBluetoothAddress() {
        DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        if (currentDeviceInfo != null) {
            return currentDeviceInfo.getBluetooth();
        }
        return "";
    }

    /**
     * An empty string when no shop list is cached, so URLs built from it stay relative.
     */
    public String getBaseUrl2() {
        ShopList dialShopListOnly = getDialShopList();
        if (dialShopListOnly == null || dialShopListOnly.getData() == null) {
            return "";
        }
        return dialShopListOnly.getData().getBaseUrl();
    }

    /**
     * Null when nothing is cached. getClassifiesOrEmpty returns an empty list in that case.
     */
    public List getClassifies2() {
        ShopList dialShopListOnly = getDialShopList();
        if (dialShopListOnly == null || dialShopListOnly.getData() == null) {
            return null;
        }
        return dialShopListOnly.getData().getClassifies();
    }

    public List getClassifiesOrEmpty() {
        ArrayList arrayList = new ArrayList();
        ShopList dialShopList = getDialShopList();
        return dialShopList != null ? dialShopList.getData().getClassifies() : arrayList;
    }

    /**
     * A copy of the tag briefs. Missing data or any exception gives an empty list.
     */
    public List getTagBriefs2() {
        ArrayList arrayList = new ArrayList();
        try {
            ShopList dialShopList = getDialShopList();
            if (!(dialShopList == null || dialShopList.getData().getTagBriefs() == null || dialShopList.getData().getTagBriefs().size() <= 0)) {
                for (int i10 = 0; i10 < dialShopList.getData().getTagBriefs().size(); i10++) {
                    arrayList.add(dialShopList.getData().getTagBriefs().get(i10));
                }
            }

        } catch (Exception e10) {
            e10.printStackTrace();
        }
        return arrayList;
    }

    /**
     * i10 is an index into the tag briefs. An index past the end, or no tag briefs, yields an
     * empty list. Categories come back in the order of the tag's classify ids, and a repeated id
     * adds the same category twice.
     */
    public List getClassifiesByTag(int i10) {
        List<Integer> list;

        ArrayList arrayList = new ArrayList();
        ShopList dialShopList = getDialShopList();
        if (dialShopList != null && dialShopList.getData().getClassifies() != null && dialShopList.getData().getClassifies().size() > 0) {
            // from here on i10 holds the tag type of the selected tag
            if (dialShopList.getData().getTagBriefs() == null || dialShopList.getData().getTagBriefs().size() <= i10) {
                list = null;
                i10 = -1;
            } else {
                List<Integer> classifyId = dialShopList.getData().getTagBriefs().get(i10).getClassifyId();
                i10 = dialShopList.getData().getTagBriefs().get(i10).getTagType();
                list = classifyId;
            }

            if (list != null) {
                for (Integer intValue : list) {
                    for (int i11 = 0; i11 < dialShopList.getData().getClassifies().size(); i11++) {
                        if (dialShopList.getData().getClassifies().get(i11).getClassifyId() == intValue) {
                            DialCategory dialCategory2 = dialShopList.getData().getClassifies().get(i11);
                            // Tag type 4 forces classify type 3, and a remaining 0 becomes 1.
                            // These edits apply to a freshly parsed list, so they are never
                            // written back to prefs.
                            if (i10 == 4) {
                                dialCategory2.setClassifyType(3);
                            }
                            if (dialCategory2.getClassifyType() == 0) {
                                dialCategory2.setClassifyType(1);
                            }
                            arrayList.add(dialCategory2);
                        }
                    }
                }
            }
        }
        return arrayList;
    }
}
