/*
 * Shows the watch faces for the connected device as small preview cards, each with a download
 * count and a highlight. The card layout is picked once per view holder from WatchFaceCtrl's
 * screen shape. bindDialItem loads each preview with Glide from getBaseUrl2() plus the item's
 * picture path. On long screens the preview box is resized to the display ratio of the device read
 * from BLEController. Taps report 2 and the position to the TwoIntCallback and redraw the list;
 * the highlighted card is the one set through setSelectedPosition.
 */
package app.dial.adapter;

import app.util.ShapeUtils;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ble.callback.TwoIntCallback;
import app.ui.DisplayUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.ble.entity.DeviceInfo2;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.http.utils.ble.entity.DialItem;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class DialListAdapter extends RecyclerView.Adapter<DialListAdapter.DialViewHolder> {
    public Context context;
    /**
     * Holds DialItem objects; must not be null, since getItemCount reads its size directly.
     */
    public List dials;

    public TwoIntCallback listener;
    /**
     * Index of the card drawn with the theme_text_color4 background; all other cards use
     * theme_text_color5.
     */
    public int selectedPosition = 0;


    public static class DialViewHolder extends RecyclerView.ViewHolder {
        public ImageView deviceIcon;
        public View iconLayout;
        public View downloadCountLayout;
        public ImageView updateIcon;
        public TextView updateNumText;


        public DialViewHolder(View itemView) {
            super(itemView);
            deviceIcon = itemView.findViewById(R.id.iv_device_icon);
            iconLayout = itemView.findViewById(R.id.icon_layout);
            downloadCountLayout = itemView.findViewById(R.id.layout_download_count);
            updateIcon = itemView.findViewById(R.id.iv_update);
            updateNumText = itemView.findViewById(R.id.tv_update_num);

        }
    }

    public DialListAdapter(Context context, List dials, TwoIntCallback listener) {
        this.context = context;
        this.dials = dials;
        this.listener = listener;
        selectedPosition=0;
    }

    @Override
    public int getItemCount() {
        return dials.size();
    }

    @Override
    public DialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Long screens are checked before round ones, so a device that reports both gets the
        // rectangle layout.
        if (WatchFaceCtrl.getInstance().isLongScreen()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_rectangle_small, parent, false);
            DialViewHolder dialViewHolder = new DialViewHolder(view);
            return dialViewHolder;
        } else if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_round_small, parent, false);
            DialViewHolder dialViewHolder = new DialViewHolder(view);
            return dialViewHolder;
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dial_square_small, parent, false);
            DialViewHolder dialViewHolder = new DialViewHolder(view);
            return dialViewHolder;
        }

    }

    @Override
    public void onBindViewHolder(DialViewHolder holder, int position) {
        bindDialItem(holder, position);
    }

    public void bindDialItem(DialViewHolder dialViewHolder, final int position) {
        dialViewHolder.itemView.setTag(position);

        // Round screens crop the preview to a circle and leave its size to the layout.
        if (WatchFaceCtrl.getInstance().isRoundScreen()) {
            RequestOptions options = RequestOptions.circleCropTransform();
            Glide.with(context)
                    .load(WatchFaceCtrl.getInstance().getBaseUrl2()+((DialItem) dials.get(position)).getPicUrl())
                    .apply(options)
                    .into(dialViewHolder.deviceIcon);
        } else if (WatchFaceCtrl.getInstance().isLongScreen()) {
            DeviceInfo2 deviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
            // Fallback size used when there is no device info or the device reports a width of 0.
            int width = 240;
            int height = 280;
            // Only the width is tested; the height is taken together with it.
            if (deviceInfo != null && deviceInfo.getInfo() != null && deviceInfo.getInfo().getWidth() != 0) {
                 width = deviceInfo.getInfo().getWidth();
                 height = deviceInfo.getInfo().getHeight();
            }
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) dialViewHolder.deviceIcon.getLayoutParams();
            // With the fallback size this yields "w,240:280", a ConstraintLayout ratio that sets
            // the width from the height.
            params.dimensionRatio = "w," + width + ":" + height;
            dialViewHolder.deviceIcon.setLayoutParams(params);
            // FIT_XY stretches the image to fill the box set by the ratio.
            dialViewHolder.deviceIcon.setScaleType(ImageView.ScaleType.FIT_XY);

            // The 10 dp corner radius is converted with the application context.
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(10, HitFitApplication.getInstance())));
            Glide.with(context)
                    .load(WatchFaceCtrl.getInstance().getBaseUrl2() + ((DialItem)dials.get(position)).getPicUrl())
                    .apply(options)
                    .into(dialViewHolder.deviceIcon);
        } else {
            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(10, HitFitApplication.getInstance())));
            Glide.with(context)
                    .load(WatchFaceCtrl.getInstance().getBaseUrl2() + ((DialItem) dials.get(position)).getPicUrl())
                    .apply(options)
                    .into(dialViewHolder.deviceIcon);
        }

        dialViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called with no null check, so a TwoIntCallback must be supplied.
                listener.onCallBacK(2, position);
                // selectedPosition is not changed here; the redraw shows its current value, which
                // changes only through setSelectedPosition.
                notifyDataSetChanged();
            }
        });

        // The count row is shown on every card, with its icon and text tinted theme_text_color.
        dialViewHolder.downloadCountLayout.setVisibility(View.VISIBLE);
        dialViewHolder.updateIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_text_color));
        dialViewHolder.updateNumText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
        // The DialItem's getCount is shown as plain decimal text.
        dialViewHolder.updateNumText.setText(String.valueOf(((DialItem) dials.get(position)).getCount()));

        if (selectedPosition == position) {
            if (WatchFaceCtrl.getInstance().isRoundScreen()) {
                // Round cards pass 1 as the third argument and no radius; long and other cards
                // both pass a 10 dp value as the second argument.
                dialViewHolder.deviceIcon.setBackground(ShapeUtils.createShape(0, 0, 1, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4)));
            } else{
                if (WatchFaceCtrl.getInstance().isLongScreen()) {
                    dialViewHolder.deviceIcon.setBackground(ShapeUtils.createShape(0, dpToPx(10), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4)));
                } else {
                    dialViewHolder.deviceIcon.setBackground(ShapeUtils.createShape(0, dpToPx(10), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color4)));
                }
            }
        } else {
            if (WatchFaceCtrl.getInstance().isRoundScreen()) {
                dialViewHolder.deviceIcon.setBackground(ShapeUtils.createShape(0, 0, 1, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color5)));
            } else{
                if (WatchFaceCtrl.getInstance().isLongScreen()) {
                    dialViewHolder.deviceIcon.setBackground(ShapeUtils.createShape(0, dpToPx(10), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color5)));
                } else {
                    dialViewHolder.deviceIcon.setBackground(ShapeUtils.createShape(0, dpToPx(10), 0, 0, SkinCompatResources.getColor(HitFitApplication.getInstance(), R.color.theme_text_color5)));
                }
            }

        }
    }

    /**
     * Converts dp to pixels using the system display density.
     */
    public static int dpToPx(float dp) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Unlike the click handler, this redraws at once so the highlight moves right away.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

}
