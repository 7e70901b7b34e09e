/*
 * Shows the reward opened from a gift exchange. onCreate parses the "data" extra into a
 * GiftEntity, takes the first item of its data2 list, sets the caption from the item's type and
 * plays the item's picture as a GIF. The item type is kept in giftType, which onClick later reads.
 * Tapping close finishes the activity. Tapping the underlined detail text opens MainActivity with
 * the JUMP_WATCH extra and posts a JumpEvent, but only for a watch-face gift (type 1).
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.MainActivity;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.http.utils.leader.entity.GiftEntity;

import org.greenrobot.eventbus.EventBus;
import event.JumpEvent;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * @Description 兑换开箱页面
 */
public class GiftOpenActivity extends BaseActivity implements View.OnClickListener {

    public TextView detailText;
    public ImageView closeButton;
    public ImageView textImage;
    public TextView textView;
    public ImageView gifView;

    /**
     * Holds 0 until onCreate reads a first gift item, so with no item the detail link does
     * nothing.
     */
    public int giftType;//礼品类型

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close) {
            finish();
        }
        if (view.getId() == R.id.tv_text_detail) {
            // 礼品类型：1：表盘，2：游戏背景，3：应用背景，4：睡眠音乐
            if (giftType == 1) {
                // NEW_TASK is set because this starts MainActivity for the watch-face screen. The
                // activity itself is not finished, so it stays on the back stack behind
                // MainActivity.
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("JUMP_WATCH", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // Posted on the default EventBus after the start, so any registered subscriber can
                // react to the jump.
                EventBus.getDefault().post(new JumpEvent());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_gift_open);
        detailText = findViewByIds(R.id.tv_text_detail);
        closeButton = findViewByIds(R.id.iv_close);
        textImage = findViewByIds(R.id.iv_text_img);
        gifView = findViewByIds(R.id.gif_view);
        textView = findViewByIds(R.id.tv_text);

        // Malformed JSON throws and finishes the activity before any listener is set. A missing
        // extra makes Gson return null, which is handled by the null check further down.
        String dataJson = getIntent().getStringExtra("data");
        GiftEntity giftEntity = null;
        try {
            giftEntity = new Gson().fromJson(dataJson, GiftEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            finish();
            return;
        }

        // setFlags replaces every paint flag with the underline alone, which is why anti-aliasing
        // is switched back on in the next step.
        detailText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        detailText.getPaint().setAntiAlias(true);

        closeButton.setOnClickListener(this);
        detailText.setOnClickListener(this);

        // The background is built by ShapeUtils from 15dp converted to pixels and the skin's
        // personal_back_bg color, so it follows the current skin.
        closeButton.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this, 15.0F), 0, 0
                , SkinCompatResources.getColor(this, R.color.personal_back_bg)
        ));

        if (giftEntity != null) {
            List<GiftEntity.GiftItem> lib = giftEntity.getData2();
            // Only the first gift is shown. With a null or empty list, the caption, image and GIF
            // keep their layout state.
            if (lib != null && lib.size() > 0) {
                GiftEntity.GiftItem item = lib.get(0);
                textImage.setVisibility(View.VISIBLE);
                giftType = item.getType();
                switch (giftType) {
                    case 1:
                        // The key count "1" is inserted into the localized format string.
                        String str = String.format(getString(R.string.pkLeader_getwatchfaceKey), "1");
                        textView.setText(str);
                        break;
                    case 2:
                        textView.setText("Get 1 game theme key");
                        break;

                    case 3:
                        textView.setText("Get 1 app theme key");
                        break;
                    case 4:
                        textView.setText("Get 1 sleep music key");
                        break;
                    // Any other type leaves the caption as laid out.
                    default:
                        break;
                }
                // With disk caching off, the GIF is fetched again on each open instead of being
                // stored on disk.
                RequestOptions requestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.NONE);

                Glide.with(this).asGif()
                        .apply(requestOptions)
                        .listener(glideListener)
                        .load(item.getPicUrl())
                        .into(gifView);
            }
        }
    }

    /**
     * Both callbacks return false, so Glide still does its own handling: it puts the loaded GIF
     * into gifView, or shows its error handling on failure.
     */
    public RequestListener glideListener = new RequestListener() {

        public boolean handleResourceReady(
            Drawable resource, Object model, Target target,
            DataSource dataSource, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            // The cast holds because asGif() produces a GifDrawable, which is a Drawable.
            return handleResourceReady((Drawable) resource, model, target, dataSource, isFirstResource);
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            return false;
        }
    };
}
