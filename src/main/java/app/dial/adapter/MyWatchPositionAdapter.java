/*
 * Lists numbered slots for watch faces and highlights the selected slot. The list holds zero-based
 * integer slots, which are shown one-based. The adapter is itself the click listener for every
 * item view and passes each tap, with the position read from the view tag, to an optional
 * OnItemClickListener. The cell layout follows WatchFaceCtrl's screen shape, and on round screens
 * the highlight background also gets a different shape argument.
 */
package app.dial.adapter;

import app.util.ShapeUtils;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class MyWatchPositionAdapter extends RecyclerView.Adapter<MyWatchPositionAdapter.PositionViewHolder> implements View.OnClickListener {

    public Context context;

    /**
     * Adapter index of the highlighted slot, starting at 0; it indexes the list, not the stored
     * slot value.
     */
    public int selectedPosition;
    /**
     * Holds boxed Integer values, each unboxed and shown plus one; must not be null, since
     * getItemCount reads its size.
     */
    public List positions;

    public MyWatchPositionAdapter(Context context, List positions) {
        this.context = context;
        selectedPosition = 0;
        this.positions = positions;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Optional; while it is null, taps are ignored.
     */
    public OnItemClickListener itemClickListener = null;

    public static class PositionViewHolder extends RecyclerView.ViewHolder {
        public TextView positionText;

        public PositionViewHolder(View itemView) {
            super(itemView);
            positionText = itemView.findViewById(R.id.tv_dialPosition);
        }
    }

    @Override
    public int getItemCount() {
        return positions.size();
    }

    @Override
    public PositionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        PositionViewHolder viewHolder = null;
        // Long screens are tested first, then normal screens, and every other shape gets the round
        // layout.
        if (WatchFaceCtrl.getInstance().isLongScreen()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_mywatch_position, parent, false);
            viewHolder = new PositionViewHolder(view);
            // The same adapter instance handles clicks for every item view.
            view.setOnClickListener(this);

        } else if (WatchFaceCtrl.getInstance().isNormalScreen()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_mywatch_position_square, parent, false);
            viewHolder = new PositionViewHolder(view);
            view.setOnClickListener(this);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_mywatch_position_round, parent, false);
            viewHolder = new PositionViewHolder(view);
            view.setOnClickListener(this);
        }

        return viewHolder;
    }
    @Override
    public void onBindViewHolder(PositionViewHolder holder, int position) {
        bindPositionItem(holder, position);
    }

    public void bindPositionItem(PositionViewHolder positionViewHolder, final int position) {
        // onClick reads this tag, so it is set on every bind, including rebinds of recycled views.
        positionViewHolder.itemView.setTag(position);
        // A stored value of 0 is shown as "1", and 4 as "5".
        int showPosition = (int)positions.get(position) + 1;
        positionViewHolder.positionText.setText("" + showPosition);
        // The selected slot uses theme_text_color4 and the others theme_text_color5, each with
        // theme_text_color as the last argument and 3 dp and 10 dp values.
        if (position == selectedPosition) {
            if (WatchFaceCtrl.getInstance().isNormalScreen()) {
                positionViewHolder.positionText.setBackground(ShapeUtils.createShape(dpToPx(3), dpToPx(10), 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4), SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color)));

            } else if (WatchFaceCtrl.getInstance().isRoundScreen()) {
                // Round screens pass 1 as the third argument where other shapes pass 0.
                positionViewHolder.positionText.setBackground(ShapeUtils.createShape(dpToPx(3), dpToPx(10), 1, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4), SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color)));

            } else {
                positionViewHolder.positionText.setBackground(ShapeUtils.createShape(dpToPx(3), dpToPx(10), 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4), SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color)));

            }
        } else {
            if (WatchFaceCtrl.getInstance().isRoundScreen()) {
                positionViewHolder.positionText.setBackground(ShapeUtils.createShape(dpToPx(3), dpToPx(10), 1, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color5), SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color)));

            } else {
                positionViewHolder.positionText.setBackground(ShapeUtils.createShape(dpToPx(3), dpToPx(10), 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color5), SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color)));

            }
        }
    }

    /**
     * Converts dp to pixels using the system display density.
     */
    public static int dpToPx(float dp) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 3 dp at density 2.75 gives 8.25 + 0.5 = 8.75, truncated to
        // 8.
        return (int) (dp * scale + 0.5f);
    }

    public void setSelectedPosition(int selectedPosition) {
        // Only stores the value; the highlight changes when items are next bound.
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setItemClickListener(OnItemClickListener itemListener) {
        this.itemClickListener = itemListener;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // The tag was set in bindPositionItem; it is the adapter position, not the slot value
            // shown.
            itemClickListener.onItemClick(view, (int) view.getTag());
        }
    }
}
