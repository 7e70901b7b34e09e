/*
 * Shows up to three ActivitySummary entries as cards in one RecyclerView row: a left slot, a
 * right-top slot and a right-bottom slot. setData stores the list and runs bindItems. bindItems
 * shows or hides the slots by list size and passes entries 0, 1 and 2 to bindLeft, bindRightTop
 * and bindRightBottom. Each binder treats the entry's numeric fields as resource ids: duration
 * gives the card color, calories the button icon, heart rate the button color and steps the icon.
 * Max heart rate becomes a LayoutItemType that picks which views show. A click on a slot sends the
 * distance of the entry at that slot's index to the listener.
 */
package app.home2;

import app.callback.ResultListener;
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
import skin.support.widget.SkinCompatSupportable;

public class HomeCardHolder extends RecyclerView.ViewHolder implements SkinCompatSupportable, View.OnClickListener {


    /**
     * Raw list whose elements are cast to ActivitySummary when bound or clicked, so an element of
     * any other type throws ClassCastException. Only indexes 0 to 2 are ever read.
     */
    public List items;
    public ConstraintLayout leftLayout;
    public TextView leftName;
    public TextView leftValue;
    public RelativeLayout leftButton;
    public ImageView leftIcon;
    public ConstraintLayout rightLayout;
    public TextView rightTopName;
    public RelativeLayout rightTopButton;
    public ImageView rightTopButtonIcon;
    public ImageView rightTopIcon;
    public TextView rightTopValue;
    public ConstraintLayout rightBottomLayout;
    public TextView rightBottomName;
    public RelativeLayout rightBottomButton;
    public ImageView rightBottomButtonIcon;
    public ImageView rightBottomIcon;
    public TextView rightBottomValue;

    /**
     * Taken from itemView and used for every skin-aware color and drawable lookup below.
     */
    public Context context;
    /**
     * Receives the distance of a clicked entry. It may stay null, because onClick checks it before
     * calling.
     */
    public ResultListener listener;

    public HomeCardHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        leftLayout = itemView.findViewById(R.id.left);
        leftName = itemView.findViewById(R.id.left_tv_name);
        leftValue = itemView.findViewById(R.id.left_tv_value);
        leftButton = itemView.findViewById(R.id.left_layout_btn);
        leftIcon = itemView.findViewById(R.id.left_iv_layout_btn_icon);
        rightLayout = itemView.findViewById(R.id.right);
        rightTopName = itemView.findViewById(R.id.right_top_tv_name);
        rightTopButton = itemView.findViewById(R.id.right_top_layout_btn);
        rightTopButtonIcon = itemView.findViewById(R.id.right_top_iv_layout_btn_icon);
        rightTopIcon = itemView.findViewById(R.id.right_top_iv_icon);
        rightTopValue = itemView.findViewById(R.id.right_top_tv_value);
        rightBottomLayout = itemView.findViewById(R.id.right_bottom);
        rightBottomName = itemView.findViewById(R.id.right_bottom_tv_name);
        rightBottomButton = itemView.findViewById(R.id.right_bottom_layout_btn);
        rightBottomButtonIcon = itemView.findViewById(R.id.right_bottom_iv_layout_btn_icon);
        rightBottomIcon = itemView.findViewById(R.id.right_bottom_iv_icon);
        rightBottomValue = itemView.findViewById(R.id.right_bottom_tv_value);

    }

    /**
     * Recolors a button's background from the entry's heart rate color resource. mutate() gives
     * this view its own drawable state, so the new color does not spread to other views that share
     * the same background. A null item or a heart rate of 0 leaves the color as it was.
     */
    private void setButtonBackground(RelativeLayout layout, ActivitySummary item) {
        if (item == null) return;
        GradientDrawable gradientDrawable = (GradientDrawable) layout.getBackground();
        if (gradientDrawable != null && item.getHeartRate() != 0) {
            gradientDrawable.mutate();
            gradientDrawable.setColor(SkinCompatResources.getColor(context, item.getHeartRate()));
            layout.setBackground(gradientDrawable);
        }
    }


    private void bindItems() {
        // Listeners are set again on every bind. All three slots share this holder as their click
        // handler, and onClick tells them apart by view id.
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        rightBottomLayout.setOnClickListener(this);
        ActivitySummary leftItem = null;
        ActivitySummary rightItem = null;
        ActivitySummary bottomItem = null;
        // Slots are filled by count. Three or more entries fill all three slots, and entries past
        // index 2 are ignored. Two entries hide the bottom slot, and one entry hides both right
        // slots. INVISIBLE keeps a hidden slot's space in the layout. An empty list changes no
        // visibility and binds nothing, so the views keep their previous content.
        if (items.size() > 2) {
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.VISIBLE);
            rightBottomLayout.setVisibility(View.VISIBLE);
            leftItem = (ActivitySummary) items.get(0);
            rightItem = (ActivitySummary) items.get(1);
            bottomItem = (ActivitySummary) items.get(2);
        } else if (items.size() > 1) {
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.VISIBLE);
            rightBottomLayout.setVisibility(View.INVISIBLE);
            leftItem = (ActivitySummary) items.get(0);
            rightItem = (ActivitySummary) items.get(1);
        } else if (items.size() > 0) {
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.INVISIBLE);
            rightBottomLayout.setVisibility(View.INVISIBLE);
            leftItem = (ActivitySummary) items.get(0);
        }

        // A slot whose entry stayed null is not rebound, so it keeps whatever the last bind put
        // there.
        if (leftItem != null) {
            bindLeft(leftItem);
        }
        if (rightItem != null) {
            bindRightTop(rightItem);
        }
        if (bottomItem != null) {
            bindRightBottom(bottomItem);
        }

    }


    @Override
    public void applySkin() {

    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }


    /**
     * Binds the left slot. TITLE_ICON_DATA breaks into the common tail below and ends with the
     * name hidden, the subtitle shown and the button gone. ICON_DATA and TITLE_DATA do the same,
     * but show the title instead when the subtitle is blank. DATA_BUTTON and TITLE_BUTTON return
     * early with the button visible. Unknown types return and leave the earlier views as they were.
     */
    public final void bindLeft(ActivitySummary item) {
        if (item != null) {
            // Calling mutate() before setColor keeps the new fill on this card only, not on every
            // view that shares the background drawable.
            GradientDrawable shape = (GradientDrawable) leftLayout.getBackground().mutate();
            // A color resource id of 0 keeps the current fill.
            if (item.getDuration() != 0) {
                int backgroundRes = SkinCompatResources.getColor(context, item.getDuration());
                shape.setColor(backgroundRes);
            }
            // Calories holds a drawable resource id for the left icon. A value of 0 leaves the
            // current image.
            if (item.getCalories() != 0) {
                Drawable drawable = SkinCompatResources.getDrawable(context, item.getCalories());
                leftIcon.setImageDrawable(drawable);
            }
            // The button background is mutated and recolored the same way, from the heart rate
            // color resource.
            GradientDrawable backShape = (GradientDrawable) leftButton.getBackground().mutate();
            if (item.getHeartRate() != 0) {
                backShape.setColor(SkinCompatResources.getColor(context, item.getHeartRate()));
            }

            // The max heart rate value selects the layout variant that the switch below applies.
            LayoutItemType type = LayoutItemType.valueOf(item.getMaxHeartRate());
            switch (type) {
                case TITLE_ICON_DATA:
                    break;
                case DATA_BUTTON:
                    leftName.setVisibility(View.GONE);
                    leftValue.setVisibility(View.VISIBLE);
                    // Falls back to the title when the subtitle is blank, so either text may be
                    // split below.
                    String val = item.getSubtitle();
                    if (FormatUtils.isBlank(item.getSubtitle())) {
                        val = item.getTitle();
                    }
                    // A value with a slash is stacked on three lines, so "8/10" becomes "8", "/"
                    // and "10". If the split yields one piece, as "8/" does because split drops
                    // trailing empty strings, no text is set and the earlier value stays.
                    if (val.contains("/")) {
                        String[] strings = val.split("/");
                        if (strings.length > 1)
                            leftValue.setText(strings[0] + "\n" + "/" + "\n" + strings[1]);
                    } else {
                        leftValue.setText(val);
                    }
                    leftButton.setVisibility(View.VISIBLE);
                    return;
                case ICON_DATA:
                    if (FormatUtils.isBlank(item.getSubtitle())) {
                        leftName.setVisibility(View.VISIBLE);
                        leftName.setText(item.getTitle());
                    } else {
                        leftName.setVisibility(View.GONE);
                        leftValue.setVisibility(View.VISIBLE);
                        leftValue.setText(item.getSubtitle());
                    }
                    leftButton.setVisibility(View.GONE);
                    // falls through
                case TITLE_DATA:
                    // When the subtitle is blank only the name changes, and leftValue keeps
                    // whichever visibility and text an earlier bind left.
                    if (FormatUtils.isBlank(item.getSubtitle())) {
                        leftName.setVisibility(View.VISIBLE);
                        leftName.setText(item.getTitle());
                    } else {
                        leftName.setVisibility(View.GONE);
                        leftValue.setVisibility(View.VISIBLE);
                        leftValue.setText(item.getSubtitle());
                    }
                    leftButton.setVisibility(View.GONE);
                    return;
                case TITLE_BUTTON:
                    leftName.setVisibility(View.VISIBLE);
                    leftValue.setVisibility(View.GONE);
                    leftName.setText(item.getTitle());
                    leftButton.setVisibility(View.VISIBLE);
                    return;
                default:
                    return;
            }
            // This common tail runs only for TITLE_ICON_DATA, the one case that breaks.
            leftName.setVisibility(View.GONE);
            leftValue.setVisibility(View.VISIBLE);
            leftValue.setText(item.getSubtitle());
            leftButton.setVisibility(View.GONE);
        }

    }

    /**
     * A null list is stored but nothing is rebound. onClick then does nothing, because it checks
     * items for null.
     */
    public void setData(List list) {
        this.items = list;
        if (this.items != null) {
            bindItems();
        }
    }

    public final void bindRightBottom(ActivitySummary item) {
        if (item != null) {
            // The fill follows the same rule as the left slot: the duration color resource
            // recolors a mutated drawable, and 0 keeps the current fill. In this slot calories
            // sets the button icon rather than a card icon.
            GradientDrawable shapeDrawable = (GradientDrawable) rightBottomLayout.getBackground().mutate();
            if (item.getDuration() != 0) {
                shapeDrawable.setColor(SkinCompatResources.getColor(context, item.getDuration()));
            }
            if (item.getCalories() != 0) {
                Drawable drawable = SkinCompatResources.getDrawable(context, item.getCalories());
                rightBottomButtonIcon.setImageDrawable(drawable);
            }

            LayoutItemType type = LayoutItemType.valueOf(item.getMaxHeartRate());
            switch (type) {
                // TITLE_ICON_DATA, DATA_BUTTON and TITLE_DATA all end the same way in this slot:
                // name and value shown, button and icon gone.
                case TITLE_ICON_DATA:
                    String name = item.getTitle();
                    String value = item.getSubtitle();
                    rightBottomName.setText(name);
                    rightBottomValue.setText(value);
                    rightBottomValue.setVisibility(View.VISIBLE);
                    rightBottomName.setVisibility(View.VISIBLE);
                    rightBottomButton.setVisibility(View.GONE);
                    rightBottomIcon.setVisibility(View.GONE);
                    break;
                case DATA_BUTTON:
                    // name and value were declared in the first case. A switch body is one scope,
                    // so later cases reuse them, and that case must stay textually first or this
                    // will not compile.
                    name = item.getTitle();
                    value = item.getSubtitle();
                    rightBottomName.setText(name);
                    rightBottomValue.setText(value);
                    rightBottomValue.setVisibility(View.VISIBLE);
                    rightBottomName.setVisibility(View.VISIBLE);
                    rightBottomButton.setVisibility(View.GONE);
                    rightBottomIcon.setVisibility(View.GONE);
                    break;
                case TITLE_DATA:
                    name = item.getTitle();
                    value = item.getSubtitle();
                    rightBottomName.setText(name);
                    rightBottomValue.setText(value);
                    rightBottomButton.setVisibility(View.GONE);
                    rightBottomIcon.setVisibility(View.GONE);
                    rightBottomValue.setVisibility(View.VISIBLE);
                    rightBottomName.setVisibility(View.VISIBLE);

                    break;
                // Only the title shows beside the button, and setButtonBackground gives the button
                // the heart rate color.
                case TITLE_BUTTON:
                    name = item.getTitle();
                    rightBottomName.setText(name);
                    rightBottomValue.setVisibility(View.GONE);
                    rightBottomButton.setVisibility(View.VISIBLE);
                    rightBottomIcon.setVisibility(View.GONE);
                    rightBottomName.setVisibility(View.VISIBLE);

                    setButtonBackground(rightBottomButton, item);

                    break;

                // In the icon layout the steps field is a drawable resource id for the icon next
                // to the value. A value of 0 keeps the current image.
                case ICON_DATA:
                    rightBottomValue.setVisibility(View.VISIBLE);
                    rightBottomName.setVisibility(View.GONE);
                    rightBottomButton.setVisibility(View.GONE);
                    rightBottomIcon.setVisibility(View.VISIBLE);
                    value = item.getSubtitle();
                    rightBottomValue.setText(value);
                    if (item.getSteps() != 0) {
                        Drawable drawable = SkinCompatResources.getDrawable(context, item.getSteps());
                        rightBottomIcon.setImageDrawable(drawable);
                    }
                    break;
                // Other types change only the fill and the button icon set above.
                default:
                    break;
            }
        }
    }

    public final void bindRightTop(ActivitySummary item) {
        if (item != null) {
            // Same fill and button icon rules as the bottom slot.
            GradientDrawable shapeDrawable = (GradientDrawable) rightLayout.getBackground().mutate();
            if (item.getDuration() != 0) {
                shapeDrawable.setColor(SkinCompatResources.getColor(context, item.getDuration()));
            }
            if (item.getCalories() != 0) {
                Drawable drawable = SkinCompatResources.getDrawable(context, item.getCalories());
                rightTopButtonIcon.setImageDrawable(drawable);
            }

            // This slot handles only ICON_DATA, TITLE_DATA and TITLE_BUTTON. For any other type,
            // such as TITLE_ICON_DATA or DATA_BUTTON, the views keep what the last bind set, apart
            // from the fill and button icon.
            LayoutItemType type = LayoutItemType.valueOf(item.getMaxHeartRate());
            switch (type) {
                // Unlike the bottom slot, ICON_DATA here shows the button, keeps the icon gone and
                // recolors the button from heart rate. The steps drawable is still loaded into
                // rightTopIcon.
                case ICON_DATA:
                    rightTopValue.setVisibility(View.VISIBLE);
                    rightTopName.setVisibility(View.GONE);
                    rightTopButton.setVisibility(View.VISIBLE);
                    rightTopIcon.setVisibility(View.GONE);
                    String value = item.getSubtitle();
                    rightTopValue.setText(value);
                    if (item.getSteps() != 0) {
                        Drawable drawable = SkinCompatResources.getDrawable(context, item.getSteps());
                        rightTopIcon.setImageDrawable(drawable);
                    }
                    setButtonBackground(rightTopButton, item);

                    break;
                case TITLE_DATA:
                    String name = item.getTitle();
                    value = item.getSubtitle();
                    rightTopName.setText(name);
                    rightTopValue.setText(value);
                    rightTopButton.setVisibility(View.GONE);
                    rightTopIcon.setVisibility(View.GONE);
                    rightTopValue.setVisibility(View.VISIBLE);
                    rightTopName.setVisibility(View.VISIBLE);

                    break;
                case TITLE_BUTTON:
                    name = item.getTitle();
                    rightTopName.setText(name);
                    rightTopValue.setVisibility(View.GONE);
                    rightTopButton.setVisibility(View.VISIBLE);
                    rightTopIcon.setVisibility(View.GONE);
                    rightTopName.setVisibility(View.VISIBLE);
                    setButtonBackground(rightTopButton, item);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Slot index follows view id: left is entry 0, right is entry 1, and any other view is
        // entry 2. Besides these two, bindItems registers only right_bottom. Each branch checks
        // that the list is long enough, so a click on a slot without an entry does nothing.
        if (v.getId() == R.id.left) {
            if (listener != null && items != null && items.size() > 0) {
                listener.onCallBack(((ActivitySummary) items.get(0)).getDistance());
            }
        } else if (v.getId() == R.id.right) {
            if (listener != null && items != null && items.size() > 1) {
                listener.onCallBack(((ActivitySummary) items.get(1)).getDistance());
            }
        } else {
            if (listener != null && items != null && items.size() > 2) {
                listener.onCallBack(((ActivitySummary) items.get(2)).getDistance());
            }
        }

    }
}
