/*
 * Binds a row of up to three summary cards, a left card and two stacked right cards, and reports
 * taps on them. setItems stores the list, and bindItems maps item 0 to the right top card, item 1
 * to the right bottom card and item 2 to the left card, so the right column fills first. Each bind
 * method colors its card from skinned resource ids in the summary, then sets texts and
 * visibilities by the layout type from getMaxHeartRate(). onClick maps the tapped card back to the
 * same index and passes that item's getDistance() to callback.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.entity.ActivitySummary;
import com.dorlebex.hitfitpro.main.entity.LayoutItemType;

import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

import app.callback.ResultListener;

public class TripleCardViewHolder extends RecyclerView.ViewHolder implements SkinCompatSupportable, View.OnClickListener {

    public Context context;
    /**
     * Optional: onClick checks it for null, so taps before setCallback are ignored.
     */
    public ResultListener callback;
    public final ConstraintLayout leftLayout;
    public final TextView leftName;
    public final TextView leftValue;
    public final RelativeLayout leftButtonLayout;
    public final ImageView leftButtonIcon;

    public final ConstraintLayout rightLayout;
    public final TextView rightTopName;
    public final RelativeLayout rightTopButtonLayout;
    public final ImageView rightTopButtonIcon;
    public final ImageView rightTopIcon;
    public final TextView rightTopValue;

    public final ConstraintLayout rightBottomLayout;
    public final TextView rightBottomName;
    public final RelativeLayout rightBottomButtonLayout;
    public final ImageView rightBottomButtonIcon;
    public final ImageView rightBottomIcon;
    public final TextView rightBottomValue;

    /**
     * List from the last setItems call; onClick indexes it again at tap time with the same mapping
     * that bindItems used.
     */
    public List<ActivitySummary> items;

    public TripleCardViewHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        leftLayout = itemView.findViewById(R.id.left);
        leftName = itemView.findViewById(R.id.left_tv_name);
        leftValue = itemView.findViewById(R.id.left_tv_value);
        leftButtonLayout = itemView.findViewById(R.id.left_layout_btn);
        leftButtonIcon = itemView.findViewById(R.id.left_iv_layout_btn_icon);

        rightLayout = itemView.findViewById(R.id.right);
        rightTopName = itemView.findViewById(R.id.right_top_tv_name);
        rightTopButtonLayout = itemView.findViewById(R.id.right_top_layout_btn);
        rightTopButtonIcon = itemView.findViewById(R.id.right_top_iv_layout_btn_icon);
        rightTopIcon = itemView.findViewById(R.id.right_top_iv_icon);
        rightTopValue = itemView.findViewById(R.id.right_top_tv_value);

        rightBottomLayout = itemView.findViewById(R.id.right_bottom);
        rightBottomName = itemView.findViewById(R.id.right_bottom_tv_name);
        rightBottomButtonLayout = itemView.findViewById(R.id.right_bottom_layout_btn);
        rightBottomButtonIcon = itemView.findViewById(R.id.right_bottom_iv_layout_btn_icon);
        rightBottomIcon = itemView.findViewById(R.id.right_bottom_iv_icon);
        rightBottomValue = itemView.findViewById(R.id.right_bottom_tv_value);
    }

    public void setCallback(ResultListener callback) {
        this.callback = callback;
    }

    /**
     * Tints the layout's background fill with the getHeartRate() color; the background must be a
     * GradientDrawable or null, and null or an id of 0 leaves it unchanged. mutate() keeps the
     * color change from reaching other views that share the same drawable resource.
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

    /**
     * Does nothing on a skin change; skinned colors and drawables are read only while binding.
     */
    @Override
    public void applySkin() {}

    public void setItems(List<ActivitySummary> items) {
        this.items = items;
        // A null list is stored but nothing is bound, so the cards keep their previous content.
        if (items != null) {
            bindItems();
        }
    }

    private void bindItems() {
        // Listeners are reattached on every bind; the holder tells the three cards apart by view
        // id in onClick.
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        rightBottomLayout.setOnClickListener(this);

        ActivitySummary left = null, rightTop = null, rightBottom = null;
        // Three or more items: item 2 goes to the left card and items 0 and 1 go to the right
        // column, and extra items are ignored. An empty list matches no branch and changes
        // nothing.
        if (items.size() > 2) {
            leftLayout.setVisibility(View.VISIBLE);
            rightLayout.setVisibility(View.VISIBLE);
            rightBottomLayout.setVisibility(View.VISIBLE);
            left = items.get(2);
            rightTop = items.get(0);
            rightBottom = items.get(1);
        } else if (items.size() > 1) {
            // INVISIBLE rather than GONE keeps the empty card's space in the layout; with one item
            // the bottom card is hidden the same way.
            leftLayout.setVisibility(View.INVISIBLE);
            rightLayout.setVisibility(View.VISIBLE);
            rightBottomLayout.setVisibility(View.VISIBLE);
            rightTop = items.get(0);
            rightBottom = items.get(1);
        } else if (items.size() > 0) {
            leftLayout.setVisibility(View.INVISIBLE);
            rightLayout.setVisibility(View.VISIBLE);
            rightBottomLayout.setVisibility(View.INVISIBLE);
            rightTop = items.get(0);
        }

        if (left != null) {
            bindLeft(left);
        }

        if (rightTop != null) {
            bindRightTop(rightTop);
        }

        if (rightBottom != null) {
            bindRightBottom(rightBottom);
        }
    }

    private void bindLeft(ActivitySummary data) {

        if (data != null) {

            // The left card and its button must have non-null GradientDrawable backgrounds, since
            // they are cast and mutated directly; getDuration() colors the card, getCalories()
            // sets the button icon and getHeartRate() sets the button fill.
            GradientDrawable drawable = (GradientDrawable) leftLayout.getBackground().mutate();
            // A color resource id of 0 leaves the existing fill.
            if (data.getDuration() != 0) {
                drawable.setColor(SkinCompatResources.getColor(context, data.getDuration()));
            }

            if (data.getCalories() != 0) {
                Drawable rd = SkinCompatResources.getDrawable(context, data.getCalories());
                leftButtonIcon.setImageDrawable(rd);
            }

            GradientDrawable bd = (GradientDrawable) leftButtonLayout.getBackground().mutate();
            if (data.getHeartRate() != 0) {
                bd.setColor(SkinCompatResources.getColor(context, data.getHeartRate()));
            }

            // Cases that return set the final state themselves; cases that break go on to the
            // steps after the switch, which then overwrite the texts and visibilities.
            switch (LayoutItemType.valueOf(data.getMaxHeartRate())) {
                // TITLE_ICON_DATA sets nothing here and relies entirely on the steps after the
                // switch.
                case TITLE_ICON_DATA:
                    break;
                case DATA_BUTTON:
                    leftName.setVisibility(View.GONE);
                    leftValue.setVisibility(View.VISIBLE);
                    // Same slash layout as the two-card row: "120/80" shows as "120", "/", "80",
                    // while a subtitle such as "5/" splits into one part and leaves the previous
                    // text.
                    String t = data.getSubtitle();
                    if (t.contains("/")) {
                        String[] texts = t.split("/");
                        if (texts.length > 1) {
                            String value = texts[0] + "\n/\n" + texts[1];
                            leftValue.setText(value);
                        }
                    } else {
                        // Without a slash the subtitle is shown as is.
                        leftValue.setText(t);
                    }
                    leftButtonLayout.setVisibility(View.VISIBLE);
                    applyButtonStyle(leftButtonLayout, data);
                    return;
                case ICON_DATA:
                    if (FormatUtils.isBlank(data.getSubtitle())) {
                        leftName.setVisibility(View.VISIBLE);
                        leftName.setText(data.getTitle());
                    } else {
                        leftName.setVisibility(View.GONE);
                        leftValue.setVisibility(View.VISIBLE);
                        leftValue.setText(data.getSubtitle());
                    }
                    leftButtonLayout.setVisibility(View.GONE);
                    // falls through
                case TITLE_DATA:
                    if (FormatUtils.isBlank(data.getSubtitle())) {
                        leftName.setVisibility(View.VISIBLE);
                        leftName.setText(data.getTitle());
                    } else {
                        leftName.setVisibility(View.GONE);
                        leftValue.setVisibility(View.VISIBLE);
                        leftValue.setText(data.getSubtitle());
                    }
                    leftButtonLayout.setVisibility(View.GONE);
                    break;
                // Title with button: the value is hidden, and the button is tinted again through
                // applyButtonStyle.
                case TITLE_BUTTON:
                    leftName.setVisibility(View.VISIBLE);
                    leftValue.setVisibility(View.GONE);
                    leftName.setText(data.getTitle());
                    leftButtonLayout.setVisibility(View.VISIBLE);

                    applyButtonStyle(leftButtonLayout, data);
                    return;
                // An unknown type returns early, so none of the card's texts or visibilities
                // change.
                default:
                    return;
            }
            // Reached by TITLE_ICON_DATA, ICON_DATA and TITLE_DATA; because these steps run last,
            // all three end with the name hidden, the subtitle shown in leftValue and the button
            // hidden, whatever the case above chose.
            leftName.setVisibility(View.GONE);
            leftValue.setVisibility(View.VISIBLE);
            String text = data.getSubtitle();
            leftValue.setText(text);
            leftButtonLayout.setVisibility(View.GONE);
        }
    }

    private void bindRightTop(ActivitySummary data) {
        if (data != null) {

            // The card background must be a GradientDrawable. Its fill is set from the
            // getDuration() color resource; an id of 0 leaves the existing fill.
            GradientDrawable drawable = (GradientDrawable) rightLayout.getBackground().mutate();
            if (data.getDuration() != 0) {
                drawable.setColor(SkinCompatResources.getColor(context, data.getDuration()));
            }

            // getCalories() sets the button icon; this card's button fill comes only from
            // applyButtonStyle in the TITLE_BUTTON and ICON_DATA cases.
            if (data.getCalories() != 0) {
                Drawable rd = SkinCompatResources.getDrawable(context, data.getCalories());
                rightTopButtonIcon.setImageDrawable(rd);
            }

            // Each listed case sets all four visibilities: name, value, button and icon.
            // DATA_BUTTON and TITLE_ICON_DATA go to default here and change no text or visibility.
            switch (LayoutItemType.valueOf(data.getMaxHeartRate())) {
                // TITLE_DATA shows title and subtitle together, with no button or icon.
                case TITLE_DATA:
                    rightTopName.setText(data.getTitle());
                    String text = data.getSubtitle();
                    rightTopValue.setText(text);
                    rightTopButtonLayout.setVisibility(View.GONE);
                    rightTopIcon.setVisibility(View.GONE);
                    rightTopValue.setVisibility(View.VISIBLE);
                    rightTopName.setVisibility(View.VISIBLE);
                    break;
                // TITLE_BUTTON shows the title with a button tinted from getHeartRate(), and hides
                // the value and the icon.
                case TITLE_BUTTON:
                    rightTopName.setText(data.getTitle());
                    rightTopValue.setVisibility(View.GONE);
                    rightTopButtonLayout.setVisibility(View.VISIBLE);
                    rightTopIcon.setVisibility(View.GONE);
                    rightTopName.setVisibility(View.VISIBLE);
                    applyButtonStyle(rightTopButtonLayout, data);
                    break;
                case ICON_DATA:
                    // ICON_DATA shows the subtitle beside an icon loaded from the getSteps()
                    // drawable id, and hides the name and the button.
                    rightTopValue.setVisibility(View.VISIBLE);
                    rightTopName.setVisibility(View.GONE);
                    rightTopButtonLayout.setVisibility(View.GONE);
                    rightTopIcon.setVisibility(View.VISIBLE);
                    rightTopValue.setText(data.getSubtitle());
                    Drawable d = SkinCompatResources.getDrawable(context, data.getSteps());
                    rightTopIcon.setImageDrawable(d);
                    applyButtonStyle(rightTopButtonLayout, data);
                    break;
                default:
                    break;
            }
        }
    }

    private void bindRightBottom(ActivitySummary data) {
        if (data != null) {

            // Same background rules as the right top card: a non-null GradientDrawable is
            // required, and a getDuration() id of 0 keeps the fill.
            GradientDrawable drawable = (GradientDrawable) rightBottomLayout.getBackground().mutate();
            if (data.getDuration() != 0) {
                drawable.setColor(SkinCompatResources.getColor(context, data.getDuration()));
            }

            if (data.getCalories() != 0) {
                Drawable rd = SkinCompatResources.getDrawable(context, data.getCalories());
                rightBottomButtonIcon.setImageDrawable(rd);
            }

            // The bottom card handles five types, each setting all four visibilities; its button
            // is tinted through applyButtonStyle only in TITLE_BUTTON and DATA_BUTTON.
            switch (LayoutItemType.valueOf(data.getMaxHeartRate())) {
                // TITLE_DATA shows title and subtitle, with no button or icon.
                case TITLE_DATA:
                    rightBottomName.setText(data.getTitle());
                    String text = data.getSubtitle();
                    rightBottomValue.setText(text);
                    rightBottomButtonLayout.setVisibility(View.GONE);
                    rightBottomIcon.setVisibility(View.GONE);
                    rightBottomValue.setVisibility(View.VISIBLE);
                    rightBottomName.setVisibility(View.VISIBLE);
                    break;
                case TITLE_BUTTON:
                    rightBottomName.setText(data.getTitle());
                    rightBottomValue.setVisibility(View.GONE);
                    rightBottomButtonLayout.setVisibility(View.VISIBLE);
                    rightBottomIcon.setVisibility(View.GONE);
                    rightBottomName.setVisibility(View.VISIBLE);
                    applyButtonStyle(rightBottomButtonLayout, data);
                    break;
                // DATA_BUTTON shows title, subtitle and button together, with no icon.
                case DATA_BUTTON:
                    rightBottomName.setText(data.getTitle());
                    rightBottomValue.setText(data.getSubtitle());
                    rightBottomValue.setVisibility(View.VISIBLE);
                    rightBottomName.setVisibility(View.VISIBLE);
                    rightBottomButtonLayout.setVisibility(View.VISIBLE);
                    rightBottomIcon.setVisibility(View.GONE);
                    applyButtonStyle(rightBottomButtonLayout, data);
                    break;
                // ICON_DATA shows the subtitle beside the getSteps() drawable, and hides the name
                // and the button.
                case ICON_DATA:
                    rightBottomValue.setVisibility(View.VISIBLE);
                    rightBottomName.setVisibility(View.GONE);
                    rightBottomButtonLayout.setVisibility(View.GONE);
                    rightBottomIcon.setVisibility(View.VISIBLE);
                    rightBottomValue.setText(data.getSubtitle());
                    Drawable d = SkinCompatResources.getDrawable(context, data.getSteps());
                    rightBottomIcon.setImageDrawable(d);
                    break;
                // TITLE_ICON_DATA shows title and subtitle, and hides both the icon and the
                // button.
                case TITLE_ICON_DATA:
                    rightBottomName.setText(data.getTitle());
                    rightBottomValue.setText(data.getSubtitle());
                    rightBottomValue.setVisibility(View.VISIBLE);
                    rightBottomName.setVisibility(View.VISIBLE);
                    rightBottomButtonLayout.setVisibility(View.GONE);
                    rightBottomIcon.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The left card reports item 2, the right top card item 0 and any other tapped view item
        // 1, mirroring bindItems; each size check keeps its index in range when fewer items were
        // bound.
        if (v.getId() == R.id.left) {
            if (callback != null && items != null && items.size() > 2) {
                callback.onCallBack(items.get(2).getDistance());
            }
        } else if (v.getId() == R.id.right) {
            if (callback != null && items != null && items.size() > 0) {
                callback.onCallBack(items.get(0).getDistance());
            }
        } else {
            if (callback != null && items != null && items.size() > 1) {
                callback.onCallBack(items.get(1).getDistance());
            }
        }
    }
}
