/*
 * Shows the game store: a four-column grid of the user's games and a three-column grid of all
 * games, both backed by lists that this fragment owns and shares with the two adapters. Loading
 * starts in initViews, again when the fragment is shown after a one-second delay, and whenever the
 * launched skin screen returns. In each case a new thread asks GameManager for data, but only if
 * the watch reports the game store feature bit. GameManager answers through the GameCallback
 * methods, which post work to the fragment's handler before touching views. Tapping a game opens
 * GameSkinPushNewActivity, provided the watch is connected.
 */
package com.dorlebex.hitfitpro.game;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.AnalyticsFragment;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.ModuleType;
import com.dorlebex.hitfitpro.ble.manager.BleFeatureFlags;
import com.dorlebex.hitfitpro.game.entity.GameInfo;
import com.dorlebex.hitfitpro.main.entity.WatchFaceStyle;
import com.dorlebex.hitfitpro.skin.SkinStyleManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GameStoreFragment extends AnalyticsFragment implements View.OnClickListener, GameListAdapter.GameListItemClickListener, GameManager.GameCallback {

    public ConstraintLayout layoutData;
    public TextView gameTitleView;
    public RecyclerView myGameView;
    public RecyclerView allGameView;
    public TextView tipView;
    public TextView titleView;
    public ImageView backButton;

    /**
     * myGameAdapter runs in mode 1 and allGameAdapter in mode 0; onItemClick uses that mode to
     * pick the list.
     */
    public GameListAdapter myGameAdapter, allGameAdapter;

    /**
     * These lists are handed to the adapters by reference, so they are filled in place and never
     * replaced, which keeps the adapters showing current data.
     */
    public List myGames, allGames;

    public GameManager gameManager;

    public View dialView;

    /**
     * Any return from the skin screen, whatever its result code, starts a reload.
     */
    public ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            refreshGames();
        }
    });

    public HashMap dataMap = new HashMap<>();

    private ConstraintLayout getLayoutData() {
        return this.layoutData;
    }

    private boolean isWatchGameStoreSupported() {
        return BleFeatureFlags.hasFeatureBit(ModuleType.WATCH_GAME_STORE.value());
    }

    /**
     * Copies the flag of the installed game with the same type onto the given game.
     * Returns whether such an installed game exists.
     */
    private boolean markUsingSkin(int type, GameInfo gameInfo) {
        // A linear search that stops at the first installed game with a matching type. For
        // example, if myGames holds types 3 and 5 and type is 5, the flag of the second entry is
        // copied and the method returns true. If the list is empty or has no match, gameInfo is
        // left unchanged and the method returns false.
        Iterator it = myGames.iterator();
        while (true) {
            if (it.hasNext()) {
                GameInfo tempData = (GameInfo) it.next();
                if (tempData.getType() == type) {
                    gameInfo.setFlag(tempData.getFlag());
                    return true;
                }
            } else {
                return false;
            }
        }
    }

    private void loadGameConfig() {
        Log.d("mira", "*************  123");
        // Each call starts its own thread so that the fetch does not block the caller. When the
        // feature bit is absent, nothing is requested.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        Log.d("test_log", "getGameWebConfig: start ");
                        if (GameStoreFragment.this.shouldLoadGameConfig()) {
                            GameStoreFragment.this.gameManager.fetchGameTotal();
                        }
                    }
                }
        ).start();
    }

    private void setupAllGames() {
        // Mode 0 makes the adapter show getPicUrl() images and report clicks as coming from all
        // games.
        allGameAdapter = new GameListAdapter(allGames, getActivity(), 0, this);
        allGameView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        allGameView.setAdapter(allGameAdapter);
    }

    private void setupMyGames() {
        // Mode 1 makes the adapter show getUrl() images and report clicks as coming from my games.
        myGameAdapter = new GameListAdapter(myGames, getActivity(), 1, this);
        myGameView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        myGameView.setAdapter(myGameAdapter);
    }

    private boolean shouldLoadGameConfig() {
        return isWatchGameStoreSupported();
    }

    public void refreshGames() {
        loadGameConfig();
    }


    public final void initViews(View view) {
        initAnalytics();
        layoutData = (ConstraintLayout) view.findViewById(R.id.layout_data);
        gameTitleView = (TextView) view.findViewById(R.id.tv_game_title);
        myGameView = (RecyclerView) view.findViewById(R.id.my_game_view);
        allGameView = (RecyclerView) view.findViewById(R.id.all_game_view);
        tipView = (TextView) view.findViewById(R.id.tv_game_tip);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        backButton = (ImageView) view.findViewById(R.id.iv_back);
        dialView = (View) view.findViewById(R.id.view_dial);
        backButton.setVisibility(View.GONE);
        gameTitleView.setText((CharSequence) getString(R.string.gameSkin_myGames));
        titleView.setText((CharSequence) getString(R.string.gameSkin_title));
        backButton.setOnClickListener(this);
        // The lists and the GameManager must exist before the adapters are built and before
        // loading starts, because the adapters capture these lists and the callbacks fill them.
        this.myGames = new ArrayList();
        this.allGames = new ArrayList();
        this.gameManager = new GameManager();
        this.gameManager.setCallback(this);
        setupMyGames();
        setupAllGames();
        Log.d("mira", "*************  1234567");
        // Loading is started only after both adapters are attached, so a callback always finds
        // them in place.
        loadGameConfig();

        if (SkinStyleManager.getInstance().getCurrentStyle() == WatchFaceStyle.TEENTWO.value() || SkinStyleManager.getInstance().getCurrentStyle() == WatchFaceStyle.XMAS.value()) {
            this.dialView.setVisibility(View.VISIBLE);
        } else {
            this.dialView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This path asks GameManager for the watch game configuration, rather than the full fetch
        // made by loadGameConfig.
        this.gameManager.fetchWatchGameConfig();
    }

    public void onBleEvent(int event, Object obj) {
        // For event 32, and only while an activity is attached, the handler runs a log call and
        // nothing else.
        if (event == 32 && getActivity() != null) {
            this.handler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            Log.d("mira", "*************  12");
                        }
                    }
            );
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View root = inflater.inflate(R.layout.activity_game_store, container, false);
        initViews(root);
        // The view is the lifecycle owner here, so this observer is removed with this fragment's
        // view.
        BLEController.getInstance().getStatusManager().getPrimaryData().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                GameStoreFragment.this.onBleEvent(integer, "");
            }
        });
        return root;
    }

    @Override
    public void getDeviceInfoError() {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Hides the data layout and stops the loading indicator, but only when the
                        // layout exists.
                        if (getLayoutData() != null) {
                            GameStoreFragment.this.dismissLoadingDelayed();
                            getLayoutData().setVisibility(View.GONE);
                        }
                    }
                }
        );
    }

    @Override
    public void getWebError() {
        // Unlike the other callbacks, this calls dismissLoadingDelayed directly without posting to
        // the handler.
        dismissLoadingDelayed();
    }

    @Override
    public void onDataCallback(final List allList, final List myList) {
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        // Results are dropped once the fragment has no activity, so no views are
                        // updated after it has detached.
                        if (GameStoreFragment.this.getActivity() != null) {
                            GameStoreFragment.this.dismissLoadingDelayed();
                            // Each list is cleared and the change announced before the new items
                            // are added, then both adapters are notified again. The result is that
                            // both grids show exactly the lists from the callback.
                            GameStoreFragment.this.allGames.clear();
                            GameStoreFragment.this.allGameAdapter.notifyDataSetChanged();
                            GameStoreFragment.this.allGames.addAll(allList);
                            GameStoreFragment.this.myGames.clear();
                            GameStoreFragment.this.myGameAdapter.notifyDataSetChanged();
                            GameStoreFragment.this.myGames.addAll(myList);
                            Log.d("mira**", "run:  *************  " + GameStoreFragment.this.myGames.size() + " " + GameStoreFragment.this.allGames.size());
                            GameStoreFragment.this.myGameAdapter.notifyDataSetChanged();
                            GameStoreFragment.this.allGameAdapter.notifyDataSetChanged();
                            // The layout is shown when either list has items. Both lists being
                            // empty leaves its visibility as it was.
                            if (GameStoreFragment.this.allGames.size() > 0 || GameStoreFragment.this.myGames.size() > 0) {
                                getLayoutData().setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissLoadingDelayed();
        ConstraintLayout constraintLayout = this.layoutData;
        if (constraintLayout != null) {
            constraintLayout.clearAnimation();
        }
        // Records how long the page was open under game_page_stay.
        logEventWithStay("game_page_stay");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            try {
                Log.d("mira", "*************  12345");
                // When the fragment becomes visible again, a reload runs one second (1000 ms)
                // later.
                this.handler.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                GameStoreFragment.this.refreshGames();
                            }
                        }, 1000
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClick(int mode, int position) {
        // Without a connection, the connect tip is shown and no screen is opened.
        if (!BLEController.getInstance().isConnected()) {
            BLEController.getInstance().showConnectTip(getActivity());
            return;
        }
        // Mode 0 comes from the all-games grid, and any other mode is treated as the my-games
        // grid. In both cases the position is checked against the current list size, so a tap
        // carrying an index from before a reload opens nothing.
        if (mode == 0) {
            if (position < allGames.size()) {
                GameInfo gameInfo = (GameInfo) allGames.get(position);
                Intent intent = new Intent(getActivity(), GameSkinPushNewActivity.class);
                // markUsingSkin runs before gameInfo is added as data, so the flag copied from a
                // matching installed game is already set on the object that is passed.
                intent.putExtra("using", markUsingSkin(gameInfo.getType(), gameInfo));
                intent.putExtra("data", gameInfo);
                intent.putExtra("type", mode);
                // Only the all-games path sends the user's games, serialized to JSON with Gson.
                intent.putExtra("list", new Gson().toJson(myGames));
                launcher.launch(intent);
            }
        } else if (position < myGames.size()) {
            GameInfo gameInfo = (GameInfo) myGames.get(position);
            // An installed game opens the skin screen only when both its URL and its skin list are
            // present.
            if (gameInfo.getUrl() != null && gameInfo.getGameSkins() != null) {
                Intent intent = new Intent(getActivity(), GameSkinPushNewActivity.class);
                intent.putExtra("using", markUsingSkin(gameInfo.getType(), gameInfo));
                intent.putExtra("data", gameInfo);
                intent.putExtra("type", mode);
                launcher.launch(intent);
            }
        }
    }
}
