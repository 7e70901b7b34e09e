/*
 * Binds the first ActivitySummary of a list into one RecyclerView card and chooses which of its
 * text, icon and button views are shown. setItems stores the list and calls bindData at once.
 * bindData reads integer fields of the summary as color and drawable resource ids, resolves them
 * through SkinCompatResources, and picks a layout from LayoutItemType. A click on the card sends
 * the first summary's getDistance value to the ResultListener. The listener is read only at click
 * time, so setListener can run before or after setItems.
 */
package app.home2;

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

import app.callback.ResultListener;

public class CardHolder extends RecyclerView.ViewHolder implements SkinCompatSupportable , View.OnClickListener {

    public ConstraintLayout layout;
    public TextView nameText;
    public TextView valueText;
    public RelativeLayout buttonLayout;
    public ImageView buttonIcon;
    public TextView topNameText;
    public TextView bottomValueText;
    public ImageView icon;

    public Context context;
    /**
     * Held by reference, not copied. onClick reads it at click time, so changes to the list reach
     * the callback before another setItems redraws them.
     */
    public List<ActivitySummary> items;
    public ResultListener listener;

    public CardHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        layout = itemView.findViewById(R.id.layout);
        nameText = itemView.findViewById(R.id.tv_name);
        valueText = itemView.findViewById(R.id.tv_value);
        buttonLayout = itemView.findViewById(R.id.layout_btn);
        buttonIcon = itemView.findViewById(R.id.iv_layout_btn_icon);
        topNameText = itemView.findViewById(R.id.tv_name_top);
        bottomValueText = itemView.findViewById(R.id.tv_name_bottom_value);
        icon = itemView.findViewById(R.id.iv_icon);
    }

    /**
     * Empty: skin colors and drawables are resolved only while bindData runs, so a skin change
     * shows on this card only when it is bound again.
     */
    @Override
    public void applySkin() {
    }

    /**
     * Tints the button background with the color resource whose id is item.getHeartRate(). The
     * background must be a GradientDrawable or null. A null background or an id of 0 leaves it
     * unchanged. mutate gives this view its own drawable state, so the color does not spread to
     * other views that load the same drawable resource.
     */
    public final void applyButtonBackground(RelativeLayout btn, ActivitySummary item) {
        if (item == null) {
            return;
        }
        GradientDrawable btnContent = (GradientDrawable) btn.getBackground();
        if (btnContent != null && item.getHeartRate() != 0) {
            btnContent.mutate();
            btnContent.setColor(skin.support.content.res.SkinCompatResources.getColor(context, item.getHeartRate()));
            btn.setBackground(btnContent);
        }
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public final void bindData() {
        if (items == null || items.size() <= 0) {
            return;
        }
        // The listener is attached only after the empty check; onClick checks the list again,
        // since a later empty list keeps it.
        layout.setOnClickListener(this);
        // Only the first summary is shown; this holder ignores any later entries in the list.
        ActivitySummary item = items.get(0);
        // There is no null check here, so the card background must be a GradientDrawable. The
        // mutated state belongs to this view, so when getDuration() is 0 a recycled holder keeps
        // the color from its previous bind.
        GradientDrawable content = (GradientDrawable) layout.getBackground().mutate();
        if (item.getDuration() != 0) {
            content.setColor(skin.support.content.res.SkinCompatResources.getColor(context, item.getDuration()));
        }
        // Sets the main icon from the drawable id in getCalories(). ICON_DATA may replace it below
        // with getSteps(), and TITLE_ICON_DATA shows it as is. An id of 0 keeps the image from an
        // earlier bind.
        if (item.getCalories() != 0) {
            Drawable drawable = skin.support.content.res.SkinCompatResources.getDrawable(context, item.getCalories());
            icon.setImageDrawable(drawable);
        }
        // The switch has no default, so any type not listed changes no visibility and the card
        // keeps the layout of its last bind.
        LayoutItemType itemType = LayoutItemType.valueOf(item.getMaxHeartRate());
        switch (itemType) {
            case TITLE_DATA:
                nameText.setText(item.getTitle());
                String text = item.getSubtitle();
                valueText.setText(text);

                nameText.setVisibility(View.VISIBLE);
                valueText.setVisibility(View.VISIBLE);
                buttonLayout.setVisibility(View.GONE);
                topNameText.setVisibility(View.GONE);
                bottomValueText.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);
                break;
            case ICON_DATA:
                nameText.setVisibility(View.GONE);
                valueText.setVisibility(View.VISIBLE);
                bottomValueText.setVisibility(View.GONE);
                topNameText.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
                buttonIcon.setVisibility(View.GONE);
                icon.setVisibility(View.VISIBLE);
                if (item.getSteps() != 0) {
                    Drawable drawable2 = skin.support.content.res.SkinCompatResources.getDrawable(context, item.getSteps());
                    icon.setImageDrawable(drawable2);
                }
                break;
            case TITLE_ICON_DATA:
                nameText.setVisibility(View.GONE);
                valueText.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.GONE);
                topNameText.setText(item.getTitle());
                bottomValueText.setText(item.getSubtitle());
                topNameText.setVisibility(View.VISIBLE);
                bottomValueText.setVisibility(View.VISIBLE);
                icon.setVisibility(View.VISIBLE);
                break;
            case TITLE_BUTTON:
                nameText.setText(item.getTitle());
                nameText.setVisibility(View.VISIBLE);
                valueText.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
                topNameText.setVisibility(View.GONE);
                bottomValueText.setVisibility(View.GONE);
                icon.setVisibility(View.GONE);

                // In both button layouts the getCalories() drawable goes to the button icon, and
                // the main icon set above stays hidden.
                if (item.getCalories() != 0) {
                    Drawable drawable2 = skin.support.content.res.SkinCompatResources.getDrawable(context, item.getCalories());
                    buttonIcon.setImageDrawable(drawable2);
                }
                applyButtonBackground(buttonLayout, item);
                break;
            case DATA_BUTTON:
                nameText.setVisibility(View.GONE);
                valueText.setVisibility(View.VISIBLE);
                bottomValueText.setVisibility(View.GONE);
                topNameText.setVisibility(View.GONE);
                buttonLayout.setVisibility(View.VISIBLE);
                buttonIcon.setVisibility(View.VISIBLE);
                if (item.getCalories() != 0) {
                    Drawable drawable2 = skin.support.content.res.SkinCompatResources.getDrawable(context, item.getCalories());
                    buttonIcon.setImageDrawable(drawable2);
                }
                applyButtonBackground(buttonLayout, item);
                icon.setVisibility(View.GONE);
                break;
        }
    }

    public void setItems(List<ActivitySummary> items) {
        this.items = items;
        bindData();
    }

    @Override
    public void onClick(View v) {
        if (listener != null && items != null && !items.isEmpty()) {
            listener.onCallBack(items.get(0).getDistance());
        }
    }
}
