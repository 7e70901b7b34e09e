/*
 * Binds up to two ActivitySummary items into a left and a right value card and reports clicks
 * through a ResultListener. setData stores the list. refreshCards maps index 0 to the left card
 * and index 1 to the right, and hides cards without an item as INVISIBLE. Each bound card gets a
 * ShapeUtils background built with getDuration as its last argument, an icon from getSteps, the
 * title, and a value text from formatValue. formatValue uses getDistance to choose sleep,
 * heart-rate or plain formatting.
 */
package app.home2;

import app.util.DensityUtils;
import app.util.ShapeUtils;
import app.util.DateUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.entity.FeatureType;
import com.dorlebex.hitfitpro.main.entity.ActivitySummary;
import com.dorlebex.hitfitpro.main.entity.FontSizeSpan;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

import app.callback.ResultListener;

public class DualValueHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Must be non-null when setData runs, because refreshCards calls size() on it without a check.
     */
    public List items;

    public ConstraintLayout leftLayout;
    public ImageView leftIcon;
    public TextView leftName;
    public TextView leftValue;


    public ConstraintLayout rightLayout;
    public ImageView rightIcon;
    public TextView rightName;
    public TextView rightValue;


    public ResultListener listener;

    public Context context;

    public DualValueHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        leftLayout = itemView.findViewById(R.id.left);
        leftIcon = itemView.findViewById(R.id.left_iv_top_icon);
        leftName = itemView.findViewById(R.id.left_tv_name);
        leftValue = itemView.findViewById(R.id.left_tv_value);
        rightLayout = itemView.findViewById(R.id.right);
        rightIcon = itemView.findViewById(R.id.right_iv_top_icon);
        rightName = itemView.findViewById(R.id.right_tv_name);
        rightValue = itemView.findViewById(R.id.right_tv_value);
    }


    /**
     * Unlike DualCardHolder2, the order is direct: items[0] goes to the left card and items[1] to
     * the right. Any items after index 1 are ignored.
     */
    private void refreshCards() {
        ActivitySummary leftItem = null;
        ActivitySummary rightItem = null;
        if (items.size() > 1) {
            rightLayout.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
            leftItem = (ActivitySummary) items.get(0);
            rightItem = (ActivitySummary) items.get(1);
        } else if (items.size() > 0) {
            // INVISIBLE keeps the right card's space in the layout, whereas GONE would release it.
            rightLayout.setVisibility(View.INVISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
            leftItem = (ActivitySummary) items.get(0);
        } else {
            // With an empty list both cards are hidden. The bind calls below then receive null and
            // change nothing.
            leftLayout.setVisibility(View.INVISIBLE);
            rightLayout.setVisibility(View.INVISIBLE);
        }
        bindLeftCard(leftItem);
        bindRightCard(rightItem);
    }

    private void bindLeftCard(ActivitySummary item) {
        if (item != null) {
            // The background is rebuilt on each bind from two dp sizes converted to pixels, a
            // fixed color string and the item's getDuration value.
            leftLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(context, 1),
                    DensityUtils.dpToPx(context, 20),
                    0, Color.parseColor("#000000"), item.getDuration()));
            // The click listener is attached only when the card has an item to report.
            leftLayout.setOnClickListener(this);
            // A step id of 0 keeps the icon from an earlier bind of this recycled holder.
            if (item.getSteps() != 0) {
                Drawable drawable = SkinCompatResources.getDrawable(context, item.getSteps());
                leftIcon.setImageDrawable(drawable);
            }
            leftName.setText(item.getTitle());
            leftName.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            formatValue(item.getSubtitle(), item.getDistance(), leftValue);

        }
    }

    private void bindRightCard(ActivitySummary item) {
        if (item == null) {
            return;
        }
        rightLayout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(context, 1),
                DensityUtils.dpToPx(context, 20), 0, Color.parseColor("#000000"), item.getDuration()));
        rightLayout.setOnClickListener(this);
        if (item.getSteps() != 0) {
            Drawable drawable = SkinCompatResources.getDrawable(context, item.getSteps());
            rightIcon.setImageDrawable(drawable);
        }
        rightName.setText(item.getTitle());
        formatValue(item.getSubtitle(), item.getDistance(), rightValue);
    }


    /**
     * Sets the callback notified when a card is clicked.
     */

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }


    /**
     * Shows the value with a smaller unit: sleep as "Xh YYm", heart rate with the bpm unit.
     */
    public void formatValue(String subtitle, int distance, TextView rightValue) {
        // Both cards pass their own value view through the parameter named rightValue. The branch
        // is chosen by comparing distance with FeatureType values.
        if (distance == FeatureType.SLEEP.value()) {
            // A subtitle containing "-" shows zero hours and zero minutes. The spans shrink index
            // 1, the "h" after the single digit, and the final "m". A null subtitle throws here.
            if (subtitle.contains("-")) {
                String str = "0h " + DateUtils.padTwoLong(0L) + "m";
                SpannableString spannableString = new SpannableString(str);
                spannableString.setSpan(new FontSizeSpan(15), 1, 2, 0);
                spannableString.setSpan(new FontSizeSpan(15), str.length() - 1, str.length(), 0);
                rightValue.setText(spannableString);
            } else {
                // Expects "hours:minutes". For example, "7:5" builds "7h ", then the padded
                // minutes, then "m". A subtitle without a colon throws on time[1], and non-numeric
                // parts throw NumberFormatException.
                String[] time = subtitle.split(":");
                String str = Integer.parseInt(time[0]) + "h " + DateUtils.padTwoLong(Integer.parseInt(time[1])) + "m";
                SpannableString spannableString = new SpannableString(str);
                // The span starts at the digit count of the hours, so for "12:30" it covers index
                // 2 to 3, the "h".
                spannableString.setSpan(new FontSizeSpan(15), String.valueOf(Integer.parseInt(time[0])).length(),
                        String.valueOf(Integer.parseInt(time[0])).length() + 1, 0);
                spannableString.setSpan(new FontSizeSpan(15), str.length() - 1, str.length(), 0);
                rightValue.setText(spannableString);
            }
        } else if (distance == FeatureType.HEART_RATE.value()) {
            String text = context.getResources().getString(R.string.unit_bpm);
            // The "--" placeholder is shown as 0 before the unit is appended.
            if (subtitle != null && subtitle.equals("--")) {
                subtitle = "0";
            }
            subtitle = subtitle + " " + text;
            SpannableString spannableString = new SpannableString(subtitle);
            // The span covers exactly the unit. For example, "72" plus a space plus the unit
            // starts the span at the total length minus the unit length.
            spannableString.setSpan(new FontSizeSpan(15), subtitle.length() - text.length(), subtitle.length(), 0);
            rightValue.setText(spannableString);
        } else {
            // Any other feature shows the subtitle as given, without spans.
            rightValue.setText(subtitle + "");
        }
    }


    /**
     * Bind data to the component.
     */

    public void setData(List items) {
        this.items = items;
        // Rebinds at once from the new list.
        refreshCards();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left) {
            if (listener != null) {
                // Uses the same index mapping as refreshCards. There is no size check, so items
                // must still hold an element at the index of the clicked card.
                listener.onCallBack(((ActivitySummary) items.get(0)).getDistance());
            }
        } else if (v.getId() == R.id.right){
            if (listener != null) {
                listener.onCallBack(((ActivitySummary) items.get(1)).getDistance());
            }
        }
    }
}
