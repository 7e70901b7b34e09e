/*
 * Shows a watch-face catalog in two lists fed by the WatchFaceCtrl singleton: a horizontal strip
 * of tags (itemList over watchFaces) and a vertical list of categories for the selected tag
 * (dialList over dialItems). Picking a tag, which arrives as onCallBacK mode 3, goes through
 * updateSelection. That method reads the tag's categories, appends a classify-type-99 entry and
 * hands the result to the category adapter. Styles with keys type 1 are unlocked through a confirm
 * dialog that spends keys. purchaseItem sends an exchange request, then loadWatchFaceData reloads
 * pay and rank data and reselects the current tag on the main thread. EventBus events and
 * visibility changes trigger the same refresh path, and the time on the page is logged to Firebase
 * in onDestroy.
 */
package com.dorlebex.hitfitpro.dial;

import app.analytics.AnalyticsFragment;

import app.ble.callback.TwoIntCallback;

import app.data.DataManager;

import app.dial.adapter.DialShowAdapter;
import app.dial.adapter.DialSortAdapter;

import app.model3.IntValue;

import app.pay.PayService;

import app.ui.PrefsUtil;

import app.rank2.PkDialogCallback;
import app.rank2.RankSyncHelper;

import app.util.CommonDialogManager;
import app.util.FormatUtils;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.dial.view.TitleBgView;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.entity.WatchFaceStyle;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;
import com.dorlebex.http.utils.HttpBaseUtils;
import com.dorlebex.http.utils.ble.entity.DialCategory;
import com.dorlebex.http.utils.ble.entity.DialTag;
import com.dorlebex.http.utils.ble.entity.StyleBrief;
import com.dorlebex.http.utils.pay.entity.PayExchangeRequest;

import model.ByteStrings;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class DialFragment extends AnalyticsFragment implements View.OnClickListener, DialShowAdapter.DialShowListener, TwoIntCallback {
    public ImageView bgImage;
    public ConstraintLayout bgColorLayout;
    public ConstraintLayout titleLayout;
    public TitleBgView titleBgView;
    /**
     * Position of the selected tag in WatchFaceCtrl's tag briefs; updateSelection resets it to 0
     * when it runs past the end of that list.
     */
    public int currentIndex = 0;
    public DialShowAdapter dialAdapter;
    public RecyclerView dialList;
    public ConstraintLayout noDataLayout;
    /**
     * Backing list of the category adapter: the current tag's categories plus one trailing
     * classify-type-99 entry.
     */
    public List dialItems = new ArrayList();
    /**
     * Tag list for the horizontal strip; updateSelection replaces it with the controller's tag
     * briefs and uses its size to bound the index.
     */
    public List watchFaces = new ArrayList();
    public DialSortAdapter itemAdapter;
    public RecyclerView itemList;
    public LinearLayoutManager dialLayoutManager;
    public LinearLayoutManager itemLayoutManager;
    public ImageView shareButton;
    public ImageView rankIcon;
    public View dialView;
    /**
     * Key count read from the cached rank when a locked style is tapped; the confirm callback
     * reads this field later, when the user confirms.
     */
    public int keyCount = 0;

    /**
     * Binds both adapters before any data is checked, so that updateSelection and updateEmptyState
     * can use them even when the catalog is empty.
     */
    private void initLists() {
        BLEController.getInstance().refreshBattery();
        BLEController.getInstance().cacheWatchDataAsync();
        //dial outer recycler view
        dialAdapter = new DialShowAdapter(dialItems, this, getActivity());
        dialList.setAdapter(dialAdapter);
        dialLayoutManager = new LinearLayoutManager(getActivity());
        dialLayoutManager.setOrientation(RecyclerView.VERTICAL);
        dialList.setLayoutManager(dialLayoutManager);
        dialList.setItemAnimator(new DefaultItemAnimator());

        //inner
        itemAdapter = new DialSortAdapter(watchFaces, getActivity(), this);
        itemList.setAdapter(itemAdapter);
        itemLayoutManager = new LinearLayoutManager(getActivity());
        itemLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        itemList.setLayoutManager(itemLayoutManager);
        itemList.setItemAnimator(new DefaultItemAnimator());

        // With no categories at all, only the empty tip is shown and the lists keep whatever data
        // they already had.
        if (WatchFaceCtrl.getInstance() == null || WatchFaceCtrl.getInstance().getClassifies() == null || WatchFaceCtrl.getInstance().getClassifies().size() <= 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            return;
        }

        noDataLayout.setVisibility(View.GONE);
        // Fills the category list for the current tag, which is 0 on first creation, and puts the
        // type-99 entry last so it renders after the real categories.
        List classifies = WatchFaceCtrl.getInstance().getClassifiesByTag(currentIndex);
        if (classifies != null && classifies.size() != 0) {
            dialItems.clear();
            // append a trailing item of classify type 99 at the bottom
            DialCategory selector = new DialCategory();
            selector.setClassifyType(99);
            dialItems.addAll(classifies);
            dialItems.add(selector);
            dialAdapter.notifyDataSetChanged();
            watchFaces = WatchFaceCtrl.getInstance().getTagBriefs();
            itemAdapter.notifyDataSetChanged();
        } else {
            // show the empty tip when there are no classifies
            noDataLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reloads the share icon from the active skin; every style other than LITE tints it with the
     * top-bar text color.
     */
    public final void updateShareButton() {
        shareButton.setImageDrawable(SkinCompatResources.getDrawable(getActivity(), R.drawable.watch_personal));
        if (SkinStyleManager.getInstance().getCurrentStyle() == WatchFaceStyle.LITE.value()) {
            shareButton.clearColorFilter(); // 使用原图
        } else {
            shareButton.setColorFilter(SkinCompatResources.getColor(getActivity(), R.color.home_top_text_color));
        }
    }

    /**
     * Jumps back to the first tag only when the controller has categories; with an empty catalog
     * it does nothing, and the empty state is left as it was.
     */
    public void refreshWatchFaces() {
        try {
            if (WatchFaceCtrl.getInstance().getClassifies() != null && WatchFaceCtrl.getInstance().getClassifies().size() > 0) {
                if (dialAdapter != null) {
                    // The adapter null check skips the reselect if the lists have not been built
                    // yet.
                    updateSelection(0);
                }
                updateEmptyState();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chains two async loads: the pay list first, then rank info, and only after both does it
     * close the loading dialog and redraw the current tag.
     */
    private void loadWatchFaceData() {
        WatchFaceCtrl controller = new WatchFaceCtrl();
        controller.loadPayList(new PkDialogCallback() {
            @Override
            public void onComplete() {
                new RankSyncHelper().fetchRankInfo(getActivity(), new PkDialogCallback() {
                    @Override
                    public void onComplete() {

                        // Posting to the main looper keeps the dialog and RecyclerView updates on
                        // the UI thread, whatever thread the rank callback runs on.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (getMainActivity() != null) {
                                    getMainActivity().dismissLoadDialog();
                                }

                                updateSelection(currentIndex);
                            }
                        });

                    }
                });
            }
        });
    }

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * Spends keys to unlock a style. The loading dialog shown here is closed by onFail, or by
     * loadWatchFaceData after a successful exchange.
     */
    public final void purchaseItem(StyleBrief item, int keyCount) {

        if (getMainActivity() != null) {
            getMainActivity().showLoadingDialog();
        }

        List classifies = WatchFaceCtrl.getInstance().getClassifiesByTag(currentIndex);
        if (classifies == null || classifies.size() <= 0) {
            return;
        }

        // The request carries the classify id of the first category under the current tag.
        DialCategory category = (DialCategory) classifies.get(0);
        String uid = DataManager.getInstance().getWebIdByUser(DataManager.getInstance().getCurrentUserId());

        // A zero key count or a user with no web id ends the flow here without a network call.
        if (keyCount <= 0 || FormatUtils.isBlank(uid)) {
            if (getMainActivity() != null) {
                getMainActivity().dismissLoadDialog();
            }
            return;
        }

        PayExchangeRequest request = new PayExchangeRequest();
        request.setItemId(item.getId());
        request.setType(1);
        request.setClassifyId(category.getClassifyId());
        // The web id is stored as a string and must parse as an int here; a non-numeric value
        // throws NumberFormatException.
        request.setUserId(Integer.parseInt(uid));
        PayService service = new PayService();
        // On success the catalog and rank data are reloaded so the unlocked style shows up; on
        // failure only the dialog is closed.
        HttpBaseUtils.OnResponseListenerBase listener = new HttpBaseUtils.OnResponseListenerBase() {
            @Override
            public void onSuccess(Object response) {
                loadWatchFaceData();
            }

            @Override
            public void onFail(Object e) {
                if (getMainActivity() != null) {
                    getMainActivity().dismissLoadDialog();
                }
            }
        };
        service.exchangeItem(request, listener);
    }


    @Override
    public void onCreateClicked() {
        // Creating a DIY face needs a connected watch; otherwise the connect tip is shown instead.
        if (!BLEController.getInstance().isConnected()) {
            BLEController.getInstance().showConnectTip(getActivity());
            return;
        }

        Intent intent = new Intent(getActivity(), DiyCreationActivity.class);
        intent.putExtra("isDiy", true);
        startActivity(intent);
    }

    @Override
    public void onStyleSelected(StyleBrief overviewModel) {
        // Keys type 1 marks a style that must be unlocked with keys; it gets the unlock dialog
        // instead of the detail page.
        if (overviewModel.getKeysType() == 1) {
            keyCount = 0;
            try {
                // A failed cache read leaves keyCount at 0, so a later confirm shows the no-keys
                // toast.
                keyCount = new RankSyncHelper().readCachedRank(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }

            CommonDialogManager.getInstance().showCommonDialog(getActivity(),
                    getString(R.string.pkLeader_unlockDial), getString(R.string.dialog_cancel), getString(R.string.dialog_OK));
            // The callback is set on the shared dialog manager after the dialog is shown; both
            // buttons dismiss every dialog it holds.
            CommonDialogManager.getInstance().setCallback(new CommonDialogManager.DialogCallback() {
                @Override
                public void onCancel() {
                    CommonDialogManager.getInstance().dismissAll();
                }

                @Override
                public void onConfirm() {
                    CommonDialogManager.getInstance().dismissAll();
                    if (keyCount > 0) {
                        purchaseItem(overviewModel, keyCount);
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.pkLeader_noKeys), Toast.LENGTH_SHORT).show();
                    }

                }
            });
            return;
        }

        // Unlocked styles open their detail page, with the StyleBrief passed as the
        // WatchFaceMessage extra.
        Intent intent = new Intent(getActivity(), WatchFaceItemActivity.class);
        intent.putExtra("isDiy", false);
        intent.putExtra("WatchFaceMessage", overviewModel);
        startActivity(intent);
    }

    @Override
    public void onCallBacK(int mode, int index) {
        // Codes other than 3 and 5 are ignored.
        switch (mode) {
            case 3 -> updateSelection(index);
            case 5 -> {
                // open the item page in DIY mode
                Intent intent = new Intent(getContext(), WatchFaceItemActivity.class);
                intent.putExtra("isDiy", true);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_share) {
            startActivity(new Intent(getActivity(), NewMyWatchFaceActivity.class));
        }

        // The rank page, like DIY creation, needs a connected watch.
        if (v.getId() == R.id.iv_rank) {
            if (BLEController.getInstance().isConnected()) {
                startActivity(new Intent(getActivity(), WatchFaceRankActivity.class));
            } else {
                BLEController.getInstance().showConnectTip(getActivity());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up first because initLists, refreshWatchFaces and updateShareButton
        // all use them.
        View root = inflater.inflate(R.layout.activity_dial, container, false);

        dialList = root.findViewById(R.id.rlv_dial);
        itemList = root.findViewById(R.id.rlv_item);
        noDataLayout = root.findViewById(R.id.layout_noDataTip);
        titleLayout = root.findViewById(R.id.ly_title);
        bgColorLayout = root.findViewById(R.id.layout_bg_color);
        bgImage = root.findViewById(R.id.iv_bg_img);
        shareButton = root.findViewById(R.id.iv_share);
        titleBgView = root.findViewById(R.id.view_title_bg);
        this.dialView = root.findViewById(R.id.view_dial);
        rankIcon = root.findViewById(R.id.iv_rank);
        shareButton.setOnClickListener(this);
        rankIcon.setOnClickListener(this);
        rankIcon.setVisibility(View.VISIBLE);

        // Start of the stay interval; onDestroy sets the end and logs the difference in
        // milliseconds.
        startTime3 = System.currentTimeMillis();
        firebaseAnalytics = FirebaseAnalytics.getInstance(inflater.getContext());

        rankIcon.setColorFilter(SkinCompatResources.getColor(getContext(), R.color.home_top_text_color));
        titleLayout.setBackgroundColor(SkinCompatResources.getColor(getActivity(), R.color.theme_top_bg_color_main));
        // Runs after bgColorLayout is bound, so the skin colors and background are applied on this
        // first pass.
        initAnalytics();

        initLists();
        refreshWatchFaces();
        updateShareButton();

        // The isRegistered check avoids registering twice if the view is created again while the
        // fragment is still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // endTime2 minus startTime3 gives the stay, e.g. 1000 and 46000 log a stay of 45000 ms.
        this.endTime2 = System.currentTimeMillis();
        logEventWithStay("watch_face_page_stay");
    }

    /**
     * Delivered on the main thread, so it can reset to tag 0 directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(ByteStrings event) {
        Log.d("dorlebex_test", "onEventMessage: " + "9988");
        refreshWatchFaces();
    }
    /**
     * Set by the IntValue event so that the next visible-again pass in onHiddenChanged skips its
     * own reselect in favor of the delayed one.
     */
    public boolean refreshPending;

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessage(IntValue event) {
        if (event.getValue() == 0x100101) {
            Log.d("dorlebex_test", "onEventMessage: " + "****");
            // the delayed refresh below replaces the next one in onHiddenChanged
            refreshPending = true;
            // Selects the last tag, e.g. with 6 tag briefs currentIndex becomes 5; with none it
            // stays as it was.
            int count = WatchFaceCtrl.getInstance().getTagBriefs().size();
            if (count > 0) {
                Log.d("dorlebex_test", "onEventMessage: " + "****33 "+count);

                currentIndex = count - 1;

            }
            // After a one-second delay the list moves to that tag, but only if a device is
            // registered; any exception in the delayed run is swallowed.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Log.d("dorlebex_test", "onEventMessage: " + "****22");

                        if (BLEController.getInstance().hasCurrentDevice()) {
                            Log.d("dorlebex_test", "onEventMessage: " + "****33 "+currentIndex);

                            updateSelection(currentIndex);
                        }

                    } catch (Exception e) {
                    }
                }
            }, 1000);

        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("dorlebex_test", "onHiddenChanged: ");
        if (!hidden) {
            // Glide's disk cache must be cleared off the main thread. Resetting the CLEAR_IMG flag
            // makes the clear happen once per time the flag is set.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (PrefsUtil.getBoolean2(HitFitApplication.getInstance(), "CLEAR_IMG", false)) {
                        Glide.get(HitFitApplication.getInstance()).clearDiskCache();
                        PrefsUtil.putBoolean2(HitFitApplication.getInstance(), "CLEAR_IMG", false);
                    }
                }
            }).start();
            updateShareButton();
            WatchFaceCtrl.getInstance().refreshDialData(null);
            titleLayout.setBackgroundColor(SkinCompatResources.getColor(getActivity(), R.color.theme_top_bg_color_main));
            // Consumes the flag: one skipped reselect, then later shows reselect as usual.
            if (!refreshPending) {
                updateSelection(currentIndex);
            }else {
                refreshPending=false;
            }
            updateEmptyState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.v("ruken", "onResume");
        initAnalytics();
    }
    @Override
    public void initAnalytics() {
        super.initAnalytics();
        // Also runs from onResume; the null check skips theming while the views are not bound.
        if (bgColorLayout == null) return;
        int bgColor = SkinCompatResources.getColor(getContext(), R.color.theme_bg_color);
        bgColorLayout.setBackgroundColor(bgColor);
        Drawable drawable = SkinCompatResources.getDrawable(getContext(), R.drawable.theme_bg);
        bgImage.setImageDrawable(drawable);
        titleBgView.updateGradient();
        if (SkinStyleManager.getInstance().getCurrentStyle() == WatchFaceStyle.TEENTWO.value() || SkinStyleManager.getInstance().getCurrentStyle() == WatchFaceStyle.XMAS.value()) {
            this.dialView.setVisibility(View.VISIBLE);
        } else {
            this.dialView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void logEventWithStay(String name) {
        UserInfo2 userInfo = DataManager.getInstance().getCurrentUser();
        if (userInfo != null && userInfo.getWebId() != null) {
            Bundle data = new Bundle();
            data.putString("user_id", userInfo.getWebId());
            data.putString("gender", userInfo.getGender() ? "1" : "0");
            data.putString("birth", userInfo.getBirthday().toString());
            data.putLong("start_time", startTime3);
            data.putLong("end_time", endTime2);
            data.putLong("stay", endTime2 - startTime3);
            if (firebaseAnalytics != null) {
                firebaseAnalytics.setUserId(userInfo.getWebId());
                firebaseAnalytics.logEvent(name, data);
            }
        }
    }

    public long startTime3;

    public long endTime2;
    public FirebaseAnalytics firebaseAnalytics;
    /**
     * Selects tag index, scrolls the strip, updates the strip's highlight, and rebuilds the
     * category list when needed. An index at or past the tag count falls back to 0.
     */
    public final void updateSelection(int index) {

        if (index >= watchFaces.size()) {
            index = 0;
        }

        // keep the item after the selected one in view when there is one
        if (index != 0 && watchFaces != null && watchFaces.size() > 0) {
            // Scrolls one past the selection so the next tag is in view. With 5 tags, index 3
            // scrolls to 4; index 4 has no next tag and scrolls to 4.
            int indexCenter = index + 1;
            if (indexCenter < watchFaces.size()) {
                itemList.scrollToPosition(indexCenter);
            } else {
                itemList.scrollToPosition(index);
            }
        }

        currentIndex = index;

        if (WatchFaceCtrl.getInstance().getTagBriefs() != null && WatchFaceCtrl.getInstance().getTagBriefs().size() != 0) {

            // Guards the get calls below when the controller's list is shorter than watchFaces
            // was.
            if (WatchFaceCtrl.getInstance().getTagBriefs().size() <= currentIndex) {
                currentIndex = 0;
            }
            watchFaces = WatchFaceCtrl.getInstance().getTagBriefs();
            if (itemAdapter != null) {
                itemAdapter.setItems(WatchFaceCtrl.getInstance().getTagBriefs());
                itemAdapter.selectItem(index);
                itemAdapter.notifyDataSetChanged();
            }

            List dataList = WatchFaceCtrl.getInstance().getClassifiesByTag(currentIndex);
            ((DialTag) WatchFaceCtrl.getInstance().getTagBriefs().get(currentIndex)).getTagType();
            // The Gson text of the categories is used as a content fingerprint to skip redundant
            // adapter reloads.
            String jsonText = new Gson().toJson(dataList);

            // the last tag always reloads the list
            if (index == watchFaces.size() - 1) {
                // With 5 tags, index 4 takes this path and reloads even if the text matches
                // lastWatchFaceJson.
                DialCategory selector = new DialCategory();
                selector.setClassifyType(99);
                dataList.add(selector);

                dialAdapter.setItems(dataList);
                lastWatchFaceJson = jsonText;
                return;
            }

            // other tags reload only when the content changed
            if (dialAdapter != null && !lastWatchFaceJson.equals(jsonText)) {
                DialCategory last = new DialCategory();
                last.setClassifyType(99);
                dataList.add(last);
                dialAdapter.setItems(dataList);
            }

            lastWatchFaceJson = jsonText;
        }
    }

    /**
     * JSON of the last category list given to the adapter; it starts empty, so the first
     * comparison always differs.
     */
    public String lastWatchFaceJson = "";

    /**
     * Hides both lists only when the whole catalog is empty.
     */
    public void updateEmptyState() {
        if (WatchFaceCtrl.getInstance() == null || WatchFaceCtrl.getInstance().getClassifies() == null || WatchFaceCtrl.getInstance().getClassifies().size() <= 0) {
            dialList.setVisibility(View.INVISIBLE);
            itemList.setVisibility(View.INVISIBLE);
            noDataLayout.setVisibility(View.VISIBLE);
            return;
        }

        noDataLayout.setVisibility(View.GONE);
        List classifies = WatchFaceCtrl.getInstance().getClassifiesByTag(currentIndex);
        // When only the current tag is empty, the tip is shown but the lists keep their
        // visibility.
        if (classifies == null || classifies.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            dialList.setVisibility(View.VISIBLE);
            itemList.setVisibility(View.VISIBLE);
        }
    }
}
