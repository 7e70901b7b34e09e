/*
 * Banner adapter that turns each SportRecord into one center page, choosing both the layout and
 * the binding branch from the record's own type. getViewType reads that type from the list,
 * getLayoutId maps it to one of four layouts, and bindCenterView fills the inflated page with a
 * progress view and the same six text fields. MAN gets a hexagon, FEMALE a square, LITE and TEEN
 * share a cube, and every other type falls through to the cycle layout. getLayoutId and
 * bindCenterView test the types in the same order, so each findViewById call finds its id in the
 * layout that was inflated for that type.
 */
package app.main.adapter;

import android.widget.TextView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.entity.SportRecord;
import com.dorlebex.hitfitpro.main.entity.WatchFaceStyle;
import com.dorlebex.hitfitpro.main.view.maincenter.CenterCubeView;
import com.dorlebex.hitfitpro.main.view.maincenter.CenterCycleView;
import com.dorlebex.hitfitpro.main.view.maincenter.CenterHexagonView;
import com.dorlebex.hitfitpro.main.view.maincenter.CenterSquareView;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import skin.support.content.res.SkinCompatResources;

public class CenterBannerAdapter extends BaseBannerAdapter<SportRecord> {

    public SportRecord item = null;

    /**
     * Fills one page by branching on the record's type. Every branch writes title and subtitle to
     * the centre labels, start and end time to the left pair, and date and note to the right pair.
     * Only the progress widget and its colouring differ between branches. pageSize is accepted but
     * not read.
     */
    public void bindCenterView(BaseViewHolder holder, SportRecord mDataBean, int position, int pageSize) {
        if (getViewType(position) == WatchFaceStyle.MAN.value()) {
            CenterHexagonView hexagonView = holder.itemView.findViewById(R.id.view_center_hexagon);
            // A zero distance is replaced with 0.001f before it reaches the hexagon. For example,
            // a record with distance 0 draws at 0.001 and not at 0.
            hexagonView.setPercent(mDataBean.getDistance() != 0 ? mDataBean.getDistance() : 0.001f);

            // Colours are resolved through the skin library on each bind, so a page bound after a
            // skin change picks up the new theme colours.
            int color = SkinCompatResources.getColor(holder.itemView.getContext(), R.color.theme_color);
            int colorText = SkinCompatResources.getColor(holder.itemView.getContext(), R.color.theme_text_color);
            // The text colour is passed first and the theme colour second.
            hexagonView.setColors(colorText, color);

            TextView tvNormalValue = holder.itemView.findViewById(R.id.tv_normalValue);
            tvNormalValue.setText(mDataBean.getTitle());

            TextView tvNormalValueUnit = holder.itemView.findViewById(R.id.tv_normalValueUnit);
            tvNormalValueUnit.setText(mDataBean.getSubtitle());

            TextView leftTvValue = holder.itemView.findViewById(R.id.left_tv_value);
            leftTvValue.setText(mDataBean.getStartTime());

            TextView leftTvUnit = holder.itemView.findViewById(R.id.left_tv_unit);
            leftTvUnit.setText(mDataBean.getEndTime());

            TextView rightTvValue = holder.itemView.findViewById(R.id.right_tv_value);
            rightTvValue.setText(mDataBean.getDate());

            TextView rightTvUnit = holder.itemView.findViewById(R.id.right_tv_unit);
            rightTvUnit.setText(mDataBean.getNote());

        }  else if (getViewType(position) == WatchFaceStyle.FEMALE.value()) {

            // Unlike the hexagon and cycle branches, the square gets the raw distance with no zero
            // substitution.
            CenterSquareView flowerPercentProgressBarView = holder.itemView.findViewById(R.id.view_centerSquareView);
            flowerPercentProgressBarView.setPercent(mDataBean.getDistance());
            int color = SkinCompatResources.getColor(holder.itemView.getContext(), R.color.theme_color);

            // Both colour arguments resolve the same theme colour, so the square is drawn in a
            // single colour.
            flowerPercentProgressBarView.setColors(color ,SkinCompatResources.getColor(holder.itemView.getContext(), R.color.theme_color));

            TextView tvNormalValue = holder.itemView.findViewById(R.id.tv_normalValue);
            tvNormalValue.setText(mDataBean.getTitle());
            TextView tvNormalValueUnit = holder.itemView.findViewById(R.id.tv_normalValueUnit);
            tvNormalValueUnit.setText(mDataBean.getSubtitle());

            TextView leftTvValue = holder.itemView.findViewById(R.id.left_tv_value);
            leftTvValue.setText(mDataBean.getStartTime());

            TextView leftTvUnit = holder.itemView.findViewById(R.id.left_tv_unit);
            leftTvUnit.setText(mDataBean.getEndTime());

            TextView rightTvValue = holder.itemView.findViewById(R.id.right_tv_value);
            rightTvValue.setText(mDataBean.getDate());

            TextView rightTvUnit = holder.itemView.findViewById(R.id.right_tv_unit);
            rightTvUnit.setText(mDataBean.getNote());

        }else if (getViewType(position) == WatchFaceStyle.LITE.value() || getViewType(position) == WatchFaceStyle.TEEN.value()) {
            // The cube is looked up under the view_center_cycle id, the same id the cycle branch
            // uses. In this branch the id comes from the pentagon layout chosen by getLayoutId.
            CenterCubeView flowerPercentProgressBarView = holder.itemView.findViewById(R.id.view_center_cycle);
            // Raw distance is used here, so a zero distance reaches the cube as 0.
            flowerPercentProgressBarView.setPercent(mDataBean.getDistance());
            TextView tvNormalValue = holder.itemView.findViewById(R.id.tv_normalValue);
            tvNormalValue.setText(mDataBean.getTitle());
            TextView tvNormalValueUnit = holder.itemView.findViewById(R.id.tv_normalValueUnit);
            tvNormalValueUnit.setText(mDataBean.getSubtitle());

            TextView leftTvValue = holder.itemView.findViewById(R.id.left_tv_value);
            leftTvValue.setText(mDataBean.getStartTime());

            TextView leftTvUnit = holder.itemView.findViewById(R.id.left_tv_unit);
            leftTvUnit.setText(mDataBean.getEndTime());

            TextView rightTvValue = holder.itemView.findViewById(R.id.right_tv_value);
            rightTvValue.setText(mDataBean.getDate());

            TextView rightTvUnit = holder.itemView.findViewById(R.id.right_tv_unit);
            rightTvUnit.setText(mDataBean.getNote());

        } else {
            // Fallback for any type that is not MAN, FEMALE, LITE or TEEN. It pairs with the
            // item_center_cycle layout.
            CenterCycleView flowerPercentProgressBarView = holder.itemView.findViewById(R.id.view_center_cycle);
            int color = SkinCompatResources.getColor(holder.itemView.getContext(), R.color.theme_color);

            flowerPercentProgressBarView.setProgressColor(color);
            // The same zero-to-0.001f substitution as the hexagon branch, applied after the
            // progress colour is set.
            flowerPercentProgressBarView.setPercent(mDataBean.getDistance() != 0 ? mDataBean.getDistance() : 0.001f);

            TextView tvNormalValue = holder.itemView.findViewById(R.id.tv_normalValue);
            tvNormalValue.setText(mDataBean.getTitle());

            TextView tvNormalValueUnit = holder.itemView.findViewById(R.id.tv_normalValueUnit);
            tvNormalValueUnit.setText(mDataBean.getSubtitle());

            TextView leftTvValue = holder.itemView.findViewById(R.id.left_tv_value);
            leftTvValue.setText(mDataBean.getStartTime());

            TextView leftTvUnit = holder.itemView.findViewById(R.id.left_tv_unit);
            leftTvUnit.setText(mDataBean.getEndTime());

            TextView rightTvValue = holder.itemView.findViewById(R.id.right_tv_value);
            rightTvValue.setText(mDataBean.getDate());

            TextView rightTvUnit = holder.itemView.findViewById(R.id.right_tv_unit);
            rightTvUnit.setText(mDataBean.getNote());

        }
    }

    @Override
    public void bindData(BaseViewHolder holder, SportRecord data, int position, int pageSize) {
        // The banner library calls this for each page. All of the work is delegated so that the
        // type branching lives in one place.
        bindCenterView(holder, data, position, pageSize);
    }

    @Override
    public int getLayoutId(int viewType) {
        // Must test types in the same order as bindCenterView. If a type is mapped here to a
        // layout without the ids its branch looks up, findViewById returns null and the bind
        // fails.
        if(viewType == WatchFaceStyle.MAN.value()) {
            return R.layout.item_center_hexagan;
        } else if (viewType == WatchFaceStyle.FEMALE.value()) {
            return R.layout.item_center_square;
        } else if (viewType == WatchFaceStyle.LITE.value() || viewType == WatchFaceStyle.TEEN.value()) {
            return R.layout.item_center_pentagon ;
        } else {
            return R.layout.item_center_cycle;
        }
    }

    @Override
    public int getViewType(int position) {
        // mList is the banner library's data list. The view type comes from the record itself, so
        // a record's type decides both its layout and its binding.
        return mList.get(position).getType();
    }
}
