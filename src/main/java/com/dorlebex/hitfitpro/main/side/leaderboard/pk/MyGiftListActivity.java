/*
 * Lists the user's gift keys in a three-column grid. The "data" extra is a JSON object whose keys
 * are gift types and whose values are counts, and the "point" extra is the point total shown at
 * the top. Each listed gift is packed into a PkMemberInfo: score carries the gift type and rank
 * carries points divided by 5. The adapter is created before initData runs, because initData
 * notifies it. Back finishes the activity, and the use-points link opens MainActivity and posts a
 * JumpEvent.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.entity.PkMemberInfo;

import org.greenrobot.eventbus.EventBus;
import event.JumpEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import skin.support.content.res.SkinCompatResources;

/**
 * @Description 我的礼品列表
 */
public class MyGiftListActivity extends BaseActivity implements GiftAdapter.Callback2, View.OnClickListener {

    public ImageView backButton;
    public RecyclerView recyclerView;
    public TextView usePointsText;
    public TextView totalValue;

    public GiftAdapter adapter;
    /**
     * Raw list of PkMemberInfo rows that is handed to the adapter and filled by initData.
     */
    public List gifts = new ArrayList<PkMemberInfo>();
    public String data = "";
    public int points;

    /**
     * A key is skipped only when its count is 0 and points are below 5. For example, key "2" with
     * count 0 and 12 points is still listed. Malformed JSON or a non-numeric key lands in the
     * catch block, which ends the loop and skips the notify.
     */
    private void initData() {
        try {
            JSONObject jsonData = new JSONObject(data);
            for (Iterator<String> it = jsonData.keys(); it.hasNext(); ) {
                String key = it.next();
                if (jsonData.getInt(key) == 0 && points < 5) {
                } else {
                    //key是礼品
                    PkMemberInfo info = new PkMemberInfo();
                    info.setTimestamp(System.currentTimeMillis());
                    info.setOnline(false);
                    info.setAvatarUrl("");
                    info.setScore(Integer.parseInt(key));//礼品类型
                    // Integer division: 12 points gives 2, and 4 points gives 0.
                    info.setRank(points / 5);
                    gifts.add(info);
                }
            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_my_gift_list);
        backButton = findViewByIds(R.id.iv_back);
        recyclerView = findViewByIds(R.id.recycler_view);
        usePointsText = findViewByIds(R.id.tv_use_points);
        totalValue = findViewByIds(R.id.total_value);

        adapter = new GiftAdapter(this, gifts, this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);

        data = getIntent().getStringExtra("data");
        // Defaults to 0 when the extra is absent.
        points = getIntent().getIntExtra("point", 0);

        backButton.setOnClickListener(this);
        usePointsText.setOnClickListener(this);

        usePointsText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        usePointsText.getPaint().setAntiAlias(true);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        totalValue.setText(String.valueOf(points));

        // 显示礼品列表
        initData();
    }

    @Override
    public void onClick(View view) {
        // Every other registered view lands in the else branch, and here that is only
        // tv_use_points.
        if (view.getId() == R.id.iv_back) {
            finish();
        } else {
            // 跳转到首页
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            EventBus.getDefault().post(new JumpEvent());
        }
    }

    @Override
    public void onItemClick(int position) {

    }
}
