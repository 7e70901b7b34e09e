/*
 * Binds up to two ActivitySummary items into a pair of icon-and-label cards and reports clicks
 * through a ResultListener. setData stores the list. refreshCards puts index 0 on the left and
 * index 1 on the right, and hides a card without an item as INVISIBLE. Each bound card gets a
 * ShapeUtils background from a fixed skin color resource (component_bg_color4 on the left,
 * component_bg_color5 on the right), an icon from getSteps, and a label from the subtitle, falling
 * back to the title when the subtitle is blank.
 */
package app.home2;

import app.util.DensityUtils;
import app.util.ShapeUtils;
import app.util.FormatUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.entity.ActivitySummary;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

import app.callback.ResultListener;

public class PairCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


    /**
     * Must be non-null when setData runs, because refreshCards calls size() on it without a check.
     */
    public List items;

    public ConstraintLayout leftLayout;
    public ImageView leftIcon;
    public TextView leftName;

    public ConstraintLayout rightLayout;
    public ImageView rightIcon;
    public TextView rightName;

    public ResultListener listener;

    public Context context;

    public PairCardHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        leftLayout = itemView.findViewById(R.id.left);
        leftIcon = itemView.findViewById(R.id.left_iv_top_icon);
        leftName = itemView.findViewById(R.id.left_tv_name);
        rightLayout = itemView.findViewById(R.id.right);
        rightIcon = itemView.findViewById(R.id.right_iv_top_icon);
        rightName = itemView.findViewById(R.id.right_tv_name);
    }


    private void refreshCards() {
        ActivitySummary leftItem = null;
        ActivitySummary rightItem = null;
        // With three items only the first two are shown. With one item the right card is hidden.
        // With none, both cards are hidden and neither is rebound.
        if (items.size() > 1) {
            rightLayout.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
            leftItem = (ActivitySummary) items.get(0);
            rightItem = (ActivitySummary) items.get(1);
        } else if (items.size() > 0) {
            rightLayout.setVisibility(View.INVISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
            leftItem = (ActivitySummary) items.get(0);
        } else {
            leftLayout.setVisibility(View.INVISIBLE);
            rightLayout.setVisibility(View.INVISIBLE);
        }
        bindLeftCard(leftItem);
        bindRightCard(rightItem);
    }

    private void bindLeftCard(ActivitySummary item) {
        if (item != null) {
            // Colors are resolved through SkinCompatResources at bind time, so the background
            // follows the skin that is active when setData runs.
            Drawable shape = ShapeUtils.createShape(0,
                    DensityUtils.dpToPx(context, 15),
                    0,
                    0,
                    SkinCompatResources.getColor(context, R.color.component_bg_color4));
            leftLayout.setBackground(shape);
            leftLayout.setOnClickListener(this);
            // A step id of 0 keeps the icon from an earlier bind of this recycled holder.
            if (item.getSteps() != 0) {
                Drawable drawable = SkinCompatResources.getDrawable(context, item.getSteps());
                leftIcon.setImageDrawable(drawable);
            }

            // The subtitle takes priority as the label. The title is shown only when the subtitle
            // is blank.
            if (FormatUtils.isBlank(item.getSubtitle())){
                leftName.setText(item.getTitle());
            }else {
                leftName.setText(item.getSubtitle());
            }
            leftName.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
        }
    }

    private void bindRightCard(ActivitySummary item) {
        if (item == null) {
            return;
        }
        // Built the same way as the left background, but with a different color resource so the
        // two cards differ.
        Drawable shape = ShapeUtils.createShape(0,
                DensityUtils.dpToPx(context, 15),
                0,
                0,
                SkinCompatResources.getColor(context, R.color.component_bg_color5));
        rightLayout.setBackground(shape);
        rightLayout.setOnClickListener(this);
        if (item.getSteps() != 0) {
            Drawable drawable = SkinCompatResources.getDrawable(context, item.getSteps());
            rightIcon.setImageDrawable(drawable);
        }
        if (FormatUtils.isBlank( item.getSubtitle())){
            rightName.setText(item.getTitle());
        }else {
            rightName.setText(item.getSubtitle());
        }
        rightName.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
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
        this.items = items;
        // Rebinds at once from the new list.
        refreshCards();
    }

    @Override
    public void onClick(View v) {
        // A left click reports items[0] and a right click reports items[1]. There is no size
        // check, so the list must still hold the clicked index.
        if (v.getId() == R.id.left) {
            if (listener != null) {
                listener.onCallBack(((ActivitySummary) items.get(0)).getDistance());
            }
        } else if (v.getId() == R.id.right) {
            if (listener != null) {
                listener.onCallBack(((ActivitySummary) items.get(1)).getDistance());
            }
        }
    }
}
