/*
 * Binds the first ActivitySummary of a list into one card with a label and a round button, and
 * reports clicks through a ResultListener. setData stores the list. bindCard sets a ShapeUtils
 * background from the theme background color, tints the button with the theme color, sets the
 * button icon from getCalories and builds the label from the subtitle and title. applySkin is
 * empty, so skin colors are resolved only during bindCard.
 */
package app.home2;

import app.util.DensityUtils;
import app.util.ShapeUtils;
import app.util.FormatUtils;

import android.content.Context;
import android.graphics.Color;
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

import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

import app.callback.ResultListener;

public class SingleCardHolder extends RecyclerView.ViewHolder implements SkinCompatSupportable, View.OnClickListener {

    public List items;
    public ConstraintLayout layout;
    public TextView nameText;
    public RelativeLayout buttonLayout;
    public ImageView buttonIcon;
    public ResultListener listener;
    public Context context;

    public SingleCardHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        layout = itemView.findViewById(R.id.layout);
        nameText = itemView.findViewById(R.id.tv_name);
        buttonLayout = itemView.findViewById(R.id.layout_btn);
        buttonIcon = itemView.findViewById(R.id.iv_layout_btn_icon);
    }

    /**
     * Bind Card
     */

    private void bindCard() {
        // A null or empty list changes nothing, and this call then attaches no click listener.
        // Items after index 0 are ignored.
        if (items != null && items.size() > 0) {
            layout.setOnClickListener(this);
            ActivitySummary item = (ActivitySummary) items.get(0);
            layout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(context, 1),
                    DensityUtils.dpToPx(context, 15), 0, Color.parseColor("#DFDFDF"),
                    SkinCompatResources.getColor(context, R.color.theme_bg_color)));
            GradientDrawable gd2 = (GradientDrawable) buttonLayout.getBackground();
            // Here getHeartRate only acts as a switch: any nonzero value applies the fixed
            // theme_color. DualCardHolder2 instead uses it as the color id itself.
            if (gd2 != null && item.getHeartRate() != 0) {
                gd2.mutate();
                gd2.setColor(SkinCompatResources.getColor(context, R.color.theme_color));
                buttonLayout.setBackground(gd2);
            }
            // A drawable id of 0 keeps the icon from an earlier bind.
            if (item.getCalories() != 0) {
                Drawable drawable = SkinCompatResources.getDrawable(context, item.getCalories());
                buttonIcon.setImageDrawable(drawable);
            }
            // A blank subtitle, or one containing "-", shows the title alone. Otherwise the label
            // joins them, for example subtitle "12" and title "Steps" give "12 Steps".
            if (FormatUtils.isBlank(item.getSubtitle()) || item.getSubtitle().contains("-")) {
                nameText.setText(item.getTitle());
            } else {
                nameText.setText(item.getSubtitle() + " " + item.getTitle());
            }
            nameText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
        }
    }

    @Override
    public void applySkin() {
        // Nothing to re-apply on skin change.
    }

    /**
     * To set the item click listener.
     */

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Bind data
     */

    public void setData(List items) {
        this.items = items;
        // Rebinds at once. A null or empty list leaves the card as it was.
        bindCard();
    }

    @Override
    public void onClick(View v) {
        // A later null or empty list keeps the listener, so the list is checked here.
        if (listener != null && items != null && !items.isEmpty()) {
            listener.onCallBack(((ActivitySummary) items.get(0)).getDistance());
        }
    }
}
