/*
 * Shows family members as RecyclerView rows, choosing one of two layouts by whether a member's
 * memberId is blank. For each row it looks up the device bound to that member's userId in
 * DataManager and shows its name and id, or an "unbound" string for both when there is none. It
 * loads the member's icon URL through Glide with a circular crop, and falls back to a gender-based
 * icon when the URL is blank or the load fails. Edit, switch and delete taps hand the row's
 * UserInfo2, stored as the tapped view's tag, to the FamilyActionListener given to the
 * constructor.
 */
package com.dorlebex.hitfitpro.main.side.family;

import app.data.DataManager;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.PersonalIconUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.common.entity.UserInfo2;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder casts each holder to FamilyViewHolder,
 * which is the only holder type onCreateViewHolder creates.
 */
public class FamilyMemberAdapter extends RecyclerView.Adapter {
    /**
     * getItemCount reports zero rows for a null list; getItemViewType and bindItem read the list
     * without a null check.
     */
    public List<UserInfo2> items;
    public Context context;
    public FamilyActionListener listener;

    /**
     * Each callback receives the UserInfo2 read from the tag of the clicked view, which bindItem
     * sets to the item at that row's position; the listener may be null, and taps are then
     * ignored.
     */
    public interface FamilyActionListener {
        void switchClick(UserInfo2 info);

        void editClick(UserInfo2 info);

        void delete(UserInfo2 info);
    }

    public FamilyMemberAdapter(Context context, List<UserInfo2> items, FamilyActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_family_list, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_family_list2, parent, false);
        }
        return new FamilyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((FamilyViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        //区分主人
        if (items.size() > position) {
            if (FormatUtils.isBlank(items.get(position).getMemberId())) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * 绑定
     */
    public void bindItem(FamilyViewHolder holder, final int position) {
        if (items.size() > position) {
            UserInfo2 info = items.get(position);
            // The device is found by the member's userId, so a member with no bound device shows
            // the unbound string in both the name and the id field.
            DeviceInfo2 deviceInfo = DataManager.getInstance().findBoundDevice(info.getUserId());
            if (deviceInfo != null) {
                holder.deviceNameView.setText(deviceInfo.getDeviceName());
                holder.deviceMacView.setText(deviceInfo.getDeviceId());
            } else {
                holder.deviceNameView.setText(context.getResources().getString(R.string.family_main_unbound));
                holder.deviceMacView.setText(context.getResources().getString(R.string.family_main_unbound));
            }

            // Uses the same blank-memberId test as getItemViewType, so rows of type 1 never show
            // the edit button.
            if (FormatUtils.isBlank(info.getMemberId())) {
                holder.editButton.setVisibility(View.GONE);
            } else {
                holder.editButton.setVisibility(View.VISIBLE);
            }
            holder.name.setText(items.get(position).getLastName());

            if (!FormatUtils.isBlank(info.getIconUrl())) {
                // The icon TextView is made INVISIBLE rather than GONE, so it keeps its space in
                // the layout while the avatar image shows.
                holder.avatar.setVisibility(android.view.View.VISIBLE);
                holder.icon.setVisibility(android.view.View.INVISIBLE);
                RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
                Glide.with(context)
                        .load(info.getIconUrl())
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                                // On a failed load the gender default is put into the avatar;
                                // returning false leaves Glide's own failure handling for the
                                // target in place.
                                PersonalIconUtils.setPersonalIcon(info.getGender(), context, holder.avatar);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                                return false;
                            }
                        })
                        .apply(requestOptions)
                        .into(holder.avatar);
            } else {
                // No icon URL: the gender default is set directly, and the visibility of the
                // avatar and icon views is not changed in this branch.
                PersonalIconUtils.setPersonalIcon(info.getGender(), context, holder.avatar);
            }

            // Storing the item as the tag makes the click handler read the object bound at click
            // time instead of a position captured when the row was bound.
            holder.editButton.setTag(items.get(position));
            holder.editButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    if (listener != null) {
                        listener.editClick((UserInfo2) view.getTag());
                    }
                }
            });

            holder.switchButton.setTag(items.get(position));
            holder.switchButton.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    if (listener != null) {
                        listener.switchClick((UserInfo2) view.getTag());
                    }
                }
            });
            holder.currentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            holder.deleteLayout.setTag(items.get(position));
            holder.deleteLayout.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    if (listener != null) {
                        listener.delete((UserInfo2) view.getTag());
                    }
                }
            });
            // The delete background is rebuilt on each bind from the skin's delete_alert color,
            // with the 22 dp value converted to pixels for the current screen.
            holder.deleteText.setBackground(ShapeUtils.createShape(android.graphics.drawable.GradientDrawable.RECTANGLE, DensityUtils.dpToPx(context, 22.0F), 1, 0, SkinCompatResources.getColor(context, R.color.delete_alert)));

        }
    }

    /**
     * Looks up every child view once when a row is inflated, so bindItem can set them without
     * searching the view tree.
     */
    public static class FamilyViewHolder extends RecyclerView.ViewHolder {
        public TextView deviceNameView;
        public TextView deviceMacView;
        public TextView icon;
        public TextView name;
        public TextView editButton;
        public TextView switchButton;
        public ImageView avatar;
        public ConstraintLayout currentLayout;
        public ConstraintLayout deleteLayout;
        public TextView deleteText;

        public FamilyViewHolder(@NonNull android.view.View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.tv_icon);
            name = itemView.findViewById(R.id.tv_name);
            switchButton = itemView.findViewById(R.id.tv_switch);
            editButton = itemView.findViewById(R.id.tv_edit);
            avatar = itemView.findViewById(R.id.iv_icon);
            currentLayout = itemView.findViewById(R.id.layout_current);
            deleteLayout = itemView.findViewById(R.id.layout_delete);
            deleteText = itemView.findViewById(R.id.tv_delete);

            deviceNameView = itemView.findViewById(R.id.tv_device_name);
            deviceMacView = itemView.findViewById(R.id.tv_device_mac);
        }
    }
}
