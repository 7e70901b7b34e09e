/*
 * Shows the outcome of a two-player PK match passed in as JSON under the "data" extra. onCreate
 * parses it into a BalanceEntity and closes the screen if parsing fails or the entity or its
 * player list is null. Otherwise it finds the current user's entry by web id and puts it on the
 * blue side, with the other entry on the red side. It then sets the progress bar from calcProgress
 * and loads circular avatars through Glide, falling back to a first-letter badge when a load
 * fails. winOrFail switches between the win and loss layouts, and showWinText builds the
 * highlighted winner message.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import app.data.DataManager;
import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.side.leaderboard.pk.view.PKProgressView;
import com.dorlebex.http.utils.leader.entity.BalanceEntity;
import com.dorlebex.http.utils.leader.entity.PkPlayer;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class PKBalanceActivity extends BaseActivity implements View.OnClickListener {

    public ImageView closeButton;
    public TextView redIconText;
    public TextView blueIconText;
    public TextView iconText;
    public TextView blueValue;
    public TextView redValue;
    public ImageView icon;
    public ImageView pkFailIcon;
    public ImageView redIcon;
    public ImageView blueIcon;
    public ImageView winBg;
    public TextView descText;
    public TextView nameText;
    public PKProgressView progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_balance_1);

        closeButton = findViewByIds(R.id.iv_close);

        redIconText = findViewByIds(R.id.tv_red_icon);
        blueIconText = findViewByIds(R.id.tv_blue_icon);
        icon = findViewByIds(R.id.iv_icon);
        pkFailIcon = findViewByIds(R.id.pk_fail);
        redIcon = findViewByIds(R.id.red_icon);
        blueIcon = findViewByIds(R.id.blue_icon);
        winBg = findViewByIds(R.id.pk_win_bg);
        blueValue = findViewByIds(R.id.tv_blue_value);
        redValue = findViewByIds(R.id.tv_red_value);
        iconText = findViewByIds(R.id.tv_icon);
        progressView = findViewByIds(R.id.view_pk_progress);
        descText = findViewByIds(R.id.tv_text1);
        nameText = findViewByIds(R.id.tv_name);

        closeButton.setOnClickListener(this);
        // The background colour is read through SkinCompatResources so the button follows the
        // active skin.
        closeButton.setBackground(ShapeUtils.createShape(0,
                DensityUtils.dpToPx(this, 15.0F),
                0,
                0,
                SkinCompatResources.getColor(this, R.color.personal_back_bg)));

        // Track colour for the progress bar, also taken from the skin.
        progressView.setBgColor(SkinCompatResources.getColor(this, R.color.theme_text_color3));

        BalanceEntity responseEntity = null;
        try {
            // With no extra this is null; Gson returns null for null input, and the null check
            // below then closes the screen.
            String data = getIntent().getStringExtra("data");
            Gson gson = new Gson();
            responseEntity = gson.fromJson(data, BalanceEntity.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            finish();
            return;
        }
        if (responseEntity == null) {
            finish();
            return;
        }
        // getData2 holds the players; without it there is nothing to compare, so the screen
        // closes.
        List<PkPlayer> playerEntityList = responseEntity.getData2();
        if (playerEntityList == null) {
            finish();
            return;
        }

        // With fewer than two entries the views keep their inflated state.
        if (playerEntityList.size() > 1) {
            // The current user's web id decides which of the two entries is "ours".
            String webId = DataManager.getInstance().getWebIdByUser(DataManager.getInstance().getCurrentUserId());
            PkPlayer winPlayer;
            PkPlayer losePlayer;
            // winPlayer is the current user's entry, not necessarily the higher scorer. If the
            // first entry's user id doesn't match, the second entry is taken as the user's without
            // checking it. getUserId must not be null here.
            if (playerEntityList.get(0).getUserId().equals(webId)) {
                winPlayer = playerEntityList.get(0);
                losePlayer = playerEntityList.get(1);
            } else {
                losePlayer = playerEntityList.get(0);
                winPlayer = playerEntityList.get(1);
            }

            // Our score is passed first, so a higher own score pushes progress above 50.
            progressView.setProgress(calcProgress(winPlayer.getData(), losePlayer.getData()));
            redIconText.setBackground(ShapeUtils.createShape(
                    0,
                    DensityUtils.dpToPx(this, 30.0F),
                    0,
                    0,
                    SkinCompatResources.getColor(this, R.color.theme_color)));
            blueIconText.setBackground(ShapeUtils.createShape(
                    0,
                    DensityUtils.dpToPx(this, 40.0F),
                    0,
                    0,
                    SkinCompatResources.getColor(this, R.color.theme_color)));
            iconText.setBackground(ShapeUtils.createShape(
                    0,
                    DensityUtils.dpToPx(this, 66.0F),
                    0,
                    0,
                    SkinCompatResources.getColor(this, R.color.theme_color)));

            RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());

            // The letter badges start hidden; only the failure listeners below make them visible.
            redIconText.setVisibility(View.GONE);
            blueIconText.setVisibility(View.GONE);

            // Our avatar goes into the blue slot. On failure the image turns INVISIBLE, keeping
            // its space, and the badge shows the uppercased first letter of the name. An empty
            // name leaves the badge text as inflated. Returning false lets Glide go on handling
            // the target as usual.
            Glide.with(this).load(winPlayer.getHeadUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            blueIcon.setVisibility(View.INVISIBLE);
                            blueIconText.setVisibility(View.VISIBLE);

                            if (winPlayer.getName().length() > 0)
                                blueIconText.setText(winPlayer.getName().substring(0, 1).toUpperCase());
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).apply(requestOptions).into(blueIcon);
            // Same fallback for the opponent in the red slot.
            Glide.with(this).load(losePlayer.getHeadUrl())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            redIcon.setVisibility(View.INVISIBLE);
                            redIconText.setVisibility(View.VISIBLE);
                            if (losePlayer.getName().length() > 0)
                                redIconText.setText(losePlayer.getName().substring(0, 1).toUpperCase());

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).apply(requestOptions).into(redIcon);
            // The casts truncate the scores, so 12.9 displays as "12".
            blueValue.setText(String.valueOf((int) winPlayer.getData()));
            redValue.setText(String.valueOf((int) losePlayer.getData()));

            String iconUrl = null;
            String userNick = null;
            boolean winFlag = false;
            // This counts as a win only when the total is positive and our score is at least the
            // opponent's. For example, 5 vs 5 wins, 0 vs 0 loses and 3 vs 7 loses.
            if (winPlayer.getData() + losePlayer.getData() > 0 && winPlayer.getData() >= losePlayer.getData()) {
                iconUrl = winPlayer.getHeadUrl();
                userNick = winPlayer.getName();
                winFlag = true;
            } else {
                iconUrl = losePlayer.getHeadUrl();
                userNick = losePlayer.getName();
            }
            // This must run before the GONE below, because winOrFail(true) makes iconText visible.
            // The later call hides the letter badge unless the avatar load fails.
            winOrFail(winFlag);
            if (winFlag) {
                nameText.setText(userNick);
                iconText.setVisibility(View.GONE);

                // userNick is reassigned above, so a final copy is needed for the anonymous
                // listener.
                final String userNick1 = userNick;
                Glide.with(this).load(iconUrl)
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                icon.setVisibility(View.INVISIBLE);
                                iconText.setVisibility(View.VISIBLE);
                                if (userNick1.length() > 0)
                                    iconText.setText(userNick1.substring(0, 1).toUpperCase());
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                return false;
                            }
                        }).apply(requestOptions).into(icon);

                // The quoted number is inserted into the template and then coloured by
                // showWinText.
                showWinText("“1”");
            } else {
                descText.setText(getString(R.string.pkLeader_loseBattleDesc));
            }

        }
    }

    /**
     * Joins three strings into one template and formats number into it. It then colours the first
     * occurrence of number with the skin's personal_rank_game_bg colour.
     */
    public final void showWinText(String number) {
        String text = getResources().getString(R.string.pkLeader_bigWin)
                + "\n" + getString(R.string.pkLeader_winnerGet)
                + " " + getString(R.string.pkLeader_congratulate);
        String formattedText = String.format(text, number);

        SpannableString spannableString = null;
        try {
            spannableString = new SpannableString(formattedText);
            int index = formattedText.indexOf(number);
            // If number is not found, indexOf gives -1 and setSpan throws. The catch then sets
            // plain text, and the line after the try replaces it with the formatted string without
            // colour.
            spannableString.setSpan(new ForegroundColorSpan(SkinCompatResources.getColor(this, R.color.personal_rank_game_bg)), index, index + number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
            descText.setText(text);
        }

        descText.setText(spannableString);
    }

    /**
     * A win shows the background, avatar, name and badge and hides the fail icon; a loss does the
     * reverse.
     */
    public void winOrFail(boolean win) {
        if (win) {
            pkFailIcon.setVisibility(View.INVISIBLE);
            winBg.setVisibility(View.VISIBLE);
            icon.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
            iconText.setVisibility(View.VISIBLE);
        } else {
            winBg.setVisibility(View.INVISIBLE);
            icon.setVisibility(View.INVISIBLE);
            nameText.setVisibility(View.INVISIBLE);
            iconText.setVisibility(View.INVISIBLE);
            pkFailIcon.setVisibility(View.VISIBLE);
        }
    }

    // Maps the score gap onto 0..100, where 50 is a tie and a gap of 8000 or more hits the limit.
    private int calcProgress(float winScore, float loseScore) {
        float maxValue = 8000;
        int progressMax = 100;
        int defaultProgress = 50;

        float subValue = winScore - loseScore;
        float progressSub = subValue / maxValue;
        if (progressSub < -1) {
            progressSub = -1;
        } else if (progressSub > 1) {
            progressSub = 1;
        }
        // progressMax / 2 is the integer 50. For example, 4000 vs 0 gives 0.5, times 50 is 25,
        // plus 50 is 75. A gap of -10000 clamps to -1 and gives 0. The cast truncates, so a gap of
        // 100 gives 0.625, which becomes 0, so the result is 50.
        return (int) (progressSub * (progressMax / 2)) + defaultProgress;
    }

    @Override
    public void onClick(View v) {
        // Only the close button has this listener, but the id is still checked.
        if (v.getId() == R.id.iv_close) {
            finish();
        }
    }
}
