/*
 * Shows the dials of one category, passed as a JSON string in the "data" extra, in a three-column
 * grid. onCreate parses the string into a DialCategory, sets the title and description, and copies
 * the category's classifyId onto each of its StyleBriefs. Tapping a dial opens
 * WatchFaceItemActivity with that brief and stores the category title in prefs under
 * dialItemTitle. If the extra is blank or the JSON is malformed, the grid gets no adapter and the
 * title and description stay unset.
 */
package com.dorlebex.hitfitpro.dial;

import app.ble.callback.ResultCallback;
import app.dial.adapter.DialListAdapter2;
import app.prefs.PrefKeys;
import app.ui.PrefsUtil;
import app.util.FormatUtils;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.DialCategory;
import com.dorlebex.http.utils.ble.entity.StyleBrief;

import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class WatchFaceMoreActivity extends BaseActivity {
    public ImageView backImage;
    public TextView titleText;

    public TextView contentText;

    public RecyclerView dialRecycler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watch_face_more);

        contentText = (TextView) findViewByIds(R.id.tv_dialTitleContent);
        dialRecycler = (RecyclerView) findViewByIds(R.id.rlv_dial);

        backImage = (ImageView) findViewByIds(R.id.iv_back);
        backImage.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));

        titleText = (TextView) findViewByIds(R.id.tv_title);

        backImage.setOnClickListener(v -> onBackClicked(v));

        List<StyleBrief> list = new ArrayList<>();
        // A missing extra is treated like a blank one by the isBlank check below.
        String msg = getIntent().getStringExtra("data");

        if( !FormatUtils.isBlank(msg) ){
            try {
                // Only a JsonSyntaxException from this parse is caught; it skips all of the setup
                // below.
                DialCategory message = new Gson().fromJson(msg, DialCategory.class);

                titleText.setText(message.getTitle());

                for(int i=0;i<message.getStyleBriefs().size();i++){
                    StyleBrief brief = message.getStyleBriefs().get(i);
                    // The category id is copied onto each brief, so the brief sent to the detail
                    // screen carries it.
                    brief.setClassifyId(message.getClassifyId());
                    list.add(brief);
                }

                // Three dials per row.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);

                dialRecycler.setLayoutManager(gridLayoutManager);
                dialRecycler.setItemAnimator(new DefaultItemAnimator());

                DialListAdapter2 adapter = new DialListAdapter2(list,this,new ResultCallback() {
                    @Override
                    public void onResult(StyleBrief result) {
                        Intent intent = new Intent(WatchFaceMoreActivity.this, WatchFaceItemActivity.class);
                        intent.putExtra("isDiy",false);
                        intent.putExtra("WatchFaceMessage", result);
                        startActivity(intent);

                        // message is captured by the callback, so each tap stores this category's
                        // title, after the detail screen has been started.
                        PrefsUtil.putString2(HitFitApplication.getInstance(), PrefKeys.dialItemTitle, message.getTitle());

                    }
                });

                dialRecycler.setAdapter(adapter);
                contentText.setText(message.getContent());
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

}
