/*
 * Fills a grid of watch faces the user has used before, one DialItem per cell, for a
 * BaseAdapter-backed view. getView inflates a round, square or rectangle cell layout on first use,
 * matching WatchFaceCtrl's screen shape. It then reuses that cell through a HistoryViewHolder kept
 * in the view tag. Each cell loads its preview with Glide, cropped to a circle on round screens
 * and to 11 dp rounded corners on other shapes, and shows a delete icon when editMode is set. A
 * tap on the icon area reports 0, the cell position and the current editMode to the GridCallback.
 */
package app.dial.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ble.callback.GridCallback;
import app.ui.DisplayUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.DialItem;

import java.util.List;

public class DialHistoryAdapter extends BaseAdapter {

    /**
     * Holds DialItem objects; must not be null, since getCount and getItem use it directly.
     */
    public List dialList;
    public Context context;
    public GridCallback listener;
    /**
     * When true every cell shows its delete icon and hides its DIY label.
     */
    public boolean editMode;


    public DialHistoryAdapter(List dialList, boolean editMode, Context context, GridCallback listener) {
        this.dialList = dialList;
        this.context = context;
        this.listener = listener;
        this.editMode = editMode;
    }

    /**
     * Only stores the flag; cells show it the next time getView runs for them.
     */
    public void setEditMode(boolean b) {
        this.editMode = b;
    }

    public void setDialList(List dialList) {

        this.dialList = dialList;
        // Asks the grid to rebuild every cell from the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dialList.size();
    }

    @Override
    public Object getItem(int i) {
        return dialList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row index doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        HistoryViewHolder viewHolder = null;
        // A new cell is inflated only when there is no view to recycle; its layout follows the
        // screen shape at that moment.
        if (view == null) {
            if (WatchFaceCtrl.getInstance().isRoundScreen()) {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_dial_history_round, null);
                viewHolder = new HistoryViewHolder(view);
                view.setTag(viewHolder);
            } else if (WatchFaceCtrl.getInstance().isNormalScreen()) {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_dial_history_square, null);
                viewHolder = new HistoryViewHolder(view);
                view.setTag(viewHolder);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.adapter_dial_history_rectangle, null);
                viewHolder = new HistoryViewHolder(view);
                view.setTag(viewHolder);
            }
        } else {
            // A recycled view already carries the holder stored in its tag when it was inflated.
            viewHolder = (HistoryViewHolder) view.getTag();
        }

        DialItem dialItem = (DialItem) dialList.get(i);
        // The tag lets the click listener find this cell's current position.
        viewHolder.iconLayout.setTag(i);
        // Hidden first because a recycled cell may still show the second image of an AI item bound
        // earlier.
        viewHolder.iconSecond.setVisibility(View.GONE);

        // AI items show two images, the preview from getPicUrl and a second one from
        // getRawablePath, and never the DIY label.
        if (((DialItem) dialList.get(i)).isAI()) {
            viewHolder.iconSecond.setVisibility(View.VISIBLE);
            viewHolder.diyLabel.setVisibility(View.GONE);

            if (editMode) {
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
                viewHolder.diyLabel.setVisibility(View.GONE);
            } else {
                viewHolder.deleteIcon.setVisibility(View.GONE);
                viewHolder.diyLabel.setVisibility(View.GONE);
            }

            // Round screens crop both images to circles; the long and other branches both apply
            // the same 11 dp corner rounding to both images.
            if (WatchFaceCtrl.getInstance().isRoundScreen()) {
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(context)
                        .load(dialItem.getPicUrl())
                        .apply(options)
                        .into(viewHolder.icon);
                Glide.with(context)
                        .load(dialItem.getRawablePath())
                        .apply(options)
                        .into(viewHolder.iconSecond);
            } else {
                if (WatchFaceCtrl.getInstance().isLongScreen()) {

                    // DisplayUtil.dp2px turns 11 dp into pixels with the application context, so
                    // the radius follows screen density.
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(11, HitFitApplication.getInstance())));
                    Glide.with(context)
                            .load(dialItem.getPicUrl())
                            .apply(options)
                            .into(viewHolder.icon);

                    Glide.with(context)
                            .load(dialItem.getRawablePath())
                            .apply(options)
                            .into(viewHolder.iconSecond);
                } else {

                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(11, HitFitApplication.getInstance())));
                    Glide.with(context)
                            .load(dialItem.getPicUrl())
                            .apply(options)
                            .into(viewHolder.icon);

                    Glide.with(context)
                            .load(dialItem.getRawablePath())
                            .apply(options)
                            .into(viewHolder.iconSecond);
                }
            }


        } else if (((DialItem) dialList.get(i)).isDiy()) {

            // DIY items load getPicUrl as it stands, with no base URL prefix.
            if (WatchFaceCtrl.getInstance().isRoundScreen()) {
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(context)
                        .load(dialItem.getPicUrl())
                        .apply(options)
                        .into(viewHolder.icon);
            } else {
                if (WatchFaceCtrl.getInstance().isLongScreen()) {
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(11, HitFitApplication.getInstance())));
                    Glide.with(context)
                            .load(dialItem.getPicUrl())
                            .apply(options)
                            .into(viewHolder.icon);
                } else {
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(11, HitFitApplication.getInstance())));
                    Glide.with(context)
                            .load(dialItem.getPicUrl())
                            .apply(options)
                            .into(viewHolder.icon);
                }
            }
            // In edit mode the delete icon replaces the DIY label; otherwise the label is shown.
            if (editMode) {
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
                viewHolder.diyLabel.setVisibility(View.GONE);
            } else {
                viewHolder.deleteIcon.setVisibility(View.GONE);
                viewHolder.diyLabel.setVisibility(View.VISIBLE);
            }

        } else {
            if (editMode) {
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
                viewHolder.diyLabel.setVisibility(View.GONE);
            } else {
                viewHolder.deleteIcon.setVisibility(View.GONE);
                viewHolder.diyLabel.setVisibility(View.GONE);
            }
            // Items that are neither AI nor DIY get getBaseUrl2() prefixed to their picture path
            // before Glide loads it.
            if (WatchFaceCtrl.getInstance().isRoundScreen()) {
                RequestOptions options = RequestOptions.circleCropTransform();
                Glide.with(context)
                        .load(WatchFaceCtrl.getInstance().getBaseUrl2() + dialItem.getPicUrl())
                        .apply(options)
                        .into(viewHolder.icon);
            } else {
                if (WatchFaceCtrl.getInstance().isLongScreen()) {
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(11, HitFitApplication.getInstance())));
                    Glide.with(context)

                            .load(WatchFaceCtrl.getInstance().getBaseUrl2() + dialItem.getPicUrl())
                            .apply(options)
                            .into(viewHolder.icon);
                } else {
                    RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(11, HitFitApplication.getInstance())));
                    Glide.with(context)
                            .load(WatchFaceCtrl.getInstance().getBaseUrl2() + dialItem.getPicUrl())
                            .apply(options)
                            .into(viewHolder.icon);
                }
            }
        }

        // A new listener is attached on every bind, but it reads the position from the tag, so a
        // recycled cell reports its current row.
        viewHolder.iconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                if (listener != null) {
                    // editMode goes along with the position, so the receiver knows whether the tap
                    // happened in edit mode.
                    listener.onGridCallBack(0, position, editMode);
                }
            }
        });

        return view;
    }

    /**
     * Caches the cell's child views so recycled cells skip findViewById.
     */
    public class HistoryViewHolder {
        public ImageView icon;
        /**
         * Second image layer, shown only for AI items.
         */
        public ImageView iconSecond;
        public RelativeLayout iconLayout;
        public ImageView deleteIcon;
        public TextView diyLabel;

        public HistoryViewHolder(View itemView) {
            icon = itemView.findViewById(R.id.iv_device_icon);
            iconSecond = itemView.findViewById(R.id.iv_device_icon2);
            iconLayout = itemView.findViewById(R.id.icon_layout);
            diyLabel = itemView.findViewById(R.id.bg_diy);
            deleteIcon = itemView.findViewById(R.id.iv_delete);
        }
    }
}
