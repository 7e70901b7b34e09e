/*
 * Lists the watch's medals by group. onCreate builds the layout, spins a header image endlessly
 * around the Y axis and attaches a MedalListAdapter over the medals list. It then asks ModelCtrl
 * to sync from the device and fills the list locally at once; when the sync reports back, the list
 * is rebuilt if the activity is still running. Taps on grid cells reach openMedalDetail, which
 * opens WatchMedalGetActivity only for owned medals.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.ResultListener;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.entity.MedalEntity;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.entity.MedalGroup;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/** @noinspection AlibabaUndefineMagicConstant*/
public class WatchMedalActivity extends BaseActivity {
    public RecyclerView medalRecycler;
    public TextView modelAllText;
    public View modelAllLayout;

    //奖牌分组
    public List medals = new ArrayList<>();
    public MedalListAdapter adapter;

    /**
     * Refills the same list instance the adapter holds, so one notifyDataSetChanged redraws
     * everything; adapter must already be set.
     */
    private void initData() {
        medals.clear();
        List list = ModelCtrl.getInstance().buildMedalGroups();
        medals.addAll(list);
        adapter.notifyDataSetChanged();
    }

    public static void reloadData(WatchMedalActivity activity) {
        activity.initData();
    }

    /** @noinspection unused*/
    private void onBackClick(View view) {
        finish();
    }

    /**
     * Assumes the group of type t sits at index t-1 and the medal number is its index within that
     * group; for example, type 2 with number 3 selects the fourth medal of the second group.
     */
    public final void openMedalDetail(int groupType, int number, boolean has) {
        if (has) {
            Intent intent = new Intent(this, WatchMedalGetActivity.class);
            // Sent under the key "data", which WatchMedalGetActivity reads.
            intent.putExtra("data", (MedalEntity) ((MedalGroup) medals.get(groupType - 1)).getMedals().get(number));
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addContentView(R.layout.activity_watch_medal);

        //返回按钮
        ImageView mImageBack = findViewByIds(R.id.iv_back);
        mImageBack.setOnClickListener(view -> onBackClick(view));
        mImageBack.setColorFilter(SkinCompatResources.getColor(this, R.color.color_white));

        medalRecycler = findViewByIds(R.id.recycler_view);
        modelAllLayout = findViewByIds(R.id.layout_model_all);
        modelAllText = findViewByIds(R.id.tv_model_all);

        modelAllLayout.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(this, 20F),
                0, 0, Color.parseColor("#33FFFFFF")));

        ImageView lottieView = findViewByIds(R.id.view_lottie);
        lottieView.setImageDrawable(getDrawable(R.drawable.mode_img_1));

        //旋转
        ObjectAnimator rotation = ObjectAnimator.ofFloat(lottieView, "rotationY", 0f, 360f);
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setRepeatMode(ValueAnimator.RESTART);

        // 设置Z轴透视
        lottieView.setCameraDistance(25000);

        AnimatorSet animatorSet = new AnimatorSet();
        // The set's duration applies to the rotation, so one full turn takes 5000 ms before
        // restarting from 0.
        animatorSet.setDuration(5000);
        animatorSet.play(rotation);
        animatorSet.start();

        // Must exist before initData runs at the end of onCreate.
        adapter = new MedalListAdapter(this, medals, (groupType, number, has) -> openMedalDetail(groupType, number, has));
        medalRecycler.setLayoutManager(new LinearLayoutManager(this));
        medalRecycler.setAdapter(adapter);

        ModelCtrl.getInstance().syncFromDevice(new ResultListener() {
            @Override
            public void onResult(int resultCode, Object result) {
                // resultCode and result are ignored; activityRun stops a late callback from
                // reloading a screen that is no longer running.
                if(activityRun)
                    reloadData(WatchMedalActivity.this);
            }
        });

        initData();
    }
}
