/*
 * Manages watch faces for the connected device, combining the current BLE device info from
 * BLEController with a dial shop catalogue and other server data cached as JSON in preferences.
 * Screen-shape checks based on the device type, height and width pick preview drawables and local
 * .bin paths for built-in dials, and look up style items inside a DialDetail. Network calls
 * through DialHistoryRequester and DeviceInfoRequest write their results under the keys
 * DIAL_SHOP_LIST4, DIAL_NEW, PAY_LIST and MAP_HISTORY_DIY. The getters parse those keys again on
 * every call, so readers see only what the last successful response stored. refreshDialData is the
 * main refresh path: on a background thread it fetches the catalogue, posts DialChangedEvent when
 * the catalogue changed, then requests new dials and the pay list. checkDiyUpdate compares the
 * server's DIY md5 with the md5 stored per device and enqueues a zip download through
 * DialDownloader.
 */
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
    /**
     * Shared instance, created on the first getInstance call; it is public, so callers may also
     * read it directly.
     */
    public  static WatchFaceCtrl instance;

    /**
     * Lazily creates the single instance with a plain null check and no locking, then returns the
     * same object on every later call.
     */
    public  static WatchFaceCtrl getInstance() {
        if(instance == null) {
            instance = new WatchFaceCtrl();
        }
        return instance;
    }

    /**
     * Picks a layout code from the style: 5 when the style type string parses to 0, 4 for any
     * other number, and 6 when the detail or style is missing. For example, "0" gives 5 and "2"
     * gives 4. Integer.parseInt throws NumberFormatException if the style type is null or not
     * numeric.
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
     * index must be a valid item index. A missing shop list gives an empty base, so the bare picUrl
     * is returned.
     */
    public String getItemPicUrl(DialDetail dialDetailBean, int index) {
        if (dialDetailBean == null || dialDetailBean.getStyle() == null || dialDetailBean.getStyle().getItems() == null || dialDetailBean.getStyle().getItems().size() <= 0) {
            return "";
        }
        return getBaseUrl2() + dialDetailBean.getStyle().getItems().get(index).getPicUrl();
    }

    /**
     * "PHOTO" is returned when detail or style is missing. Otherwise items must be non-null and
     * index in range.
     */
    public String getItemName(DialDetail dialDetailBean, int index) {
        if (dialDetailBean == null || dialDetailBean.getStyle() == null) {
            return "PHOTO";
        }
        return dialDetailBean.getStyle().getItems().get(index).getName();
    }

    /**
     * Returns one colour per style item, in item order, and an empty list rather than null when
     * the detail, style or items are missing or empty.
     */
    public List getColours(DialDetail dialDetailBean) {
        List arrayList = new ArrayList();
        if (dialDetailBean != null && dialDetailBean.getStyle() != null && dialDetailBean.getStyle().getItems() != null && dialDetailBean.getStyle().getItems().size() > 0) {
            for (int i = 0; i < dialDetailBean.getStyle().getItems().size(); i++) {
                arrayList.add(dialDetailBean.getStyle().getItems().get(i).getColour());
            }
        }
        return arrayList;
    }

    /**
     * Returns the style's own item list as returned by getItems, or null when anything is missing
     * or the list is empty, so callers must null-check here, unlike getColours.
     */
    public List<com.dorlebex.http.utils.ble.entity.DialItem> getStyleItems(DialDetail dialDetailBean) {
        if (dialDetailBean == null || dialDetailBean.getStyle() == null || dialDetailBean.getStyle().getItems() == null || dialDetailBean.getStyle().getItems().size() <= 0) {
            return null;
        }
        return dialDetailBean.getStyle().getItems();
    }

    /**
     * Returns "0" when detail or style is absent or items are empty. Otherwise index must be in
     * range.
     */
    public String getItemCount(DialDetail dialDetailBean, int index) {
        if (dialDetailBean == null || dialDetailBean.getStyle() == null || dialDetailBean.getStyle().getItems().size() <= 0) {
            return "0";
        }
        return String.valueOf(dialDetailBean.getStyle().getItems().get(index).getCount());
    }

    /**
     * Passes the current device's module value to BleFeatureFlags.isFirstBitSet; without device
     * info it returns false. buildDialResource uses this to choose the Child file sets when the
     * watch is not connected.
     */
    public boolean isModuleSupported() {
        DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        if (currentDeviceInfo != null) {
            return BleFeatureFlags.isFirstBitSet(currentDeviceInfo.getModule());
        }
        return false;
    }

    /**
     * True only when a description exists and FormatUtils.isBlank rejects it, so a whitespace-only
     * description counts as missing.
     */
    public boolean hasStyleDescription(DialDetail dialDetailBean) {
        return !(dialDetailBean == null || dialDetailBean.getStyle() == null || dialDetailBean.getStyle().getDescription() == null || FormatUtils.isBlank(dialDetailBean.getStyle().getDescription()));
    }

    /**
     * Connection state comes from BLEController.isWatchReady; buildDialResource uses it to choose
     * between the plain and the "GUI_" prefixed dial files.
     */
    public boolean isConnected() {
        return BLEController.getInstance().isWatchReady();
    }

    /**
     * Because && binds tighter than ||, this equals isConnected() && (isLongScreen() ||
     * isRoundScreen()), so it is false whenever the watch is not ready.
     */
    public boolean isLongOrRoundScreen() {
        return isConnected() && isLongScreen() || isConnected() && isRoundScreen();
    }

    /**
     * Treats a device as a child device only when its chip id equals 1; no device info gives
     * false.
     */
    public final boolean isChildDevice() {
        DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        return currentDeviceInfo != null && currentDeviceInfo.getChipId() == 1;
    }

    /**
     * Screen shape comes from the device type and dimensions: type 2 with unequal height and width
     * is long. For example, type 2 at 240 by 280 is long, while type 2 at 240 by 240 is normal.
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

    /**
     * Round means type 1 with equal height and width. A type 1 device that is not square matches
     * none of the three shape checks, so getScreenTypeName reports it as "long".
     */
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

    /**
     * Normal means type 2 with a square screen, which is the complement of isLongScreen within
     * type 2.
     */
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
     * Maps the row and the slot to a preview drawable and a dial bin path under
     * filesDir/hitfitProDial. Outside the connected long-screen branch, position = (slot + 1) + row * 3,
     * so row 0..1 and slot 0..2 give 1..6. For example, row = 1 and slot = 2 give 6, which is the
     * "_b_b.bin" file. Any other position yields preview 0 and an empty path. Every branch reads
     * currentDeviceInfo's height, so device info must be present even when not connected.
     */
    public DialResource buildDialResource(int row, int slot) {
        String binPath;
        int previewRes;
        DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        // slotNumber turns the zero-based slot into one-based, so slot 0 of row 0 gives position
        // 1.
        int slotNumber = slot + 1;
        int position = slotNumber + (row * 3);
        // When not connected, module support is checked before screen shape, so a
        // module-supporting device always gets a Child file set, with its shape only embedded in
        // the file name.
        if (!isConnected()) {
            if (getInstance().isModuleSupported()) {
                // Child devices use the "ChildN_" prefix and other module devices use "ChildO_".
                // Both share the same drawables and file suffixes.
                if (getInstance().isChildDevice()) {
                    String screenTypeName = getScreenTypeName();
                    // For example, a round child device of height 240 at position 1 gets filesDir
                    // + "/hitfitProDial/ChildN_round_240_t_w.bin".
                    String pathPrefix = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/ChildN_" + screenTypeName + "_" + currentDeviceInfo.getInfo().getHeight();
                    if (position == 1) {
                        // Files run t, m, b across positions 1 to 3, but the drawables run _1, _3,
                        // _2, so the middle file pairs with the _3 preview. Positions 4 to 6
                        // repeat this with _b files and black_ drawables.
                        previewRes = R.drawable.white_children_1;
                        binPath = pathPrefix + "_t_w.bin";
                    } else if (position == 2) {
                        previewRes = R.drawable.white_children_3;
                        binPath = pathPrefix + "_m_w.bin";
                    } else if (position == 3) {
                        previewRes = R.drawable.white_children_2;
                        binPath = pathPrefix + "_b_w.bin";
                    } else if (position == 4) {
                        previewRes = R.drawable.black_children_1;
                        binPath = pathPrefix + "_t_b.bin";
                    } else if (position == 5) {
                        previewRes = R.drawable.black_children_3;
                        binPath = pathPrefix + "_m_b.bin";
                    } else if (position == 6) {
                        previewRes = R.drawable.black_children_2;
                        binPath = pathPrefix + "_b_b.bin";
                    } else {
                        previewRes = 0;
                        binPath = "";
                    }
                } else {
                    String screenTypeName = getScreenTypeName();
                    String pathPrefix = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/ChildO_" + screenTypeName + "_" + currentDeviceInfo.getInfo().getHeight();
                    if (position == 1) {
                        previewRes = R.drawable.white_children_1;
                        binPath = pathPrefix + "_t_w.bin";
                    } else if (position == 2) {
                        previewRes = R.drawable.white_children_3;
                        binPath = pathPrefix + "_m_w.bin";
                    } else if (position == 3) {
                        previewRes = R.drawable.white_children_2;
                        binPath = pathPrefix + "_b_w.bin";
                    } else if (position == 4) {
                        previewRes = R.drawable.black_children_1;
                        binPath = pathPrefix + "_t_b.bin";
                    } else if (position == 5) {
                        previewRes = R.drawable.black_children_3;
                        binPath = pathPrefix + "_m_b.bin";
                    } else if (position == 6) {
                        previewRes = R.drawable.black_children_2;
                        binPath = pathPrefix + "_b_b.bin";
                    } else {
                        previewRes = 0;
                        binPath = "";
                    }
                }
            } else if (getInstance().isLongScreen()) {
                String pathPrefix = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/long_" + currentDeviceInfo.getInfo().getHeight();
                if (position == 1) {
                    previewRes = R.drawable.white_square_1;
                    binPath = pathPrefix + "_t_w.bin";
                } else if (position == 2) {
                    previewRes = R.drawable.white_square_3;
                    binPath = pathPrefix + "_m_w.bin";
                } else if (position == 3) {
                    previewRes = R.drawable.white_square_2;
                    binPath = pathPrefix + "_b_w.bin";
                } else if (position == 4) {
                    previewRes = R.drawable.black_square_1;
                    binPath = pathPrefix + "_t_b.bin";
                } else if (position == 5) {
                    previewRes = R.drawable.black_square_3;
                    binPath = pathPrefix + "_m_b.bin";
                } else if (position == 6) {
                    previewRes = R.drawable.black_square_2;
                    binPath = pathPrefix + "_b_b.bin";
                } else {
                    previewRes = 0;
                    binPath = "";
                }
            } else if (getInstance().isRoundScreen()) {
                String pathPrefix = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/round_" + currentDeviceInfo.getInfo().getHeight();
                if (position == 1) {
                    previewRes = R.drawable.white_normal_1;
                    binPath = pathPrefix + "_t_w.bin";
                } else if (position == 2) {
                    previewRes = R.drawable.white_normal_3;
                    binPath = pathPrefix + "_m_w.bin";
                } else if (position == 3) {
                    previewRes = R.drawable.white_normal_2;
                    binPath = pathPrefix + "_b_w.bin";
                } else if (position == 4) {
                    previewRes = R.drawable.black_normal_1;
                    binPath = pathPrefix + "_t_b.bin";
                } else if (position == 5) {
                    previewRes = R.drawable.black_normal_3;
                    binPath = pathPrefix + "_m_b.bin";
                } else if (position == 6) {
                    previewRes = R.drawable.black_normal_2;
                    binPath = pathPrefix + "_b_b.bin";
                } else {
                    previewRes = 0;
                    binPath = "";
                }
            } else {
                String pathPrefix = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/normal_" + currentDeviceInfo.getInfo().getHeight();
                if (position == 1) {
                    previewRes = R.drawable.white_normal_1;
                    binPath = pathPrefix + "_t_w.bin";
                } else if (position == 2) {
                    previewRes = R.drawable.white_normal_3;
                    binPath = pathPrefix + "_m_w.bin";
                } else if (position == 3) {
                    previewRes = R.drawable.white_normal_2;
                    binPath = pathPrefix + "_b_w.bin";
                } else if (position == 4) {
                    previewRes = R.drawable.black_normal_1;
                    binPath = pathPrefix + "_t_b.bin";
                } else if (position == 5) {
                    previewRes = R.drawable.black_normal_3;
                    binPath = pathPrefix + "_m_b.bin";
                } else if (position == 6) {
                    previewRes = R.drawable.black_normal_2;
                    binPath = pathPrefix + "_b_b.bin";
                } else {
                    previewRes = 0;
                    binPath = "";
                }
            }
        } else if (getInstance().isLongScreen()) {
            String pathPrefix = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/GUI_long_" + currentDeviceInfo.getInfo().getHeight();
            // Connected long screens use (row * 5) + (slot + 1), a 1..10 range of five slots per
            // row, adding left and right files. For example, row = 1 and slot = 3 give 9, which is
            // "_l_b.bin". Unlike the other branches, every value not matched falls through to the
            // last slot instead of an empty path.
            if (((row * 5) + slotNumber) == 1) {
                previewRes = R.drawable.normal_top;
                binPath = pathPrefix + "_t_w.bin";
            } else if (((row * 5) + slotNumber) == 2) {
                previewRes = R.drawable.normal_center;
                binPath = pathPrefix + "_m_w.bin";
            } else if (((row * 5) + slotNumber) == 3) {
                previewRes = R.drawable.normal_bottom;
                binPath = pathPrefix + "_b_w.bin";
            } else if (((row * 5) + slotNumber) == 4) {
                previewRes = R.drawable.normal_left;
                binPath = pathPrefix + "_l_w.bin";
            } else if (((row * 5) + slotNumber) == 5) {
                previewRes = R.drawable.normal_right;
                binPath = pathPrefix + "_r_w.bin";
            } else if (((row * 5) + slotNumber) == 6) {
                previewRes = R.drawable.normal_top_b;
                binPath = pathPrefix + "_t_b.bin";
            } else if (((row * 5) + slotNumber) == 7) {
                previewRes = R.drawable.normal_center_b;
                binPath = pathPrefix + "_m_b.bin";
            } else if (((row * 5) + slotNumber) == 8) {
                previewRes = R.drawable.normal_bottom_b;
                binPath = pathPrefix + "_b_b.bin";
            } else if (((row * 5) + slotNumber) == 9) {
                previewRes = R.drawable.normal_left_b;
                binPath = pathPrefix + "_l_b.bin";
            } else {
                previewRes = R.drawable.normal_right_b;
                binPath = pathPrefix + "_r_b.bin";
            }
        } else if (getInstance().isRoundScreen()) {
            String pathPrefix = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/GUI_round_" + currentDeviceInfo.getInfo().getHeight();
            if (position == 1) {
                previewRes = R.drawable.white_normal_1;
                binPath = pathPrefix + "_t_w.bin";
            } else if (position == 2) {
                previewRes = R.drawable.white_normal_3;
                binPath = pathPrefix + "_m_w.bin";
            } else if (position == 3) {
                previewRes = R.drawable.white_normal_2;
                binPath = pathPrefix + "_b_w.bin";
            } else if (position == 4) {
                previewRes = R.drawable.black_normal_1;
                binPath = pathPrefix + "_t_b.bin";
            } else if (position == 5) {
                previewRes = R.drawable.black_normal_3;
                binPath = pathPrefix + "_m_b.bin";
            } else if (position == 6) {
                previewRes = R.drawable.black_normal_2;
                binPath = pathPrefix + "_b_b.bin";
            } else {
                previewRes = 0;
                binPath = "";
            }
        } else {
            String pathPrefix = HitFitApplication.getInstance().getFilesDir().getPath() + "/hitfitProDial/GUI_normal_" + currentDeviceInfo.getInfo().getHeight();
            if (position == 1) {
                previewRes = R.drawable.white_normal_1;
                binPath = pathPrefix + "_t_w.bin";
            } else if (position == 2) {
                previewRes = R.drawable.white_normal_3;
                binPath = pathPrefix + "_m_w.bin";
            } else if (position == 3) {
                previewRes = R.drawable.white_normal_2;
                binPath = pathPrefix + "_b_w.bin";
            } else if (position == 4) {
                previewRes = R.drawable.black_normal_1;
                binPath = pathPrefix + "_t_b.bin";
            } else if (position == 5) {
                previewRes = R.drawable.black_normal_3;
                binPath = pathPrefix + "_m_b.bin";
            } else if (position == 6) {
                previewRes = R.drawable.black_normal_2;
                binPath = pathPrefix + "_b_b.bin";
            } else {
                previewRes = 0;
                binPath = "";
            }
        }
        // An unmatched position leaves previewRes 0 and an empty binPath, so callers should test
        // for these before loading the file or the drawable.
        DialResource dialResource = new DialResource();
        dialResource.setBinPath(binPath);
        dialResource.setPreviewRes(previewRes);
        return dialResource;
    }

    /**
     * Round is tested first, then normal, and everything else is "long", including the case of no
     * device info, where all checks are false.
     */
    public final String getScreenTypeName() {
        return getInstance().isRoundScreen() ? "round" : getInstance().isNormalScreen() ? "normal" : "long";
    }

    /**
     * Reads the whole md5 map, replaces the entry for this device, and writes the full map back as
     * JSON. Overlapping calls can therefore overwrite each other's entries.
     */
    public void saveLocalDiyHistory(int deviceId, String md5) {
        Log.d("dev_test", "saveDiyWebByLocalHistory: 5");
        HashMap diyHistoryMap = getDiyHistoryMap();
        diyHistoryMap.put(deviceId, md5);
        PrefsUtil.putString2(HitFitApplication.getInstance(), "MAP_HISTORY_DIY", new Gson().toJson(diyHistoryMap));
    }

    /**
     * like true sends a like and false an unlike. Without device info nothing is sent and no toast
     * appears.
     */
    public void updateStyleFavorite(boolean like, int styleId) {
        DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        if(currentDeviceInfo != null){
            DialLikeRequest likeRequest = new DialLikeRequest();
            likeRequest.setDeviceId(currentDeviceInfo.getDevice_id());
            likeRequest.setStyleId(styleId);
            // Both branches send the same request holding the device id and style id. like picks
            // likeStyle, otherwise unlikeDial, and each reports only through a success or failure
            // toast.
            if (like) {
                new DialHistoryRequester().likeStyle(likeRequest, new HttpBaseUtils.OnResponseListenerBase() {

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
                new DialHistoryRequester().unlikeDial(likeRequest, new HttpBaseUtils.OnResponseListenerBase() {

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
     * Compares the two lists by their Gson JSON text, so any serialized field difference counts as
     * a change. A null old list always gives false, even when the new list exists, and a present
     * old list with a null new list gives true.
     */
    public boolean isShopDataChanged(ShopList oldList, ShopList newList) {
        if (oldList != null) {
            String oldJson = new Gson().toJson(oldList);
            if (newList == null) {
                return true;
            }
            return !oldJson.equals(new Gson().toJson(newList));
        }
        return false;
    }

    /**
     * Reads the pay list that loadPayList stored under PAY_LIST and returns true at the first
     * entry whose item id matches. Blank or unparsable JSON, missing data, or any exception during
     * the scan yields false.
     */
    public boolean isItemPurchased(int itemId) {
        PayList payList;
        String json = PrefsUtil.getString2(HitFitApplication.getInstance(), "PAY_LIST", "");
        if (!FormatUtils.isBlank(json)) {
            try {
                payList = (PayList) new Gson().fromJson(json, PayList.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                payList = null;
            }

            if (payList != null && payList.getData() != null) {
                try {
                    List<PayExchangeRequest> data = payList.getData();
                    if (data != null) {
                        Iterator<PayExchangeRequest> it = data.iterator();
                        while (it.hasNext()) {
                            if (itemId == it.next().getItemId()) {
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
     * Creates the DIY cache directory if needed, then saves the download as a file named after the
     * last URL segment. The device id and md5 are passed on to DialDownloader with the job.
     */
    public final void downloadZip(String url, int deviceId,String md5) {
        String diyCacheDir = DialDownloader.getInstance().getDiyCacheDir(); // 设置保存路径
        File cacheDir = new File(diyCacheDir);
        if (!cacheDir.exists()) cacheDir.mkdirs();
        Log.d("dev_test", "downloadZip: 1");
        DialDownloader.getInstance().enqueueDownload(url, new File(cacheDir, getFileName(url)).getAbsolutePath(), deviceId,md5);
    }

    /**
     * Returns the text after the last "/", so "a/b/dial.zip" gives "dial.zip". Java's split drops
     * trailing empty strings, so "a/b/" gives "b" and "/" alone yields an empty array and
     * therefore "". A null URL or one without "/" also gives "".
     */
    public final String getFileName(String url) {
        String[] split;
        if (url != null && url.contains("/") && (split = url.split("/")) != null && split.length > 0) {
            return split[split.length - 1];
        }
        return "";
    }


    /**
     * Fetches the server's DIY bin for the current device and downloads it when no md5 is stored
     * for that device or the stored md5 differs. A matching md5 or a blank server md5 does
     * nothing. The callback is only called on failure, with false, and never on success or when
     * device info is missing.
     */
    public void checkDiyUpdate(BleResultCallback bleResultCallback) {
        final DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        if (currentDeviceInfo != null) {
            new DialHistoryRequester().getDiyBin(currentDeviceInfo.getDevice_id(), new HttpBaseUtils.OnResponseListenerBase() {
                @Override
                public void onSuccess(Object o) {
                    DiyBin diyBin = (DiyBin) o;
                    if (diyBin != null) {
                        DiyBin.DiyBinData binData = diyBin.getData2();
                        if (binData != null && !FormatUtils.isBlank(binData.getMd5())) {
                            // The lookup by the boxed int device id works because getDiyHistoryMap
                            // parses keys as Integer. Gson writes map keys as JSON strings, so
                            // reading without the TypeToken would give String keys that never
                            // match.
                            String savedMd5 = (String) getDiyHistoryMap().get(currentDeviceInfo.getDevice_id());
                            if (!FormatUtils.isBlank(savedMd5)) {
                                if (!savedMd5.equals(binData.getMd5())) {
                                    Log.d("dev_test", "onSuccess: ");
                                    startZipDownload(WatchFaceCtrl.this, binData.getUrl(), currentDeviceInfo.getDevice_id(),binData.getMd5());
                                }
                            } else {
                                startZipDownload(WatchFaceCtrl.this, binData.getUrl(), currentDeviceInfo.getDevice_id(),binData.getMd5());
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
     * Always returns a map: a new empty map when nothing is stored or parsing throws, otherwise
     * the parsed HashMap<Integer, String>.
     */
    public HashMap getDiyHistoryMap() {
        HashMap hashMap = new HashMap();
        String json = PrefsUtil.getString2(HitFitApplication.getInstance(), "MAP_HISTORY_DIY", "");
        if (!FormatUtils.isBlank(json)) {
            Type type = new TypeToken<HashMap<Integer, String>>() {
            }.getType();
            try {
                return (HashMap) new Gson().fromJson(json, type);
            } catch (Exception unused) {
            }
        }
        return hashMap;
    }

    /**
     * Static bridge that calls downloadZip on the given instance; the anonymous listener in
     * checkDiyUpdate passes WatchFaceCtrl.this.
     */
    public static void startZipDownload(WatchFaceCtrl ctrl, String url, int deviceId,String md5) {
        ctrl.downloadZip(url, deviceId,md5);
    }

    /**
     * Opens the address on a new thread and reads its Content-Length header, which
     * HttpURLConnection reports as -1 when unknown. The value goes to the handler as message code
     * 1003 with an Integer object. A malformed address or any I/O failure is only printed, and
     * then no message is sent.
     */
    public void fetchContentLength(final String address, final Handler handler) {
        new Thread(new Runnable() {

            public void run() {
                URL url;
                try {
                    url = new URL(address);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    url = null;
                }

                try {
                    int contentLength = ((HttpURLConnection) url.openConnection()).getContentLength();
                    if (handler != null) {
                        Message message = Message.obtain();
                        message.what = 1003;
                        message.obj = Integer.valueOf(contentLength);
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns the DialCategory that requestNewDials last stored under DIAL_NEW.
     */
    public DialCategory getNewDial() {
        return (DialCategory)PrefsUtil.getObject(HitFitApplication.getInstance(),"DIAL_NEW");
    }

    /**
     * Counts the entries of the list stored under PrefKeys.pushWatchPositionValue and returns 0
     * when nothing is stored.
     */
    public int getCachedDialCount() {
        List list = (List) PrefsUtil.getObject(HitFitApplication.getInstance(), PrefKeys.pushWatchPositionValue);
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Converts each non-null entry of the new-watch-face response into a StyleBrief holding its
     * picture and style id, and stores the whole set as one DialCategory under DIAL_NEW, replacing
     * the previous one. A failure leaves the stored value unchanged.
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
     * Runs only when the current user has a non-blank web account id. Integer.parseInt throws if
     * that id is not numeric. On success the PAY_LIST entry read by isItemPurchased is overwritten
     * before the callback fires; on failure the callback is never called.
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
        // The request chain runs on a new thread, so the callback and the event may arrive off the
        // main thread.
        new Thread(new Runnable() {

            public void run() {
                try {
                    DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
                    if (currentDeviceInfo != null) {
                        // Sends the device id, the device's numeric id parsed from getId()
                        // (parseInt throws for a non-numeric id, which the outer catch only
                        // prints) and the current language code.
                        new DialHistoryRequester().getMainWatchFace(currentDeviceInfo.getDevice_id(), Integer.parseInt(currentDeviceInfo.getId()), LocaleUtils.getLanguageCode(), new HttpBaseUtils.OnResponseListenerBase() {
                            public void onFail(Object o) {
                                Log.d("dev_test", "onFail: "   );
                            }

                            public void onSuccess(Object o) {
                                MainWatchFace mainWatchFace;
                                boolean changed = false;
                                Log.d("dev_test", "onSuccess: getMainWatchFace "   );
                                // The stored list is read before the write below. The comparison
                                // therefore sees the previous content against the new one,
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

                                // Change rules: old present and response null gives true; old null
                                // and response present gives true (the final else); both null
                                // gives false; both present compares the old list with the freshly
                                // stored one. For example, a first fetch with nothing cached
                                // always posts DialChangedEvent.
                                if (dialShopList != null && mainWatchFace == null) {
                                    changed = true;
                                } else if (dialShopList != null || mainWatchFace == null) {
                                    if (dialShopList != null || mainWatchFace != null) {
                                        ShopList storedList = getDialShopList();
                                        changed = isShopDataChanged(dialShopList, storedList);
                                    }
                                } else {
                                    changed = true;
                                }

                                if (changed) {
                                    EventBus.getDefault().post(new DialChangedEvent());
                                }
                                // The callback fires after every successful response, changed or
                                // not, but a failed request never calls it.
                                if (pkDialogCallback != null) {
                                    pkDialogCallback.onComplete();
                                }

                            }
                        });
                        // The new-dial request is made on the same thread right after the
                        // catalogue request, and only when device info exists.
                        WatchFaceCtrl.this.requestNewDials();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The pay list refresh runs even without device info or after an exception, and it
                // is given no callback.
                loadPayList(null);
            }
        }).start();
    }

    /**
     * Parses DIAL_SHOP_LIST4 on every call, so each caller gets a fresh object. A blank value or
     * malformed JSON gives null.
     */
    public ShopList getDialShopList() {
        ShopList shopList = null;
        try {
            String json = PrefsUtil.getString2(HitFitApplication.getInstance(), "DIAL_SHOP_LIST4", "");
            if (!FormatUtils.isBlank(json)) {
                shopList = (ShopList) new Gson().fromJson(json, ShopList.class);
            }
            return shopList;
        } catch (JsonSyntaxException unused) {
            return null;
        }
    }

    /**
     * Returns the current device's Bluetooth field, or "" when no device info is available.
     */
    public String getBluetoothAddress() {
        DeviceInfo2 currentDeviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        if (currentDeviceInfo != null) {
            return currentDeviceInfo.getBluetooth();
        }
        return "";
    }

    /**
     * Supplies the prefix that getItemPicUrl puts before each item picUrl; without a cached
     * catalogue or its data it returns "".
     */
    public String getBaseUrl2() {
        ShopList shopList = getDialShopList();
        if (shopList == null || shopList.getData() == null) {
            return "";
        }
        return shopList.getData().getBaseUrl();
    }

    /**
     * Returns null, not an empty list, when no catalogue or catalogue data is cached.
     */
    public List getClassifies() {
        ShopList shopList = getDialShopList();
        if (shopList == null || shopList.getData() == null) {
            return null;
        }
        return shopList.getData().getClassifies();
    }

    /**
     * Gives an empty list only when no catalogue is cached; otherwise it returns whatever
     * classifies list the catalogue data holds.
     */
    public List getClassifiesOrEmpty() {
        ArrayList arrayList = new ArrayList();
        ShopList dialShopList = getDialShopList();
        return dialShopList != null ? dialShopList.getData().getClassifies() : arrayList;
    }

    /**
     * Copies the tag briefs into a new list, which is never null. Any exception during the copy is
     * printed, and the entries copied so far are returned.
     */
    public List getTagBriefs() {
        ArrayList arrayList = new ArrayList();
        try {
            ShopList dialShopList = getDialShopList();
            if (!(dialShopList == null || dialShopList.getData().getTagBriefs() == null || dialShopList.getData().getTagBriefs().size() <= 0)) {
                for (int i = 0; i < dialShopList.getData().getTagBriefs().size(); i++) {
                    arrayList.add(dialShopList.getData().getTagBriefs().get(i));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * tag is an index into the tag briefs. An index past the end, or no tag briefs, yields an
     * empty list. Categories come back in the order of the tag's classify ids, and a repeated id
     * adds the same category twice.
     */
    public List getClassifiesByTag(int tag) {
        List<Integer> list;

        // Stays empty unless a catalogue with at least one classify is cached.
        ArrayList arrayList = new ArrayList();
        ShopList dialShopList = getDialShopList();
        if (dialShopList != null && dialShopList.getData().getClassifies() != null && dialShopList.getData().getClassifies().size() > 0) {
            // from here on tag holds the tag type of the selected tag
            if (dialShopList.getData().getTagBriefs() == null || dialShopList.getData().getTagBriefs().size() <= tag) {
                list = null;
                tag = -1;
            } else {
                List<Integer> classifyId = dialShopList.getData().getTagBriefs().get(tag).getClassifyId();
                tag = dialShopList.getData().getTagBriefs().get(tag).getTagType();
                list = classifyId;
            }

            if (list != null) {
                for (Integer intValue : list) {
                    for (int i = 0; i < dialShopList.getData().getClassifies().size(); i++) {
                        // Each id in the tag's list is matched against every classify, so
                        // categories follow the order of the tag's ids, not the catalogue order.
                        if (dialShopList.getData().getClassifies().get(i).getClassifyId() == intValue) {
                            DialCategory category = dialShopList.getData().getClassifies().get(i);
                            // These writes change the freshly parsed category objects only;
                            // nothing is saved back, so the next getDialShopList call returns the
                            // original types again.
                            if (tag == 4) {
                                category.setClassifyType(3);
                            }
                            // Runs after the tag-type rule, so a tag type 4 category already set
                            // to 3 keeps 3, and only other categories with type 0 become 1.
                            if (category.getClassifyType() == 0) {
                                category.setClassifyType(1);
                            }
                            arrayList.add(category);
                        }
                    }
                }
            }
        }
        return arrayList;
    }
}
