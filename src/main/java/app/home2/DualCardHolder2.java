/*
 * Binds up to two ActivitySummary items into one RecyclerView row, with a left card and a right
 * card, and forwards card clicks to a ResultListener. setData stores the list and calls
 * refreshItems. refreshItems puts index 1 on the left card and index 0 on the right card.
 * bindLeftCard and bindRightCard then choose which child views show from the LayoutItemType
 * decoded from getMaxHeartRate. Several int fields of the item are used as resource ids:
 * getCalories and getSteps as drawables, getHeartRate and getDuration as colors, and a value of 0
 * keeps whatever resource the view already had. onClick rereads the stored list with the same
 * index mapping.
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.entity.ActivitySummary;
import com.dorlebex.hitfitpro.main.entity.LayoutItemType;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

import app.callback.ResultListener;

public class DualCardHolder2 extends RecyclerView.ViewHolder implements View.OnClickListener {


    /**
     * Raw list of ActivitySummary elements, cast on every access. setData replaces it and onClick
     * reads it again, so clicks always act on the last bound list.
     */
    public List items;

    public final ConstraintLayout leftLayout;
    public final ImageView leftTopIcon;
    public final TextView leftName;
    public final TextView leftBottomValue;
    public final TextView leftTopValue;

    public final TextView leftTopValueText;
    public final RelativeLayout leftButtonLayout;
    public final ImageView leftBottomIcon;

    public final ConstraintLayout rightLayout;
    public final TextView rightName;
    public final RelativeLayout rightButtonLayout;
    public final ImageView rightButtonIcon;
    public final TextView rightValue;

    /**
     * May be null; onClick checks it before each call.
     */
    public ResultListener listener;
    public Context context;

    public DualCardHolder2(View itemView) {
        super(itemView);
        context = itemView.getContext();
        leftLayout = itemView.findViewById(R.id.left);
        leftTopIcon = itemView.findViewById(R.id.left_iv_top_icon);
        leftButtonLayout = itemView.findViewById(R.id.left_layout_btn);
        leftBottomIcon = itemView.findViewById(R.id.left_iv_bottom_icon);
        leftName = itemView.findViewById(R.id.left_tv_name);
        leftBottomValue = itemView.findViewById(R.id.left_bottom_value);
        leftTopValue = itemView.findViewById(R.id.left_top_value);
        leftTopValueText = itemView.findViewById(R.id.left_tv_top_value);
        rightLayout = itemView.findViewById(R.id.right);
        rightName = itemView.findViewById(R.id.right_tv_name);
        rightValue = itemView.findViewById(R.id.right_tv_value);
        rightButtonLayout = itemView.findViewById(R.id.right_layout_btn);
        rightButtonIcon = itemView.findViewById(R.id.right_iv_layout_btn_icon);
    }

    /**
     * Recolors a button background with the color resource id taken from getHeartRate. It does
     * nothing for a null item, a missing background or an id of 0. mutate() runs before setColor
     * so the new color does not spread to other views sharing the same drawable state. The cast
     * requires the background to be a GradientDrawable.
     */
    private void tintButton(RelativeLayout layout, ActivitySummary item) {
        if (item != null) {
            GradientDrawable gd2 = (GradientDrawable) layout.getBackground();
            if (gd2 != null && item.getHeartRate() != 0) {
                gd2.mutate();
                gd2.setColor(SkinCompatResources.getColor(context, item.getHeartRate()));
                layout.setBackground(gd2);
            }
        }
    }

    /**
     * 刷新item
     */
    private void refreshItems() {
        // Listeners are attached on every refresh, even when a card ends up hidden.
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        ActivitySummary leftItem = null;
        ActivitySummary rightItem = null;
        // With a null or empty list neither branch runs, so both cards keep the visibility and
        // content of the previous bind.
        if (items != null) {
            if (items.size() > 1) {
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                // The order is reversed, so with two items the left card shows items[1] and the
                // right card shows items[0]; onClick uses the same mapping. Any items after index
                // 1 are ignored.
                leftItem = (ActivitySummary) items.get(1);
                rightItem = (ActivitySummary) items.get(0);
            } else if (items.size() > 0) {
                // A single item always goes to the right card, and the left card is removed from
                // layout with GONE.
                leftLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.VISIBLE);
                rightItem = (ActivitySummary) items.get(0);
            }
        }
        if (leftItem != null) {
            bindLeftCard(leftItem);
        }
        if (rightItem != null) {
            bindRightCard(rightItem);
        }
    }

    private void bindLeftCard(ActivitySummary item) {
        // The card background is reset to the fixed diet-plan drawable on every bind, before any
        // per-type changes.
        Drawable drawable = SkinCompatResources.getDrawable(context, R.drawable.main_conponent_diet_plan);
        leftLayout.setBackground(drawable);
        if (item.getCalories() != 0) {
            drawable = SkinCompatResources.getDrawable(context, item.getCalories());
            leftBottomIcon.setImageDrawable(drawable);
        }
        // The view layout is chosen by the LayoutItemType decoded from getMaxHeartRate. A type
        // without a case here leaves the left views as the last bind set them.
        switch (LayoutItemType.valueOf(item.getMaxHeartRate())) {
            case TITLE_DATA:
                leftName.setText(item.getTitle());
                leftTopValue.setVisibility(View.VISIBLE);
                leftName.setVisibility(View.VISIBLE);
                leftTopValueText.setVisibility(View.GONE);
                // falls through to the shared data layout
            case TITLE_ICON_DATA:
            case ICON_DATA:
            case DATA_BUTTON:
                // For TITLE_DATA this shared block runs after the lines above, so the final state
                // has leftTopValue GONE and the title set twice.
                leftName.setText(item.getTitle());
                leftTopValue.setVisibility(View.GONE);
                String subtitle = item.getSubtitle();
                leftBottomValue.setText(subtitle);
                // A step id of 0 keeps the top icon from an earlier bind of this recycled holder.
                if (item.getSteps() != 0) {
                    drawable = SkinCompatResources.getDrawable(context, item.getSteps());
                    leftTopIcon.setImageDrawable(drawable);
                }
                leftBottomValue.setVisibility(View.VISIBLE);
                leftButtonLayout.setVisibility(View.GONE);
                leftTopIcon.setVisibility(View.VISIBLE);
                if (item.getCalories() != 0) {
                    drawable = SkinCompatResources.getDrawable(context, item.getCalories());
                    leftBottomIcon.setImageDrawable(drawable);
                }
                break;
            // Shows only the name and the button, hides both value views and the top icon, then
            // tints the button through tintButton.
            case TITLE_BUTTON:
                leftName.setText(item.getTitle());
                leftTopValue.setVisibility(View.GONE);
                leftBottomValue.setVisibility(View.GONE);
                leftButtonLayout.setVisibility(View.VISIBLE);
                leftTopIcon.setVisibility(View.GONE);
                if (item.getCalories() != 0) {
                    drawable = SkinCompatResources.getDrawable(context, item.getCalories());
                    leftBottomIcon.setImageDrawable(drawable);
                }
                tintButton(leftButtonLayout, item);
                break;
        }
    }

    private void bindRightCard(ActivitySummary item) {
        if (item != null) {
            // mutate() gives this card its own copy of the background before recoloring.
            // getBackground must return a non-null GradientDrawable here, or the cast or the call
            // fails.
            GradientDrawable drawable = (GradientDrawable) rightLayout.getBackground().mutate();
            // A color resource id of 0 leaves the existing fill unchanged.
            if (item.getDuration() != 0) {
                drawable.setColor(SkinCompatResources.getColor(context, item.getDuration()));
            }
            if (item.getCalories() != 0) {
                Drawable drawable2 = SkinCompatResources.getDrawable(context, item.getCalories());
                rightButtonIcon.setImageDrawable(drawable2);
            }
            // Tints the button like tintButton, but without its null-background check.
            GradientDrawable gd2 = (GradientDrawable) rightButtonLayout.getBackground().mutate();
            if (item.getHeartRate() != 0) {
                gd2.setColor(SkinCompatResources.getColor(context, item.getHeartRate()));
            }
            switch (LayoutItemType.valueOf(item.getMaxHeartRate())) {
                case DATA_BUTTON:
                    rightName.setVisibility(View.GONE);
                    rightValue.setVisibility(View.VISIBLE);
                    rightButtonLayout.setVisibility(View.VISIBLE);
                    String text = item.getSubtitle();
                    // Splits a slash value over three lines, for example "120/80" becomes "120",
                    // "/" and "80". A value such as "120/" splits to one part, fails the length
                    // check and leaves the previous text. A null subtitle throws at contains.
                    if (text.contains("/")) {
                        String[] txts = text.split("/");
                        if (txts.length > 1) {
                            rightValue.setText(txts[0] + "\n" + "/" + "\n" + txts[1]);
                        }
                    } else {
                        rightValue.setText(text);
                    }
                    break;
                // Shows the title in the name view and keeps the button visible.
                case TITLE_BUTTON:
                    rightName.setVisibility(View.VISIBLE);
                    rightValue.setVisibility(View.GONE);
                    rightName.setText(item.getTitle());
                    rightButtonLayout.setVisibility(View.VISIBLE);
                    break;
                case ICON_DATA:
                case TITLE_DATA:
                    // A blank subtitle shows the title in the name view. Otherwise the subtitle
                    // goes to the value view and the name is hidden.
                    if (FormatUtils.isBlank(item.getSubtitle())) {
                        rightName.setVisibility(View.VISIBLE);
                        rightName.setText(item.getTitle());
                    } else {
                        rightName.setVisibility(View.GONE);
                        rightValue.setVisibility(View.VISIBLE);
                        rightValue.setText(item.getSubtitle());
                    }
                    rightButtonLayout.setVisibility(View.GONE);
                    // Repeats the blank test so the value view is also hidden in the title case,
                    // which the first branch leaves untouched.
                    if (FormatUtils.isBlank(item.getSubtitle())) {
                        rightName.setVisibility(View.VISIBLE);
                        rightValue.setVisibility(View.GONE);
                        rightName.setText(item.getTitle());
                    }
                    break;
            }
        }
    }

    /**
     * Sets the callback notified when a card is clicked.
     */

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Bind data to the component.
     */

    public void setData(List items) {
        // Rebinds at once. A null or empty list leaves all views as they were.
        this.items = items;
        refreshItems();
    }


    @Override
    public void onClick(View v) {
        // A click on the left card reports items[1]. Any other view id, including the right card,
        // reports items[0]. The size checks guard against the list having shrunk since the last
        // bind.
        if (v.getId() == R.id.left) {
            if (listener != null && items != null && items.size() > 1) {
                listener.onCallBack(((ActivitySummary) items.get(1)).getDistance());
            }
        } else {
            if (listener != null && items != null && items.size() > 0) {
                listener.onCallBack(((ActivitySummary) items.get(0)).getDistance());
            }
        }
    }
}
