/*
 * Shows medal groups as a vertical list of titled rows, each holding its own three-column
 * RecyclerView driven by a new MedalGridAdapter. bindRow titles a row from the group's type and
 * wires the grid to the shared click listener. Once per view holder, it adds a
 * GridSpacingDecoration whose gap is derived from the screen width. OnMedalClickListener is the
 * callback both adapters pass down to the screen.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal;

import app.util.DensityUtils;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.medal.entity.MedalGroup;

import java.util.List;

public class MedalListAdapter extends RecyclerView.Adapter {
    public interface OnMedalClickListener {
        void onMedalClick(int medalType, int iconNumber, boolean isHas);
    }

    public List medals;
    public Context context;
    public OnMedalClickListener listener;

    public MedalListAdapter(Context mContext, List medalGroups, OnMedalClickListener mListener) {
        this.context = mContext;
        this.medals = medalGroups;
        this.listener = mListener;
    }

    /**
     * Maps group types 1 through 5 to fixed English titles; any other value gives an empty title.
     */
    public final String getLevelTitle(int level) {
        if (level == 1)
            return "Elementary";
        else if (level == 2)
            return "Monthly challenge";
        else if (level == 3)
            return "Milestone";
        else if (level == 4)
            return "Exceed oneself";
        else if (level == 5)
            return "Persistence Master";

        return "";
    }

    public class MedalListViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RecyclerView gridView;
        // 间距装饰只添加一次，避免复用时间距叠加
        public boolean spacingAdded;

        public MedalListViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_title_text);
            gridView = itemView.findViewById(R.id.view_data);
        }
    }

    /**
     * Shifts each cell right by a left offset that grows with its column (0, one gap or two gaps),
     * so three fixed-width icons spread across the row.
     */
    public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public GridSpacingDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The column is the adapter position modulo 3; a view with no position (-1) falls into
            // the last branch and gets two gaps.
            if (parent.getChildAdapterPosition(view) % 3 == 0) {
                outRect.left = 0;
            } else if (parent.getChildAdapterPosition(view) % 3 == 1) {
                outRect.left = spacing;
            } else {
                outRect.left = spacing * 2;
            }
        }
    }

    public void bindRow(MedalListViewHolder holder, int position) {
        MedalGroup group = (MedalGroup) medals.get(position);
        holder.titleView.setText(getLevelTitle(group.getType()));

        // A new grid adapter and layout manager are built on every bind, so a recycled row shows
        // the group now at this position.
        MedalGridAdapter adapter = new MedalGridAdapter(group.getMedals(), context, listener);
        holder.gridView.setLayoutManager(new GridLayoutManager(context, 3));
        holder.gridView.setAdapter(adapter);

        int iconSize = DensityUtils.dp2px(context, 80);
        int totalWidth = HitFitApplication.getInstance().getWidth() - DensityUtils.dp2px(context, 30);
        // Example: if dp2px gives 240 px for the icon and 90 px for the margin on a 1080 px
        // screen, totalWidth is 990, the leftover is 990 - 720 = 270 and spacing is 270 / 6 = 45,
        // so columns start 0, 45 and 90 px in; integer division drops any remainder.
        int spacing = (totalWidth - iconSize * 3) / (3 * 2) ;

        // Only the spacing computed at a holder's first bind is used.
        if (!holder.spacingAdded) {
            holder.gridView.addItemDecoration(new GridSpacingDecoration(spacing));
            holder.spacingAdded = true;
        }
    }

    @Override
    public MedalListAdapter.MedalListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adater_medal_list, parent, false);
        return new MedalListViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return medals.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((MedalListViewHolder) holder, position);
    }
}
