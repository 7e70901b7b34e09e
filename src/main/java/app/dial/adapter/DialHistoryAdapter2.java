/*
 * Shows a grid of previously used watch-face entries (DialItem) with thumbnails, badges, a date
 * and a delete mode. getView inflates or reuses a row and its HistoryItemHolder, then bindView
 * sizes the thumbnail, loads the image with Glide and wires the click handlers. The shared field
 * selectedPosition drives delete mode: a long press stores the pressed index and redraws every
 * row, so that only that row shows the delete icon and overlay. Tapping the overlay resets it to
 * -1, and tapping the delete icon reports the item to listener.deleteCallBack. A normal tap
 * reports the item to listener.onGridCallBack, and every handler reads the row index back from a
 * view tag.
 */
package app.dial.adapter;

import app.ble.callback.DeviceGridCallback;
import app.ui.DisplayUtil;
import app.util.DateUtils;
import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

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

public class DialHistoryAdapter2 extends BaseAdapter {
    public List<DialItem> items;
    public Context context;
    public DeviceGridCallback listener;
    /**
     * Index of the row in delete mode; -1 means no row shows the delete controls.
     */
    public int selectedPosition = -1;

    public DialHistoryAdapter2(List<DialItem> items, Context context, DeviceGridCallback listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }


    /**
     * Fills a reused holder for the item at position; every visibility is set on both branches so
     * leftovers from a recycled row are overwritten.
     */
    public final void bindView(HistoryItemHolder historyHolder, int position) {
        DialItem bean = items.get(position);
        // The handlers read the index from this tag, so they always act on the item the view
        // currently shows.
        historyHolder.iconLayout.setTag(position);
        // Three columns share the screen width minus 54dp, with integer division. Example: 1080px
        // screen at density 3 gives (1080 - 162) / 3 = 306px.
        int width = (HitFitApplication.getInstance().getScreenWidth() - DensityUtils.dp2px(context, 54)) / 3;
        int height;
        DeviceInfo2 deviceInfo = BLEController.getInstance().getCurrentDeviceInfo();
        // Height keeps the connected device's screen ratio, and both sides must be non-zero to
        // avoid dividing by zero. Example: a 454x454 device gives 306 * 454 / 454 = 306, and the
        // 240x280 fallback gives 306 * 280 / 240 = 357.
        if (deviceInfo != null && deviceInfo.getInfo() != null && deviceInfo.getInfo().getWidth() != 0 && deviceInfo.getInfo().getHeight() != 0) {
            height = width * deviceInfo.getInfo().getHeight() / deviceInfo.getInfo().getWidth();
        } else {
            height = width * 280 / 240;
        }


        ConstraintLayout.LayoutParams params = ((ConstraintLayout.LayoutParams) historyHolder.icon.getLayoutParams());
        params.width = width;
        params.height = height;
        historyHolder.icon.setLayoutParams(params);
        // Non-DIY items hold a relative path that is appended to the base URL. DIY items hold a
        // full address: getPicUrl2 for AI-made faces and getPicUrl otherwise.
        String imageUrl = "";
        if (!bean.isDiy()) {
            imageUrl = WatchFaceCtrl.getInstance().getBaseUrl2() + items.get(position).getPicUrl();
        } else {
            if (bean.isAI()) {
                imageUrl = items.get(position).getPicUrl2();
            } else {
                imageUrl = items.get(position).getPicUrl();
            }
        }

        // Default 10dp rounded backdrop behind the icon; the round-screen branch below replaces
        // it.
        historyHolder.icon.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dp2px(context, 10), 0, 0, SkinCompatResources.getColor(context,R.color.theme_text_color5)));

        // Corner treatment follows the watch shape: 7dp corners for long screens, a circle crop
        // with an 80dp-radius backdrop for round screens, and 8dp corners otherwise.
        if (WatchFaceCtrl.getInstance().isLongScreen()) {
            RequestOptions myOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(7, context)));
            Glide.with(context)
                    .load(imageUrl)
                    .apply(myOptions)
                    .into(historyHolder.icon);
        } else {

            if(WatchFaceCtrl.getInstance().isRoundScreen()){
                historyHolder.iconLayout.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dp2px(context, 10), 0, 0, SkinCompatResources.getColor(context,R.color.theme_text_color5)));
                RequestOptions myOptions = RequestOptions.circleCropTransform();
                Glide.with(context)
                        .load(imageUrl)
                        .apply(myOptions)
                        .into(historyHolder.icon);
                historyHolder.icon.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dp2px(context, 80), 0, 0, SkinCompatResources.getColor(context,R.color.theme_text_color5)));

            }else {

                RequestOptions myOptions = RequestOptions.bitmapTransform(new RoundedCorners(DisplayUtil.dp2px(8, context)));
                Glide.with(context)
                        .load(imageUrl)
                        .apply(myOptions)
                        .into(historyHolder.icon);
            }
        }

        // A dialType of zero or below hides the badge; 1 shows the redeem tag and 2 the VIP tag.
        if (items.get(position).getDialType() <= 0 ){
            historyHolder.daily.setVisibility(View.GONE);
        }else {
            historyHolder.daily.setVisibility(View.VISIBLE);
            if (items.get(position).getDialType() == 1){
                historyHolder.daily.setImageResource(R.drawable.dial_tag_redeem);
            }else if (items.get(position).getDialType() == 2){
                historyHolder.daily.setImageResource(R.drawable.dial_tag_vip);


            }
        }
        // Only tag types 2 and 3 show the sale banner, with the fixed labels "Hot" and "New" and
        // an empty subtitle.
        switch (items.get(position).getTagType()) {
            case 1:
                break;
            case 2:
                historyHolder.saleLayout.setVisibility(View.VISIBLE);
                historyHolder.saleBigText.setText("Hot");
                historyHolder.saleSmallText.setText("");
                break;
            case 3:
                historyHolder.saleLayout.setVisibility(View.VISIBLE);
                historyHolder.saleBigText.setText("New");
                historyHolder.saleSmallText.setText("");
                break;
            case 4:
            case 0:
            default:
                historyHolder.saleLayout.setVisibility(View.GONE);
                break;

        }
        String formatNum = "";
        // A time of 0 means no date and leaves the text blank. Other values are formatted as
        // milliseconds into month / day / year.
        if (items.get(position).getTime() == 0) {
            historyHolder.timeText.setText("");
        } else {
            formatNum = DateUtils.formatMillis(items.get(position).getTime(),"MM / dd / yyyy");
            historyHolder.timeText.setText(formatNum);
        }
        historyHolder.iconLayout.setOnClickListener(v -> {
            int pos = (int) v.getTag();
            if (listener != null)
                listener.onGridCallBack(items.get(pos), pos);
        });
        // Returning true consumes the long press, so the click listener does not also fire for the
        // same gesture.
        historyHolder.iconLayout.setOnLongClickListener(v -> {

            int pos = (int) v.getTag();
            setSelectedPosition(pos);
            Log.d("jdoe","onLongClick: ");
            return true;
        });

        // Circular backdrop for the delete icon, using a 25dp radius in the theme color.
        historyHolder.deleteIcon.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dp2px(context, 25), 0, 0, SkinCompatResources.getColor(context,R.color.theme_color)));

        // Because setSelectedPosition redraws every row, at most one row shows the delete controls
        // at a time.
        if (selectedPosition == position) {
            historyHolder.deleteIcon.setVisibility(View.VISIBLE);
            historyHolder.deleteBackground.setVisibility(View.VISIBLE);
        } else {
            historyHolder.deleteIcon.setVisibility(View.GONE);
            historyHolder.deleteBackground.setVisibility(View.GONE);
        }
        // The delete icon carries its own index tag, which onDeleteClicked reads back.
        historyHolder.deleteIcon.setTag(position);
        historyHolder.deleteIcon.setOnClickListener(view -> onDeleteClicked(view));
        historyHolder.deleteBackground.setOnClickListener(view ->onBlankClicked(view));
    }

    /**
     * Reports the tagged item to the listener; the row stays in delete mode until selectedPosition
     * changes.
     */
    public final void onDeleteClicked(View view) {
        int pos = (int) view.getTag();
        if (listener != null)
            listener.deleteCallBack(items.get(pos), pos);
    }

    /**
     * Any tap on the overlay leaves delete mode without deleting.
     */
    public final void onBlankClicked(View view){
        setSelectedPosition(-1);
    }


    /**
     * Redraws the whole list so the old row hides its delete controls and the new one shows them.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty so the grid draws nothing.
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the index serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryItemHolder historyHolder;
        // A new row is inflated and its holder is kept in the view tag; a recycled row reuses that
        // holder and skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dial_new_history, parent, false);
            historyHolder = new HistoryItemHolder(convertView);
            convertView.setTag(historyHolder);
        } else {
            historyHolder = (HistoryItemHolder) convertView.getTag();
        }
        bindView(historyHolder, position);
        return convertView;
    }

    /**
     * Caches the row's child views; it is stored in the row's tag by getView.
     */
    public static class HistoryItemHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public ImageView daily;
        public ConstraintLayout saleLayout;
        public TextView saleBigText;
        public TextView timeText;
        public TextView saleSmallText;
        public ConstraintLayout iconLayout;
        public ImageView deleteIcon;
        public View deleteBackground;

        public HistoryItemHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_device_icon);
            iconLayout = view.findViewById(R.id.icon_layout);
            daily = view.findViewById(R.id.iv_daily);
            saleLayout = view.findViewById(R.id.layout_sale);
            saleBigText = view.findViewById(R.id.sale_big_text);
            saleSmallText = view.findViewById(R.id.sale_small_text);
            timeText = view.findViewById(R.id.tv_time);
            deleteIcon = view.findViewById(R.id.iv_delete);
            deleteBackground = view.findViewById(R.id.view_bg_delete);
        }
    }
}
