/*
 * Binds the first ActivitySummary of a list into one card showing a title, an icon and an optional
 * value, and reports clicks through a ResultListener. setData stores the list. bindCard sets a
 * ShapeUtils background built with getDuration, an icon from getCalories, the title, and the
 * subtitle as the value unless it is blank or contains "-". When the value contains a percent or
 * degree sign, its last character is drawn smaller through FontSizeSpan.
 */
package app.home2;

import app.util.DensityUtils;
import app.util.ShapeUtils;
import app.util.FormatUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.entity.ActivitySummary;
import com.dorlebex.hitfitpro.main.entity.FontSizeSpan;

import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

import app.callback.ResultListener;

public class SingleValueHolder extends RecyclerView.ViewHolder implements SkinCompatSupportable, View.OnClickListener{

    public List items;
    public ConstraintLayout layout;
    public TextView nameText;
    public TextView valueText;
    public ImageView iconView;
    public ResultListener listener;
    public Context context;

    public SingleValueHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        layout = itemView.findViewById(R.id.layout);
        nameText = itemView.findViewById(R.id.tv_name);
        valueText = itemView.findViewById(R.id.tv_value);
        iconView = itemView.findViewById(R.id.iv_layout_btn_icon);
    }

    /**
     * Bind the data to the component.
     */

    private void bindCard()
    {
        // A null or empty list changes nothing. Items after index 0 are ignored.
        if (items != null && items.size() > 0)
        {
            layout.setOnClickListener(this);
            ActivitySummary item = (ActivitySummary) items.get(0);

            layout.setBackground(ShapeUtils.createShape(DensityUtils.dpToPx(context, 1),
                    DensityUtils.dpToPx(context, 20),0, Color.parseColor("#000000"), item.getDuration()));

            if (item.getCalories() != 0) {
                // Logs the drawable id on every bind that has one.
                Log.d("TAG", "setData: " + item.getCalories());
                Drawable drawable = SkinCompatResources.getDrawable(context, item.getCalories());
                iconView.setImageDrawable(drawable);
            }
            nameText.setText(item.getTitle());

            // A subtitle such as "--" hides the value view instead of showing it.
            if (FormatUtils.isBlank(item.getSubtitle()) || item.getSubtitle().contains("-")){
                valueText.setVisibility(View.GONE);
            }else {
                valueText.setVisibility(View.VISIBLE);
                valueText.setText(item.getSubtitle());
            }

            // Shrink a trailing percent or degree sign
            if (!FormatUtils.isBlank(item.getSubtitle()) && (item.getSubtitle().contains("%") || item.getSubtitle().contains("°")))
            {
                // Replaces the plain text set above with a spanned copy whose last character is
                // shrunk, for example "85%" shrinks index 2 to 3.
                String text = item.getSubtitle();
                SpannableString spannableString = new SpannableString(text);
                spannableString.setSpan(new FontSizeSpan(15), text.length() - 1, text.length(), 0);
                valueText.setText(spannableString);
            }
            // Text colors are re-read from the skin on each bind, since applySkin does nothing.
            nameText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            valueText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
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
        if (listener != null){
            // Reads items[0] directly, so the list from the last setData must still be non-null
            // and non-empty when a click arrives.
            listener.onCallBack(((ActivitySummary) items.get(0)).getDistance());
        }
    }
}
