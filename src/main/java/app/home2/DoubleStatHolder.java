/*
 * Shows one or two summary tiles side by side and reports taps on them. setItems stores the list,
 * and bindItems decides which tiles are visible, binding the first entry to the left tile and the
 * second to the right. bindValue formats each value text according to the type that getDistance
 * returns. A tap sends that same getDistance value of the tapped tile's entry to the
 * ResultListener through onCallBack.
 */
package app.home2;

import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.entity.ActivitySummary;
import com.dorlebex.hitfitpro.main.entity.FeatureType;
import com.dorlebex.hitfitpro.main.entity.FontSizeSpan;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

import app.callback.ResultListener;

public class DoubleStatHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ResultListener listener;

    private ConstraintLayout leftContainer;
    private ImageView leftIcon;
    private TextView leftName;
    private TextView leftValue;

    private ConstraintLayout rightContainer;
    private ImageView rightIcon;
    private TextView rightName;
    private TextView rightValue;

    private Context context;
    /**
     * Elements are read as ActivitySummary; entries after the second are never shown.
     */
    private List items;

    public DoubleStatHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        leftContainer = itemView.findViewById(R.id.left);
        leftIcon = itemView.findViewById(R.id.left_iv_top_icon);
        leftName = itemView.findViewById(R.id.left_tv_name);
        leftValue = itemView.findViewById(R.id.left_tv_value);

        rightContainer = itemView.findViewById(R.id.right);
        rightIcon = itemView.findViewById(R.id.right_iv_top_icon);
        rightName = itemView.findViewById(R.id.right_tv_name);
        rightValue = itemView.findViewById(R.id.right_tv_value);
    }


    /**
     * With two or more entries both tiles show, with one entry the right tile is hidden, and with
     * none both are hidden. INVISIBLE keeps each tile's space, so the row keeps its layout. Hidden
     * tiles keep their old contents, because bindLeft and bindRight do nothing on null.
     */
    private void bindItems() {
        List<ActivitySummary> items;
        ActivitySummary leftItem = null;
        ActivitySummary rightItem = null;
        if (this.items.size() > 1) {
            rightContainer.setVisibility(View.VISIBLE);
            leftContainer.setVisibility(View.VISIBLE);
            items = this.items;
            leftItem = items.get(0);
            rightItem = items.get(1);
        }else if (this.items.size()>0) {
            rightContainer.setVisibility(View.INVISIBLE);
            leftContainer.setVisibility(View.VISIBLE);
            items = this.items;
            leftItem = items.get(0);
        } else {
            leftContainer.setVisibility(View.INVISIBLE);
            rightContainer.setVisibility(View.INVISIBLE);
        }
        bindLeft(leftItem);
        bindRight(rightItem);
    }

    private void bindLeft(ActivitySummary summary) {
        if (summary != null) {
            //设置左侧的背景
            Drawable shape = ShapeUtils.createShape(Color.TRANSPARENT, DensityUtils.dp2px(context, 20), 0, 0,summary.getDuration());
            leftContainer.setBackground(shape);
            leftContainer.setOnClickListener(this);
            // getSteps holds a drawable resource id here. When it is zero the icon is not touched,
            // so the previous icon stays.
            if (summary.getSteps()!=0) {
                Drawable leftIconEx = SkinCompatResources.getDrawable(context, summary.getSteps());
                leftIcon.setImageDrawable(leftIconEx);
            }
            leftName.setText(summary.getTitle());
            leftName.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            String data = summary.getSubtitle();
            // getDistance selects the formatting branch in bindValue.
            int type = summary.getDistance();
            bindValue(data, type, leftValue);
        }
    }

    /**
     * Works like bindLeft, except that the name color is not reset from the skin.
     */
    private void bindRight(ActivitySummary summary) {
        if (summary == null) {
            return;
        }
        Drawable shape = ShapeUtils.createShape(Color.TRANSPARENT, DensityUtils.dp2px(context, 20), 0, 0,summary.getDuration());
        rightContainer.setBackground(shape);
        rightContainer.setOnClickListener(this);
        if (summary.getSteps() != 0) {
            Drawable rightIconEx = SkinCompatResources.getDrawable(context, summary.getSteps());
            rightIcon.setImageDrawable(rightIconEx);
        }

        rightName.setText(summary.getTitle());
        String data = summary.getSubtitle();
        int type = summary.getDistance();
        bindValue(data, type, rightValue);
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }
    /**
     * For SLEEP the data is read as hours and minutes separated by ":". For HEART_RATE a bpm unit
     * is appended. Any other type is shown as given.
     */
    public void bindValue(String data, int type, TextView valueView) {
        if (type == FeatureType.SLEEP.value()) {
            // Any "-" marks a missing sleep value, which is shown as "0h 0m" with spans on the h
            // at index 1 and the m at index 4.
            if (data.contains("-")) {
                SpannableString spannableString = new SpannableString("0h 0m");
                spannableString.setSpan(new FontSizeSpan(15), 1, 2, 0);
                spannableString.setSpan(new FontSizeSpan(15), 4, 5, 0);
                valueView.setText(spannableString);
                return;
            }
            // Example: "7:30" splits into 7 and 30 and becomes 7, then "h ", then the minutes
            // through padTwoLong, then "m". With the one-digit hour the first span covers index 1
            // to 2, the h; a two-digit hour moves it to index 2. The second span covers the final
            // m.
            String[] split = data.split(":");
            int hours = Integer.parseInt(split[0]);
            data = hours + "h " + DateUtils.padTwoLong(Integer.parseInt(split[1])) + "m";
            SpannableString spannableString = new SpannableString(data);
            spannableString.setSpan(new FontSizeSpan(15), String.valueOf(hours).length(), String.valueOf(hours).length() + 1,
                    0);
            spannableString.setSpan(new FontSizeSpan(15), data.length() - 1, data.length(), 0);
            valueView.setText(spannableString);
            return;
        }
        if (type == FeatureType.HEART_RATE.value()) {
            String unit = context.getResources().getString(R.string.unit_bpm);
            // A "--" value is shown as 0. Example: "72" becomes "72", a space and the unit, and
            // the span covers only the unit's characters at the end.
            if (data != null && data.equals("--")) {
                data = "0";
            }
            data = data + " " + unit;
            SpannableString spannableString = new SpannableString(data);
            spannableString.setSpan(new FontSizeSpan(15), data.length() - unit.length(), data.length(), 0);
            valueView.setText(spannableString);
            return;
        }
        valueView.setText(data + "");
    }



    /**
     * Replacing the list rebinds both tiles at once, and onClick later reads this stored list.
     */
    public void setItems(List items) {
        this.items = items;
        bindItems();
    }


    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.left){
            if (listener!= null){
                // The left tile gets its click listener only once an entry is bound, and it is
                // invisible when the list is empty, so index 0 exists whenever it can be tapped.
                // Taps made before setListener are ignored.
                listener.onCallBack(((ActivitySummary) items.get(0)).getDistance());
            }
        }else if (view.getId() == R.id.right){
            if (listener!=null){
                // The right tile is visible only when the list has two or more entries, so index 1
                // exists whenever it can be tapped.
                listener.onCallBack(((ActivitySummary) items.get(1)).getDistance());
            }
        }
    }
}
