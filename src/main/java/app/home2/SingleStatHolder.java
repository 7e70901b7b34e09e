/*
 * Shows one summary tile with an icon, a name and a value, and forwards a tap on it. setItems
 * stores the list, and bindItem fills the tile from the first entry. onClick hands that entry's
 * getDistance value to the ResultListener. Binding a null or empty list changes nothing, so the
 * previous contents stay on screen.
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.entity.ActivitySummary;
import com.dorlebex.hitfitpro.main.entity.FontSizeSpan;

import java.util.List;

import skin.support.content.res.SkinCompatResources;
import skin.support.widget.SkinCompatSupportable;

import app.callback.ResultListener;

public class SingleStatHolder extends RecyclerView.ViewHolder implements SkinCompatSupportable, View.OnClickListener {

    private ConstraintLayout layout;
    private ImageView iconImage;
    private TextView nameText;
    private TextView valueText;

    private ResultListener listener;

    private Context context;
    private List items;

    public SingleStatHolder(@NonNull View itemView) {
        super(itemView);
        context = itemView.getContext();
        layout = itemView.findViewById(R.id.layout);

        nameText = itemView.findViewById(R.id.tv_name);
        valueText = itemView.findViewById(R.id.tv_value);
        iconImage = itemView.findViewById(R.id.iv_layout_btn_icon);
    }

    private void bindItem() {
        if (items != null && items.size() > 0) {
            layout.setOnClickListener(this);
            ActivitySummary summary = (ActivitySummary) items.get(0);
            // The background shape has 20 dp corners, and getDuration supplies createShape's last
            // argument.
            Drawable shape = ShapeUtils.createShape(Color.TRANSPARENT, DensityUtils.dp2px(context, 20), 0, 0,summary.getDuration());
            layout.setBackground(shape);

            // getCalories carries a drawable resource id here; zero leaves the current icon in
            // place.
            if (summary.getCalories()!=0) {
                Log.d("TAG", "setData: "+summary.getCalories());
                Drawable icon = SkinCompatResources.getDrawable(context, summary.getCalories());
                iconImage.setImageDrawable(icon);
            }
            nameText.setText(summary.getTitle());
            // The value is hidden when it is blank or when it contains "-", the marker used for a
            // missing value.
            if (!FormatUtils.isBlank(summary.getSubtitle()) && !summary.getSubtitle().contains("-")) {
                valueText.setVisibility(View.VISIBLE);
                valueText.setText(summary.getSubtitle());
            } else {
                valueText.setVisibility(View.GONE);
            }
            //如果是百分比或者温度值
            if (!FormatUtils.isBlank(summary.getSubtitle()) && (summary.getSubtitle().contains("%") || summary.getSubtitle().contains("°"))) {
                // Example: "85%" gets a FontSizeSpan(15) on index 2 to 3, the % sign alone. The
                // text is set even when the check above hid the view, so such a value stays
                // hidden.
                String data = summary.getSubtitle();
                SpannableString spannableString = new SpannableString(data);
                spannableString.setSpan(new FontSizeSpan(15), data.length() - 1, data.length(), 0);
                valueText.setText(spannableString);
            }

            // Both colors are read from the skin on each bind.
            nameText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            valueText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
        }

    }
    /**
     * Colors are refreshed through bindItem when the tile is bound, not from this callback.
     */
    @Override
    public void applySkin() {

    }



    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Replacing the list rebinds the tile at once.
     */
    public void setItems(List items) {
        this.items = items;
        bindItem();
    }

    /**
     * The click listener is attached only when the list has an entry, but a later null or empty
     * list keeps it, so the list is checked again here.
     */
    @Override
    public void onClick(View view) {
        if (listener!=null && items != null && !items.isEmpty()){
            listener.onCallBack(((ActivitySummary) items.get(0)).getDistance());
        }

    }
}
