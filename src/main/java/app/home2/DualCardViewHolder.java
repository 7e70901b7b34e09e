/*
 * Binds a row of up to two summary cards from a list of ActivitySummary items and reports taps on
 * them. setItems stores the list, binds item 0 into the left card and item 1 into the right card,
 * and hides the right card when only one item exists. Each card reads its layout type from
 * getMaxHeartRate() and its skinned colors and drawables from integer resource ids in the
 * summary's other fields, where an id of 0 is skipped. onClick finds the tapped card's item in the
 * stored list again and passes its getDistance() value to callback.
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

public class DualCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public Context context;
    /**
     * Optional: onClick checks it for null, so taps before setCallback are ignored.
     */
    public ResultListener callback;
    public final ConstraintLayout leftLayout;
    public final ImageView leftTopIcon;
    public final RelativeLayout leftButtonLayout;
    public final ImageView leftBottomIcon;
    public final TextView leftName;
    public final TextView leftBottomValue;
    public final TextView leftTopValue;
    public final TextView leftTopTextValue;

    public final ConstraintLayout rightLayout;
    public final TextView rightName;
    public final TextView rightValue;
    public final RelativeLayout rightButtonLayout;
    public final ImageView rightButtonIcon;

    /**
     * List from the last setItems call; onClick indexes it again at tap time, so it has to keep
     * the order it had when bound.
     */
    public List<ActivitySummary> items;

    public DualCardViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        leftLayout = itemView.findViewById(R.id.left);
        leftTopIcon = itemView.findViewById(R.id.left_iv_top_icon);
        leftButtonLayout = itemView.findViewById(R.id.left_layout_btn);
        leftBottomIcon = itemView.findViewById(R.id.left_iv_bottom_icon);
        leftName = itemView.findViewById(R.id.left_tv_name);
        leftBottomValue = itemView.findViewById(R.id.left_bottom_value);
        leftTopValue = itemView.findViewById(R.id.left_top_value);
        leftTopTextValue = itemView.findViewById(R.id.left_tv_top_value);

        rightLayout = itemView.findViewById(R.id.right);
        rightName = itemView.findViewById(R.id.right_tv_name);
        rightValue = itemView.findViewById(R.id.right_tv_value);
        rightButtonLayout = itemView.findViewById(R.id.right_layout_btn);
        rightButtonIcon = itemView.findViewById(R.id.right_iv_layout_btn_icon);
    }

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * Binds immediately; a null or empty list is stored but changes no view, so the cards keep
     * whatever a previous bind left in them.
     */
    public void setItems(List<ActivitySummary> items) {
        this.items = items;
        bindItems();
    }

    private void bindItems() {
        // Listeners are set on every bind; the holder itself handles both cards and tells them
        // apart by view id in onClick.
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);

        ActivitySummary left = null, right = null;
        if (items != null) {
            if (items.size() > 1) {
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.VISIBLE);
                left = items.get(0);
                right = items.get(1);
            } else if (items.size() > 0) {
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.GONE);
                left = items.get(0);
            }

            if (left != null) {
                bindLeft(left);
            }

            if (right != null) {
                bindRight(right);
            }
        }
    }

    private void bindLeft(ActivitySummary data) {
        if (!FormatUtils.isBlank(data.getUnit())) {
            // getUnit() is a Glide load source for the card background; the image is applied
            // asynchronously in onResourceReady, so the background changes after bindLeft has
            // returned.
            Glide.with(context).load(data.getUnit()).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    applyDrawable(resource, transition);
                }

                public void applyDrawable(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // Goes through the static accessor to reach the outer holder's left card from
                    // inside the anonymous target.
                    DualCardViewHolder.getLeftLayout(DualCardViewHolder.this).setBackground(resource);
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
        } else {
            // Without a load source the card falls back to the skinned local drawable.
            Drawable drawable = SkinCompatResources.getDrawable(context, R.drawable.main_conponent_diet_plan);
            leftLayout.setBackground(drawable);
        }
        // getCalories() holds a drawable resource id for the bottom icon; 0 keeps the current
        // icon.
        if (data.getCalories() != 0) {
            Drawable drawable = SkinCompatResources.getDrawable(context, data.getCalories());
            leftBottomIcon.setImageDrawable(drawable);
        }

        // getMaxHeartRate() holds the layout type code; a type not listed below reaches default
        // and changes no text or visibility.
        switch (LayoutItemType.valueOf(data.getMaxHeartRate())) {
            // TITLE_DATA continues into the shared branch below, which runs last: leftTopValue
            // ends GONE, while leftName visible and leftTopTextValue GONE are kept from here.
            case TITLE_DATA:
                leftName.setText(data.getTitle());
                leftTopValue.setVisibility(View.VISIBLE);
                leftName.setVisibility(View.VISIBLE);
                leftTopTextValue.setVisibility(View.GONE);
                // falls through
            case ICON_DATA:
            case DATA_BUTTON:
            case TITLE_ICON_DATA:
                leftName.setText(data.getTitle());
                leftTopValue.setVisibility(View.GONE);
                // The subtitle fills the bottom value for all four data-style types, and the title
                // goes into leftName.
                String str = data.getSubtitle();
                leftBottomValue.setText(str);

                // getSteps() holds the top icon drawable id; 0 keeps the current image, while the
                // icon is still made visible.
                if (data.getSteps() != 0) {
                    Drawable drawable = SkinCompatResources.getDrawable(context, data.getSteps());
                    leftTopIcon.setImageDrawable(drawable);
                }
                leftBottomValue.setVisibility(View.VISIBLE);
                leftButtonLayout.setVisibility(View.GONE);
                leftTopIcon.setVisibility(View.VISIBLE);
                if (data.getCalories() != 0) {
                    Drawable drawable = SkinCompatResources.getDrawable(context, data.getCalories());
                    leftBottomIcon.setImageDrawable(drawable);
                }
                break;
            // Button mode hides both values and the top icon, and tints the button from
            // getHeartRate().
            case TITLE_BUTTON:
                leftName.setText(data.getTitle());
                leftTopValue.setVisibility(View.GONE);
                leftBottomValue.setVisibility(View.GONE);
                leftButtonLayout.setVisibility(View.VISIBLE);
                leftTopIcon.setVisibility(View.GONE);
                if (data.getCalories() != 0) {
                    Drawable drawable = SkinCompatResources.getDrawable(context, data.getCalories());
                    leftBottomIcon.setImageDrawable(drawable);
                }
                applyButtonStyle(leftButtonLayout, data);
                break;
            default:
                break;
        }
    }

    public static ConstraintLayout getLeftLayout(DualCardViewHolder holder) {
        return holder.leftLayout;
    }

    /**
     * Tints the layout's background fill with the getHeartRate() color. The background must be a
     * GradientDrawable or null, or the cast throws; null or an id of 0 leaves it as it is.
     * mutate() gives this view its own drawable state, so the new color does not spread to other
     * views built from the same resource.
     */
    private void applyButtonStyle(RelativeLayout layout, ActivitySummary data) {
        if (data != null) {
            GradientDrawable gradientDrawable = (GradientDrawable) layout.getBackground();
            if (gradientDrawable != null && data.getHeartRate() != 0) {
                gradientDrawable.mutate();
                gradientDrawable.setColor(SkinCompatResources.getColor(context, data.getHeartRate()));
                layout.setBackground(gradientDrawable);
            }
        }
    }

    public final void bindRight(ActivitySummary right) {
        if (right != null) {

            // The right card and its button must have non-null GradientDrawable backgrounds, since
            // they are cast and mutated directly; getDuration() colors the card and getHeartRate()
            // colors the button.
            GradientDrawable drawable = (GradientDrawable) rightLayout.getBackground().mutate();
            // A color resource id of 0 leaves the existing fill.
            if (right.getDuration() != 0) {
                drawable.setColor(SkinCompatResources.getColor(context, right.getDuration()));
            }

            if (right.getCalories() != 0) {
                Drawable rd = SkinCompatResources.getDrawable(context, right.getCalories());
                rightButtonIcon.setImageDrawable(rd);
            }

            GradientDrawable bd = (GradientDrawable) rightButtonLayout.getBackground().mutate();
            if (right.getHeartRate() != 0) {
                bd.setColor(SkinCompatResources.getColor(context, right.getHeartRate()));
            }
            
            // TITLE_DATA and ICON_DATA bind the same way: a blank subtitle shows the title in
            // rightName, otherwise the subtitle replaces it in rightValue; in the blank case
            // rightValue's visibility is not touched.
            switch (LayoutItemType.valueOf(right.getMaxHeartRate())) {
                case TITLE_DATA:
                    if (FormatUtils.isBlank(right.getSubtitle())) {
                        rightName.setVisibility(View.VISIBLE);
                        rightName.setText(right.getTitle());
                    } else {
                        rightName.setVisibility(View.GONE);
                        rightValue.setVisibility(View.VISIBLE);
                        rightValue.setText(right.getSubtitle());
                    }
                    rightButtonLayout.setVisibility(View.GONE);
                    break;
                case ICON_DATA:
                    if (FormatUtils.isBlank(right.getSubtitle())) {
                        rightName.setVisibility(View.VISIBLE);
                        rightName.setText(right.getTitle());
                    } else {
                        rightName.setVisibility(View.GONE);
                        rightValue.setVisibility(View.VISIBLE);
                        rightValue.setText(right.getSubtitle());
                    }
                    rightButtonLayout.setVisibility(View.GONE);
                    break;
                // Shows the subtitle, or the title when the subtitle is blank, with the button.
                case DATA_BUTTON:
                    rightName.setVisibility(View.GONE);
                    rightValue.setVisibility(View.VISIBLE);
                    rightButtonLayout.setVisibility(View.VISIBLE);
                    String text = right.getSubtitle();
                    if (FormatUtils.isBlank(right.getSubtitle())) {
                        text = right.getTitle();
                    }
                    // A slash splits the value over three lines, e.g. "6/8" becomes "6", "/", "8";
                    // with more parts only the first two show ("1/2/3" gives 1 and 2), and "5/"
                    // splits into one part, so no text is set.
                    if (text.contains("/")) {
                        String[] texts = text.split("/");
                        if (texts.length > 1) {
                            String value = texts[0] + "\n/\n" + texts[1];
                            rightValue.setText(value);
                        }
                    } else {
                        rightValue.setText(text);
                    }
                    break;
                // Title with button: the value is hidden, and the button's tint was already
                // applied from getHeartRate() above.
                case TITLE_BUTTON:
                    rightName.setVisibility(View.VISIBLE);
                    rightValue.setVisibility(View.GONE);
                    rightName.setText(right.getTitle());
                    rightButtonLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Any tap not on the left card is taken as the right card.
        if (v.getId() == R.id.left) {
            if (callback != null && items != null && items.size() > 0) {
                // The left card reports item 0's getDistance(); the size checks keep each index in
                // range for short lists.
                callback.onCallBack(items.get(0).getDistance());
            }
        } else {
            if (callback != null && items != null && items.size() > 1) {
                callback.onCallBack(items.get(1).getDistance());
            }
        }
    }
}
