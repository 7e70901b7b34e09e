/*
 * Lists watch games in two grids: the whole web catalog and the games currently on the connected
 * device. initData shows a loading dialog and runs GameManager.fetchGameTotal on a new thread;
 * GameManager answers through the GameCallback methods, getWebData filling the catalog and
 * getDeviceInfo building the device list by matching each device config against catalog skins.
 * getDeviceInfo needs allGames already filled, or every device game becomes a placeholder without
 * a URL. Its UI updates are posted to the handler and skipped once activityRun is false, and a BLE
 * status value of 32 reruns initData.
 */
package com.dorlebex.hitfitpro.game;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.game.entity.GameConfig;
import com.dorlebex.hitfitpro.game.entity.GameInfo;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.http.utils.leader.entity.SkinEntity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class GameStoreActivity extends BaseActivity implements View.OnClickListener, GameListAdapter.GameListItemClickListener, GameManager.GameCallback {
    public ImageView backButton;
    public TextView headerTitleText;

    public RecyclerView myGameView;
    public TextView titleText;
    public ConstraintLayout dataLayout;
    public TextView tipText;
    public RecyclerView allGameView;

    public GameListAdapter myGameAdapter;
    public GameListAdapter allGameAdapter;
    /**
     * Rebuilt by getDeviceInfo; the same instance backs myGameAdapter, so it is cleared and
     * refilled rather than replaced.
     */
    public List myGames;
    /**
     * Backs allGameAdapter and is likewise changed only in place.
     */
    public List allGames;
    public GameManager gameManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_game_store);
        dataLayout = (ConstraintLayout) findViewByIds(R.id.layout_data);
        titleText = (TextView) findViewByIds(R.id.tv_game_title);
        myGameView = (RecyclerView) findViewByIds(R.id.my_game_view);
        allGameView = (RecyclerView) findViewByIds(R.id.all_game_view);
        tipText = (TextView) findViewByIds(R.id.tv_game_tip);
        headerTitleText = (TextView) findViewByIds(R.id.tv_title);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        titleText.setText(getString(R.string.gameSkin_myGames));
        backButton.setOnClickListener(this);
        // Created before the init methods because each adapter keeps a reference to its list.
        myGames = new ArrayList();
        allGames = new ArrayList();
        gameManager = new GameManager();
        gameManager.setCallback(this);
        initMyGamesList();
        initAllGamesList();
        initData();

        // Observed with this activity as lifecycle owner, so status changes are delivered only
        // while it is active; each value goes to onElegant.
        BLEController.getInstance().getStatusManager().getPrimaryData().observe(this, new Observer() {
            @Override
            public void onChanged(Object obj) {
                handleChanged((Integer) obj);
            }
            public void handleChanged(Integer num) {
                onElegant(num,"");
            }
        });
    }

    private void initData() {
        // Hides the data area until getDeviceInfo finds something to show; the fetch runs off the
        // main thread.
        showLoadingDialog();
        dataLayout.setVisibility(View.GONE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                gameManager.fetchGameTotal();
            }
        }).start();
    }

    /**
     * Looks for the first device game of type i, copies its flag onto homeGameEntity and returns
     * true; with no match the entity's flag is left as is and the result is false. The caller's
     * entity is changed in place.
     */
    public final boolean applyUsingFlag(int i, GameInfo homeGameEntity) {
        Iterator it = myGames.iterator();
        while (it.hasNext()) {
            GameInfo homeGameEntity2 = (GameInfo) it.next();
            if (homeGameEntity2.getType() == i) {
                homeGameEntity.setFlag(homeGameEntity2.getFlag());
                return true;
            }
        }
        return false;
    }

    public final void initAllGamesList() {
        // onItemClick treats a first argument of 0 as this catalog grid; it has 3 columns, the
        // device grid 4.
        allGameAdapter = new GameListAdapter(allGames, this, 0, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        allGameView.setLayoutManager(gridLayoutManager);
        allGameView.setAdapter(allGameAdapter);
    }

    public final void initMyGamesList() {
        myGameAdapter = new GameListAdapter(myGames, this, 1, this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        myGameView.setLayoutManager(gridLayoutManager);
        myGameView.setAdapter(myGameAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(int i, int i2) {
        Intent intent;
        // i picks the grid and i2 the position; positions past the list end are ignored.
        if (i == 0) {
            if (i2 < allGames.size()) {
                GameInfo gameEntity = (GameInfo) allGames.get(i2);
                intent = new Intent(this, GameSkinPushNewActivity.class);
                intent.putExtra("using", applyUsingFlag(gameEntity.getType(), gameEntity));
                intent.putExtra("data", gameEntity);
                intent.putExtra("type", i);
                // Only catalog taps also send the device list, serialized with Gson.
                intent.putExtra("list", new Gson().toJson(myGames));
                startActivity(intent);
                return;
            }
            return;
        }
        if (i2 < myGames.size()) {
            GameInfo gameEntity2 = (GameInfo) myGames.get(i2);
            // Placeholder entries from getDeviceInfo have no URL, and entries without skins are
            // also skipped, so tapping either does nothing.
            if (gameEntity2.getUrl() == null || gameEntity2.getGameSkins() == null) {

            } else {
                intent = new Intent(this, GameSkinPushNewActivity.class);
                intent.putExtra("using", applyUsingFlag(gameEntity2.getType(), gameEntity2));
                intent.putExtra("data", gameEntity2);
                intent.putExtra("type", i);
                startActivity(intent);
            }
        }
    }

    public void getWebData(List<GameInfo> gameListResponse) {
        // Only fills the list; adapters are refreshed later in getDeviceInfo.
        allGames.clear();
        allGames.addAll(gameListResponse);
    }

    @Override
    public void getWebError() {
        dismissLoadDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadDialog();
        if (dataLayout != null) {
            dataLayout.clearAnimation();
        }
        // Reports how long the page stayed open under the event name game_page_stay.
        sendFirebaseTime("game_page_stay");
    }

    public void onElegant(int i, Object obj) {
        // Status 32 reloads both lists, but only while the activity is running; the reload is
        // posted so initData starts from the handler.
        if (i == 32 && activityRun) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reloadData(GameStoreActivity.this);
                }
            });
        }
    }

    private void reloadData(GameStoreActivity gameStoreActivity) {
        gameStoreActivity.initData();
    }

    @Override public void onDataCallback(List<GameInfo> allGames, List<GameInfo> myGames) {
    }

    public void getDeviceInfo(int[] categoryArray, List<GameConfig> gameList) {
        Log.d("test_log", "getDeviceInfo : end ");
        // Rebuilt from scratch on each call, on whatever thread GameManager uses.
        myGames.clear();
        for (GameConfig localConfig : gameList) {
            boolean matched = false;
            for (GameInfo remoteGame : (List<GameInfo>) allGames) {
                for (SkinEntity remoteSkin : remoteGame.getGameSkins()) {
                    // Adds one entry per catalog game and skin whose game type equals the config's
                    // game type and whose bin id equals its skin number. A config of type 3, skin
                    // 7 matches only a type 3 catalog game having a skin with bin id 7.
                    if (localConfig.getGameType() == remoteGame.getType() && localConfig.getSkinNum() == remoteSkin.getBinId()) {
                        GameInfo game = new GameInfo();
                        game.setType(localConfig.getGameType());
                        game.setDownloadData(remoteGame.getDownloadData());
                        game.setDescription(remoteGame.getDescription());
                        game.setPicUrl(remoteGame.getPicUrl());
                        // The entry's URL is the matched skin's picture, not the game's picture.
                        game.setUrl(remoteSkin.getSkinPic());
                        // The flag comes from the device config, which applyUsingFlag later copies
                        // onto catalog entries.
                        game.setFlag(localConfig.getBinFlag());
                        game.setGameName(remoteGame.getGameName());
                        game.setGameSkins(remoteGame.getGameSkins());
                        myGames.add(game);
                        matched = true;
                    }
                }
            }
            // device game without a matching skin in the web list
            if (!matched) {
                GameInfo game = new GameInfo();
                game.setType(localConfig.getGameType());
                game.setUrl(null);
                game.setFlag(localConfig.getBinFlag());
                myGames.add(game);
            }
        }
        // The catalog is copied here and written back on the main thread just before the adapters
        // are notified.
        List<GameInfo> temp = new ArrayList<>();
        for (GameInfo info : (List<GameInfo>) allGames) {
            temp.add(info);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // If the activity has stopped running, nothing is touched, including the loading
                // dialog; onDestroy dismisses it.
                if (!activityRun) {
                    return;
                }
                dismissLoadDialog();
                allGames.clear();
                allGames.addAll(temp);
                myGameAdapter.notifyDataSetChanged();
                allGameAdapter.notifyDataSetChanged();
                // The data area stays hidden when both lists are empty.
                if (allGames.size() > 0 || myGames.size() > 0) {
                    dataLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void getDeviceInfoError() {
        dismissLoadDialog();
    }

}
