/*
 * Shows step-by-step background-running instructions for one manufacturer, chosen by the "type"
 * int extra. initView builds a list containing one tip text followed by four numbered picture
 * entries, then hands it to BackgroundItemAdapter in a vertical RecyclerView. onCreate must look
 * up the title and list views before calling initView, because initView writes to both.
 */
package com.dorlebex.hitfitpro.backgroup;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import app.ui.background.BackgroundItem;
import app.ui.background.BackgroundItemAdapter;

import skin.support.content.res.SkinCompatResources;

public class RunBackgroundItemActivity extends BaseActivity implements View.OnClickListener {
    public ImageView backButton;
    public RecyclerView recyclerView;
    public TextView titleView;
    private void initView() {
        List<BackgroundItem> list = new ArrayList<>();
        // A missing extra defaults to 0, which shows the Samsung instructions.
        int type = getIntent().getIntExtra("type",  0);
        if (type == 0) {
            titleView.setText("Samsung");
            // The tip entry passes 0 where the picture entries pass a drawable id.
            list.add(new BackgroundItem(getString(R.string.runBackground_samsungRunStepTip), 0));
            // Each label is the picture string plus the step number, for example the picture text
            // followed by " 1:".
            list.add(new BackgroundItem(getString(R.string.runBackground_pic) + " 1:", R.drawable.image_a1));
            list.add(new BackgroundItem(getString(R.string.runBackground_pic) + " 2:", R.drawable.image_a2));
            list.add(new BackgroundItem(getString(R.string.runBackground_pic) + " 3:", R.drawable.image_a3));
            list.add(new BackgroundItem(getString(R.string.runBackground_pic) + " 4:", R.drawable.image_a4));
        } else if (type == 1) {
            titleView.setText("Huawei");
            list.add(new BackgroundItem(getString(R.string.runBackground_huaweiRunStepTip), 0));
            list.add(new BackgroundItem(getString(R.string.runBackground_pic) + " 1:", R.drawable.image_s1));
            list.add(new BackgroundItem(getString(R.string.runBackground_pic) + " 2:", R.drawable.image_s2));
            list.add(new BackgroundItem(getString(R.string.runBackground_pic) + " 3:", R.drawable.image_s3));
            list.add(new BackgroundItem(getString(R.string.runBackground_pic) + " 4:", R.drawable.image_s4));
        } else if (type == 2) {
            titleView.setText("Xiaomi");
            list.add(new BackgroundItem(getString(R.string.runBackground_xiaomiRunStepTip), 0));
            list.add(new BackgroundItem(getString(R.string.runBackground_pic) + " 1:", R.drawable.image_m1));
            list.add(new BackgroundItem(getString(R.string.runBackground_pic) + " 2:", R.drawable.image_m2));
            list.add(new BackgroundItem(getString(R.string.runBackground_pic) + " 3:", R.drawable.image_m3));
            list.add(new BackgroundItem(getString(R.string.runBackground_pic) + " 4:", R.drawable.image_m4));
        }
        BackgroundItemAdapter backgroundItemAdapter = new BackgroundItemAdapter(list, this);
        // LinearLayoutManager without an orientation argument stacks items vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(backgroundItemAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_run_background_item);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        titleView = (TextView) findViewByIds(R.id.tv_title);
        recyclerView = (RecyclerView) findViewByIds(R.id.recycler_content);
        backButton.setOnClickListener(this);
        backButton.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
        // Runs last because it uses titleView and recyclerView, which are assigned just above.
        initView();
    }
}
