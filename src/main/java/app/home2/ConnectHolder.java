/*
 * Shows the device-connection card of a RecyclerView. The constructor finds its views, gives them
 * shaped backgrounds and colors, and wires the connect button. Pressing the button opens
 * ScanActivity only when BLEController reports no current device. bindData ignores its list, so
 * the card never depends on bound data.
 */
package app.home2;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.ble.BLEController;
import com.dorlebex.hitfitpro.common.scan.ScanActivity;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ConnectHolder extends RecyclerView.ViewHolder {

    public View contentLayout;
    public TextView connectBtn;
    public ImageView stateIcon;
    public TextView tipText;

    public Context context;

    public ConnectHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        connectBtn = itemView.findViewById(R.id.tv_connect_btn);
        contentLayout = itemView.findViewById(R.id.layout_connect_content);
        stateIcon = itemView.findViewById(R.id.iv_connect_state);
        tipText = itemView.findViewById(R.id.tv_connect_tip);
        connectBtn.setOnClickListener(v -> onConnectClick(v));

        // Sizes pass through DensityUtils.dp2px so the shapes scale with screen density. Skin
        // colors are read only here, so they stay as they were resolved when the holder was built.
        contentLayout.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(context, 1), DensityUtils.dp2px(context, 15), 0, SkinCompatResources.getColor(context, R.color.bg_connect_view_color), Color.parseColor("#FAFAFA")));
        stateIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 17), 0, 0, Color.parseColor("#A7A7A7")));
        connectBtn.setBackground(ShapeUtils.createShape(0, DensityUtils.dp2px(context, 6), 0, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
        connectBtn.setTextColor(SkinCompatResources.getColor(context, R.color.btn_text_color));
    }

    private void onConnectClick(View view) {
        // When a device is already present, the click does nothing.
        if (!BLEController.getInstance().hasCurrentDevice()) {
            Intent intent = new Intent(context, ScanActivity.class);
            context.startActivity(intent);
        }
    }

    public void bindData(List items) {
    }
}
