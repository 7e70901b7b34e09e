/*
 * Shows a leaderboard of LeaderboardItem rows using three view types: position 0 is an empty row,
 * the row at selectedPosition uses the like layout, and every other row uses the plain layout.
 * bindItem fills avatar, rank badge, name and value on both row kinds, and the like row adds a
 * count, a like icon and a like button. Tapping a plain row selects it unless it is the current
 * user's row, and tapping the like row clears the selection. Each tap calls notifyDataSetChanged
 * so getItemViewType runs again and rows swap layouts. A like updates the matching item in place
 * and then reports its getSubtitle value through LikeCallback, unless PkManager says that account
 * was already recorded today.
 */
package com.dorlebex.hitfitpro.main.side.leaderboard.pk;

import app.data.DataManager;
import app.ui.DisplayUtil;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;
import com.dorlebex.hitfitpro.main.side.leaderboard.entity.LeaderboardItem;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.RankViewHolder> {

    public Context context;
    /**
     * Raw list kept by reference; elements are cast to LeaderboardItem. Position 0 is counted by
     * getItemCount but is bound as the empty row, so its element is never read.
     */
    public List items;
    public LikeCallback callback;
    /**
     * Starts at 0, and position 0 always yields type 0, so by default no row gets the like layout;
     * -1 also selects nothing.
     */
    public int selectedPosition;

    /**
     * Only stores the value; the caller must notify the adapter before the row layouts change.
     */
    public void setSelectedPosition(int position){
        this.selectedPosition = position;
    }

    public LeaderboardAdapter(Context context, List items, LikeCallback callback) {
        this.callback = callback;
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // 0: empty first row, 2: selected row with like button, 1: plain row
    @Override
    public int getItemViewType(int position) {
        // Checked before selectedPosition, so selecting 0 can never turn the first row into a like
        // row.
        if (position == 0) {
            return 0;
        }
        if (position == selectedPosition) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(RankViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // All three holder classes extend RankViewHolder, which lets one adapter type parameter
        // cover the plain, like and empty layouts.
        if (type == 1) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_leader_game_list, viewGroup, false);
            return new RankViewHolder(view);
        } else if (type == 2) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_leader_game_like, viewGroup, false);
            return new LikeViewHolder(view);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_null, viewGroup, false);
            return new NullViewHolder(view);
        }
    }


    public void bindItem(RankViewHolder holder, final int position) {
        // The empty row carries no data, so binding stops here and the list is never read for it.
        if (holder instanceof NullViewHolder) {
            return;
        } else if (holder instanceof LikeViewHolder) {
            // Positions at or past the list size are left unbound rather than throwing
            // IndexOutOfBoundsException.
            if (items.size() > position) {

                LeaderboardItem leaderboardItem = (LeaderboardItem) items.get(position);
                // With no image address, any Glide request still pending on this recycled
                // ImageView is cleared, so an earlier row's avatar cannot arrive late, and only
                // the initial is shown.
                if (FormatUtils.isBlank(leaderboardItem.getName())) {
                    Glide.with(context).clear(holder.avatarImage);
                    holder.initialText.setVisibility(View.VISIBLE);
                    holder.avatarImage.setVisibility(View.INVISIBLE);

                    if (!FormatUtils.isBlank(leaderboardItem.getIconUrl())) {
                        // The initial is the first character of getIconUrl after upper-casing,
                        // e.g. "anna" gives "A"; when that value is blank the text is left as it
                        // was.
                        holder.initialText.setText(leaderboardItem.getIconUrl().toUpperCase().substring(0, 1));
                    }
                    holder.initialText.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dp2px(context, 35), GradientDrawable.OVAL, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
                } else {
                    // The initial is shown first and stays visible until Glide reports a loaded
                    // image, so a slow or failed load still leaves a placeholder.
                    holder.initialText.setVisibility(View.VISIBLE);
                    holder.avatarImage.setVisibility(View.INVISIBLE);

                    if (!FormatUtils.isBlank(leaderboardItem.getIconUrl())) {
                        holder.initialText.setText(leaderboardItem.getIconUrl().toUpperCase().substring(0, 1));
                    }
                    holder.initialText.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dp2px(context, 35), GradientDrawable.OVAL, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(35, context)));
                    // onLoadFailed returns false so Glide applies its own failure handling to the
                    // target, while the initial stays visible. onResourceReady swaps the initial
                    // for the image and returns false so Glide still sets the image.
                    Glide.with(context).load(leaderboardItem.getName()).listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                            holder.initialText.setVisibility(View.INVISIBLE);
                            holder.avatarImage.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).apply(options).into(holder.avatarImage);
                }

                // The score is written as text first, and scores 1 to 3 then get their own badge
                // drawable. Only other scores set a text color, so a top-three row keeps whatever
                // color its recycled holder last had.
                holder.sortText.setText(String.valueOf(leaderboardItem.getScore()));

                if (leaderboardItem.getScore() == 1) {
                    holder.sortText.setText("1");
                    holder.sortText.setBackgroundResource(R.drawable.leader_one1);
                } else if (leaderboardItem.getScore() == 2) {
                    holder.sortText.setText("2");
                    holder.sortText.setBackgroundResource(R.drawable.leader_two2);
                } else if (leaderboardItem.getScore() == 3) {
                    holder.sortText.setText("3");
                    holder.sortText.setBackgroundResource(R.drawable.leader_three3);
                } else {
                    holder.sortText.setTextColor(SkinCompatResources.getColor(context, R.color.pk_main_top_text_color));
                    holder.sortText.setBackgroundResource(R.drawable.leader_other);
                }

                // The name text comes from getIconUrl and the value text from getUnit, the same
                // getIconUrl value that supplies the initial.
                holder.nameText.setText(leaderboardItem.getIconUrl());
                holder.valueText.setText(leaderboardItem.getUnit());


                ((LikeViewHolder) holder).likeCount.setText(FormatUtils.formatWithCommas(leaderboardItem.getCount()));

                // isSelected decides between the liked and unliked icon; the click handler below
                // sets it to true after a like.
                if (leaderboardItem.isSelected()) {
                    ((LikeViewHolder) holder).likeIcon.setImageResource(R.drawable.pk_like);
                } else {
                    ((LikeViewHolder) holder).likeIcon.setImageResource(R.drawable.pk_unlike);
                }

                ((LikeViewHolder) holder).likeLayout.setTag(leaderboardItem.getSubtitle());
                ((LikeViewHolder) holder).likeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String account = (String) v.getTag();
                        // A like for an account PkManager has already recorded today is ignored:
                        // no count change, no callback, no redraw.
                        if (PkManager.getInstance().isRecordedToday(account)) {
                            return;
                        }
                        // The whole update depends on a callback being set; with a null callback,
                        // taps on the like button change nothing.
                        if (callback != null) {
                            // Every item whose subtitle equals the tag is marked liked and its
                            // count goes up by one. If two items share the subtitle, both are
                            // incremented. Removing and re-adding at index i keeps the list size
                            // and order unchanged, so the loop index stays valid.
                            for (int i = 0; i < items.size(); i++) {
                                LeaderboardItem item = (LeaderboardItem) items.get(i);
                                if (item.getSubtitle() != null) {
                                    if (item.getSubtitle().equals((String) v.getTag())) {
                                        item.setSelected(true);
                                        item.setCount(item.getCount() + 1);
                                        items.remove(i);
                                        items.add(i, item);
                                    }
                                }
                            }

                            // The callback runs after the local count is already raised, and
                            // notifyDataSetChanged then redraws the like row with the new count
                            // and icon.
                            callback.likeCallback((String) v.getTag());
                            notifyDataSetChanged();
                        }
                    }
                });

                // Tapping the like row normally finds its own position equal to selectedPosition
                // and sets -1, which matches no position. After the notify, every row rebinds with
                // the plain layout.
                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int po = (int) v.getTag();
                        if (po != selectedPosition) {
                            selectedPosition = po;
                        } else {
                            selectedPosition = -1;
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        } else {
            if (items.size() > position) {
                LeaderboardItem leaderboardItem = (LeaderboardItem) items.get(position);
                if (FormatUtils.isBlank(leaderboardItem.getName())) {
                    Glide.with(context).clear(holder.avatarImage);
                    holder.initialText.setVisibility(View.VISIBLE);
                    holder.avatarImage.setVisibility(View.INVISIBLE);

                    if (!FormatUtils.isBlank(leaderboardItem.getIconUrl())) {
                        holder.initialText.setText(leaderboardItem.getIconUrl().toUpperCase().substring(0, 1));
                    }
                    holder.initialText.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dp2px(context, 35), GradientDrawable.OVAL, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
                } else {
                    holder.initialText.setVisibility(View.VISIBLE);
                    holder.avatarImage.setVisibility(View.INVISIBLE);

                    if (!FormatUtils.isBlank(leaderboardItem.getIconUrl())) {
                        holder.initialText.setText(leaderboardItem.getIconUrl().toUpperCase().substring(0, 1));
                    }
                    holder.initialText.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dp2px(context, 35), GradientDrawable.OVAL, 0, SkinCompatResources.getColor(context, R.color.theme_color)));

                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(35, context)));
                    Glide.with(context).load(leaderboardItem.getName()).listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object o, Target target, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object o, Object o2, Target target, DataSource dataSource, boolean b) {
                            holder.initialText.setVisibility(View.INVISIBLE);
                            holder.avatarImage.setVisibility(View.VISIBLE);
                            return false;
                        }
                    }).apply(options).into(holder.avatarImage);
                }

                holder.sortText.setText(String.valueOf(leaderboardItem.getScore()));

                if (leaderboardItem.getScore() == 1) {
                    holder.sortText.setText("1");
                    holder.sortText.setBackgroundResource(R.drawable.leader_one1);
                } else if (leaderboardItem.getScore() == 2) {
                    holder.sortText.setText("2");
                    holder.sortText.setBackgroundResource(R.drawable.leader_two2);
                } else if (leaderboardItem.getScore() == 3) {
                    holder.sortText.setText("3");
                    holder.sortText.setBackgroundResource(R.drawable.leader_three3);
                } else {
                    holder.sortText.setTextColor(SkinCompatResources.getColor(context, R.color.pk_main_top_text_color));
                    holder.sortText.setBackgroundResource(R.drawable.leader_other);
                }

                holder.nameText.setText(leaderboardItem.getIconUrl());
                holder.valueText.setText(leaderboardItem.getUnit());

                // The bind-time position is stored as the tag and read back on click, so the click
                // maps to the item that was shown when the row was bound.
                holder.itemView.setTag(position);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int po = (int) v.getTag();
                        // The tapped item's getTip value is checked with isSelf; when it is the
                        // current user's account, selectedPosition keeps its old value but the
                        // list is still redrawn.
                        LeaderboardItem leaderboardItem = (LeaderboardItem) items.get(po);
                        // the current user's own row is never selected
                        if (!isSelf(leaderboardItem.getTip())) {
                            selectedPosition = po;
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }


    /**
     * Returns true only when a current user exists and that user's account equals the argument.
     * equals is called on the user's account, so a null argument gives false.
     */
    public final boolean isSelf(String account) {
        UserInfo2 currentUser = DataManager.getInstance().getCurrentUser();
        if (currentUser != null && currentUser.getAccount().equals(account)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Receives the getSubtitle value of the liked item after its local count and liked flag have
     * already been updated.
     */
    public interface LikeCallback {
        void likeCallback(String id);
    }

    /**
     * Holder for the empty first row; it also runs the RankViewHolder lookups, but bindItem
     * returns before touching any of them.
     */
    public static class NullViewHolder extends RankViewHolder {
        public TextView nullText;

        public NullViewHolder(View itemView) {
            super(itemView);
            nullText = itemView.findViewById(R.id.tv_null);
        }
    }

    /**
     * Caches the row's child views; the avatar image and the initial text share one spot and are
     * toggled by visibility during bind.
     */
    public static class RankViewHolder extends RecyclerView.ViewHolder {
        public TextView sortText;
        public TextView nameText;
        public ImageView avatarImage;
        public TextView valueText;
        public TextView initialText;
        public ConstraintLayout itemLayout;

        public RankViewHolder(View itemView) {
            super(itemView);
            sortText = itemView.findViewById(R.id.tv_sort);
            nameText = itemView.findViewById(R.id.tv_name);
            avatarImage = itemView.findViewById(R.id.iv_icon);
            valueText = itemView.findViewById(R.id.tv_value);
            initialText = itemView.findViewById(R.id.tv_icon);
            itemLayout = itemView.findViewById(R.id.layout_item);
        }
    }

    /**
     * The first six fields look up the same ids as the parent constructor, so they point to the
     * same views; bindItem uses the parent fields plus likeIcon, likeCount and likeLayout.
     */
    public static class LikeViewHolder extends RankViewHolder {
        public TextView sortText2;
        public TextView nameText2;
        public ImageView avatarImage2;
        public TextView valueText2;
        public TextView initialText2;
        public ConstraintLayout itemLayout2;
        public ImageView likeIcon;
        public TextView likeCount;
        public View likeLayout;

        public LikeViewHolder(View itemView) {
            super(itemView);
            sortText2 = itemView.findViewById(R.id.tv_sort);
            nameText2 = itemView.findViewById(R.id.tv_name);
            avatarImage2 = itemView.findViewById(R.id.iv_icon);
            valueText2 = itemView.findViewById(R.id.tv_value);
            initialText2 = itemView.findViewById(R.id.tv_icon);
            itemLayout2 = itemView.findViewById(R.id.layout_item);
            likeIcon = itemView.findViewById(R.id.iv_like);
            likeCount = itemView.findViewById(R.id.like_count);
            likeLayout = itemView.findViewById(R.id.layout_like);
        }
    }
}
