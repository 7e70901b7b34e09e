/*
 * Shows up to two ActivitySummary entries side by side in one RecyclerView row: the first in the
 * left card, the second in the right. setItems stores the list and calls updateCards, which sets
 * each card's visibility from the list size and hands each entry to bindLeft or bindRight. Both
 * bind methods read the summary's integer fields as color and drawable resource ids, pick a layout
 * from LayoutItemType, and may load the card background asynchronously through Glide. A click on a
 * card sends the matching entry's getDistance value to the ResultListener, chosen by the clicked
 * view's id.
 */
package app.home2;

import app.util.FormatUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.entity.ActivitySummary;
import com.dorlebex.hitfitpro.main.entity.LayoutItemType;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

import app.callback.ResultListener;

public class DualCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Views of the left card. The right* fields below are the same set for the second entry,
     * looked up from the matching right_ ids.
     */
    public ConstraintLayout leftLayout;
    public ImageView leftTopIcon;
    public RelativeLayout leftBtnLayout;
    public ImageView leftBottomIcon;
    public TextView leftName;
    public TextView leftBottomValue;
    public TextView leftTopValue;
    public ConstraintLayout rightLayout;
    public ImageView rightTopIcon;
    public RelativeLayout rightBtnLayout;
    public ImageView rightBottomIcon;
    public TextView rightName;
    public TextView rightBottomValue;
    public TextView rightTopValue;
    /**
     * Held by reference. onClick indexes into it at click time, so it must still hold the entry
     * for whichever card was clicked.
     */
    public List<ActivitySummary> items;
    public Context context;
    public ResultListener listener;

    public DualCardHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        leftLayout = itemView.findViewById(R.id.left);
        leftTopIcon = itemView.findViewById(R.id.left_iv_top_icon);
        leftBtnLayout = itemView.findViewById(R.id.left_layout_btn);
        leftBottomIcon = itemView.findViewById(R.id.left_iv_bottom_icon);
        leftName = itemView.findViewById(R.id.left_tv_name);
        leftBottomValue = itemView.findViewById(R.id.left_bottom_value);
        leftTopValue = itemView.findViewById(R.id.left_top_value);

        rightLayout = itemView.findViewById(R.id.right);
        rightTopIcon = itemView.findViewById(R.id.right_iv_top_icon);
        rightBtnLayout = itemView.findViewById(R.id.right_layout_btn);
        rightBottomIcon = itemView.findViewById(R.id.right_iv_bottom_icon);
        rightName = itemView.findViewById(R.id.right_tv_name);
        rightBottomValue = itemView.findViewById(R.id.right_bottom_value);
        rightTopValue = itemView.findViewById(R.id.right_top_value);
    }

    /**
     * Two or more entries show both cards, one entry shows only the left card, and none hides
     * both. INVISIBLE rather than GONE keeps a hidden card's space in the layout. Entries past the
     * second are ignored. The list must be non-null, since size() is called without a check.
     */
    private void updateCards() {
        ActivitySummary leftItem = null;
        ActivitySummary rightItem = null;
        if (items.size() > 1) {
            rightLayout.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
            leftItem = items.get(0);
            rightItem = items.get(1);
        } else if (items.size() > 0) {
            rightLayout.setVisibility(View.INVISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
            leftItem = items.get(0);
        } else {
            leftLayout.setVisibility(View.INVISIBLE);
            rightLayout.setVisibility(View.INVISIBLE);
        }
        // A null entry makes the bind method return at once, so a hidden card keeps the views and
        // listener from its last bind.
        bindLeft(leftItem);
        bindRight(rightItem);
    }

    /**
     * Read only when a card is clicked, so it can be set before or after setItems.
     */
    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the left card's background, click listener and visible parts for one entry; a null
     * entry changes nothing.
     */
    public final void bindLeft(ActivitySummary item) {
        if (item == null) {
            return;
        }
        // A blank getUnit() selects the skin drawable main_conponent1. Otherwise Glide loads that
        // value and applies it when ready, so until then the card keeps whatever background it had
        // before.
        if (FormatUtils.isBlank(item.getUnit())) {
            Drawable drawable = skin.support.content.res.SkinCompatResources.getDrawable(context, R.drawable.main_conponent1);
            leftLayout.setBackground(drawable);
        } else {
            Glide.with(context).load(item.getUnit()).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    leftLayout.setBackground(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }
        // The listener is attached only after the null check, so this class gives no listener to a
        // card that never had an entry.
        leftLayout.setOnClickListener(this);
        // There is no default case, so any type not listed keeps the visibilities of the previous
        // bind. getSubtitle() fills the top value in TITLE_DATA, DATA_BUTTON and ICON_DATA, but
        // fills the bottom value in TITLE_ICON_DATA.
        LayoutItemType itemType = LayoutItemType.valueOf(item.getMaxHeartRate());
        switch (itemType) {
            case TITLE_DATA:
                leftTopIcon.setVisibility(View.GONE);
                leftBtnLayout.setVisibility(View.GONE);
                leftBottomIcon.setVisibility(View.GONE);
                leftName.setText(item.getTitle());
                leftName.setVisibility(View.VISIBLE);
                leftBottomValue.setVisibility(View.GONE);
                leftTopValue.setVisibility(View.VISIBLE);
                leftTopValue.setText(item.getSubtitle());
                break;
            case TITLE_ICON_DATA:
                leftTopIcon.setVisibility(View.VISIBLE);
                leftBtnLayout.setVisibility(View.GONE);
                leftBottomIcon.setVisibility(View.GONE);
                leftName.setText(item.getTitle());
                leftName.setVisibility(View.VISIBLE);
                leftBottomValue.setVisibility(View.VISIBLE);
                leftTopValue.setVisibility(View.GONE);
                leftBottomValue.setText(item.getSubtitle());
                // getSteps() is the drawable id for the top icon. An id of 0 leaves the image from
                // an earlier bind in place.
                if (item.getSteps() != 0) {
                    Drawable drawable = skin.support.content.res.SkinCompatResources.getDrawable(context, item.getSteps());
                    leftTopIcon.setImageDrawable(drawable);
                }
                break;
            case TITLE_BUTTON:
                leftTopIcon.setVisibility(View.GONE);
                leftBtnLayout.setVisibility(View.VISIBLE);
                leftBottomIcon.setVisibility(View.VISIBLE);
                leftName.setText(item.getTitle());
                leftName.setVisibility(View.VISIBLE);
                leftBottomValue.setVisibility(View.GONE);
                leftTopValue.setVisibility(View.GONE);
                // getCalories() is the drawable id for the button icon, with the same rule for 0.
                if (item.getCalories() != 0) {
                    Drawable drawable = skin.support.content.res.SkinCompatResources.getDrawable(context, item.getCalories());
                    leftBottomIcon.setImageDrawable(drawable);
                }
                // The button background must be a GradientDrawable; there is no null check here.
                // mutate gives this view its own drawable state, so the tint from getHeartRate()
                // stays on this button only. When that id is 0, the color from the previous bind
                // remains.
                GradientDrawable btnContent = (GradientDrawable) leftBtnLayout.getBackground().mutate();
                if (item.getHeartRate() != 0) {
                    btnContent.setColor(skin.support.content.res.SkinCompatResources.getColor(context, item.getHeartRate()));
                    leftBtnLayout.setBackground(btnContent);
                }
                break;
            // Differs from TITLE_BUTTON only in showing the subtitle in the top value instead of
            // the title in the name.
            case DATA_BUTTON:
                leftTopIcon.setVisibility(View.GONE);
                leftBtnLayout.setVisibility(View.VISIBLE);
                leftBottomIcon.setVisibility(View.VISIBLE);
                leftName.setVisibility(View.GONE);
                leftBottomValue.setVisibility(View.GONE);
                leftTopValue.setVisibility(View.VISIBLE);
                leftTopValue.setText(item.getSubtitle());
                if (item.getCalories() != 0) {
                    Drawable drawable = skin.support.content.res.SkinCompatResources.getDrawable(context, item.getCalories());
                    leftBottomIcon.setImageDrawable(drawable);
                }
                GradientDrawable btnContent2 = (GradientDrawable) leftBtnLayout.getBackground().mutate();
                if (item.getHeartRate() != 0) {
                    btnContent2.setColor(skin.support.content.res.SkinCompatResources.getColor(context, item.getHeartRate()));
                    leftBtnLayout.setBackground(btnContent2);
                }
                break;
            // Same as TITLE_ICON_DATA but without the name, and with the subtitle in the top value
            // instead of the bottom one.
            case ICON_DATA:
                leftTopIcon.setVisibility(View.VISIBLE);
                leftBtnLayout.setVisibility(View.GONE);
                leftBottomIcon.setVisibility(View.GONE);
                leftName.setVisibility(View.GONE);
                if (item.getSteps() != 0) {
                    Drawable drawable = skin.support.content.res.SkinCompatResources.getDrawable(context, item.getSteps());
                    leftTopIcon.setImageDrawable(drawable);
                }
                leftBottomValue.setVisibility(View.GONE);
                leftTopValue.setVisibility(View.VISIBLE);
                leftTopValue.setText(item.getSubtitle());
                break;
        }
    }

    /**
     * Stores the list by reference and redraws both cards at once. Calling it again with a shorter
     * list hides each card that no longer has an entry.
     */
    public void setItems(List<ActivitySummary> items) {
        this.items = items;
        updateCards();
    }

    /**
     * Mirrors bindLeft for the second entry, with the same type layouts and resource-id rules and
     * main_conponent2 as the default background. Its cases are listed in a different order, which
     * does not change the result. DATA_BUTTON here also writes the title into the hidden name
     * view.
     */
    public final void bindRight(ActivitySummary item) {
        if (item == null) {
            return;
        }
        if (FormatUtils.isBlank(item.getUnit())) {
            Drawable drawable = skin.support.content.res.SkinCompatResources.getDrawable(context, R.drawable.main_conponent2);
            rightLayout.setBackground(drawable);
        } else {
            Glide.with(context).load(item.getUnit()).into(new CustomTarget<Drawable>() {

                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    rightLayout.setBackground(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        }
        rightLayout.setOnClickListener(this);
        LayoutItemType itemType = LayoutItemType.valueOf(item.getMaxHeartRate());
        switch (itemType) {
            case ICON_DATA:
                rightTopIcon.setVisibility(View.VISIBLE);
                rightBtnLayout.setVisibility(View.GONE);
                rightBottomIcon.setVisibility(View.GONE);
                rightName.setVisibility(View.GONE);
                if (item.getSteps() != 0) {
                    Drawable drawable = skin.support.content.res.SkinCompatResources.getDrawable(context, item.getSteps());
                    rightTopIcon.setImageDrawable(drawable);
                }
                rightBottomValue.setVisibility(View.GONE);
                rightTopValue.setVisibility(View.VISIBLE);
                rightTopValue.setText(item.getSubtitle());
                break;
            case TITLE_BUTTON:
                rightTopIcon.setVisibility(View.GONE);
                rightBtnLayout.setVisibility(View.VISIBLE);
                rightBottomIcon.setVisibility(View.VISIBLE);
                rightName.setText(item.getTitle());
                rightName.setVisibility(View.VISIBLE);
                rightBottomValue.setVisibility(View.GONE);
                rightTopValue.setVisibility(View.GONE);
                if (item.getCalories() != 0) {
                    Drawable drawable = skin.support.content.res.SkinCompatResources.getDrawable(context, item.getCalories());
                    rightBottomIcon.setImageDrawable(drawable);
                }
                // Same rule as the left button: the background must be a GradientDrawable, it gets
                // its own mutated state, and the previous color stays when getHeartRate() is 0.
                GradientDrawable btnContent = (GradientDrawable) rightBtnLayout.getBackground().mutate();
                if (item.getHeartRate() != 0) {
                    btnContent.setColor(skin.support.content.res.SkinCompatResources.getColor(context, item.getHeartRate()));
                    rightBtnLayout.setBackground(btnContent);
                }
                break;
            case TITLE_DATA:
                rightTopIcon.setVisibility(View.GONE);
                rightBtnLayout.setVisibility(View.GONE);
                rightBottomIcon.setVisibility(View.GONE);
                rightName.setText(item.getTitle());
                rightName.setVisibility(View.VISIBLE);
                rightBottomValue.setVisibility(View.GONE);
                rightTopValue.setVisibility(View.VISIBLE);
                rightTopValue.setText(item.getSubtitle());
                break;
            case TITLE_ICON_DATA:
                rightTopIcon.setVisibility(View.VISIBLE);
                rightBtnLayout.setVisibility(View.GONE);
                rightBottomIcon.setVisibility(View.GONE);
                rightName.setText(item.getTitle());
                rightName.setVisibility(View.VISIBLE);
                rightBottomValue.setVisibility(View.VISIBLE);
                rightTopValue.setVisibility(View.GONE);
                rightBottomValue.setText(item.getSubtitle());
                if (item.getSteps() != 0) {
                    Drawable drawable = skin.support.content.res.SkinCompatResources.getDrawable(context, item.getSteps());
                    rightTopIcon.setImageDrawable(drawable);
                }
                break;
            case DATA_BUTTON:
                rightTopIcon.setVisibility(View.GONE);
                rightBtnLayout.setVisibility(View.VISIBLE);
                rightBottomIcon.setVisibility(View.VISIBLE);
                rightName.setText(item.getTitle());
                rightName.setVisibility(View.GONE);
                rightBottomValue.setVisibility(View.GONE);
                rightTopValue.setVisibility(View.VISIBLE);
                rightTopValue.setText(item.getSubtitle());
                if (item.getCalories() != 0) {
                    Drawable drawable = skin.support.content.res.SkinCompatResources.getDrawable(context, item.getCalories());
                    rightBottomIcon.setImageDrawable(drawable);
                }
                GradientDrawable btnContent2 = (GradientDrawable) rightBtnLayout.getBackground().mutate();
                if (item.getHeartRate() != 0) {
                    btnContent2.setColor(skin.support.content.res.SkinCompatResources.getColor(context, item.getHeartRate()));
                    rightBtnLayout.setBackground(btnContent2);
                }
                break;
        }
    }

    /**
     * Picks the entry by the clicked view's id: the left card sends items[0] and the right card
     * sends items[1]. The index is read without a check, so items must still hold that entry when
     * the click arrives. With no listener, the click is dropped.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left) {
            if (listener != null) {
                listener.onCallBack(items.get(0).getDistance());
            }
        } else if (v.getId() == R.id.right) {
            if (listener != null) {
                listener.onCallBack(items.get(1).getDistance());
            }
        }
    }
}
