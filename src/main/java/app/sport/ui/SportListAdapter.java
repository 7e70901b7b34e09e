/*
 * Binds a list of sport records into a RecyclerView that uses two row kinds. getItemViewType asks
 * isStepSport whether a record's code is a step-based sport: type 1 gets the full layout with
 * three bottom values, and type 2 gets the compact layout. onCreateViewHolder inflates the
 * matching holder, and bindSportItem tells the two apart by whether the holder is a
 * SingleSportViewHolder. Both paths fill the name, the start time and duration, the source icon,
 * the headline value, the sport icon and skin-colored backgrounds. They then wire a row click and
 * a delete control to the OnSportClickListener, keyed by the record's end time.
 */
package app.sport.ui;

import app.util.DateUtils;
import app.util.DensityUtil;
import app.util.FormatUtils;
import app.util.RoundMode;
import app.util.ShapeUtil;
import app.util.UnitUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;

import java.util.List;

import listener.OnSportClickListener;

import sport.model.SportData2;
import sport.model.SportType;

import skin.support.content.res.SkinCompatResources;

public class SportListAdapter extends RecyclerView.Adapter<SportListAdapter.SportViewHolder> {
    public Context context;
    /**
     * Elements must be SportData2, and the list must not be null, because getItemCount and
     * getItemViewType read it directly.
     */
    public List items;
    /**
     * Both the row click and the delete paths call this directly, so it must be set before rows
     * are tapped.
     */
    public OnSportClickListener listener;

    /**
     * Stores the caller's list reference, so later changes to that list reach the rows only after
     * the caller notifies the adapter.
     */
    public SportListAdapter(Context context, List items, OnSportClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Reads the end time stored on the delete view at bind time and forwards it to the listener;
     * the tag must be a Long or the cast throws.
     */
    private void removeItemByTag(View view) {
        listener.delete((Long) view.getTag());
    }

    /**
     * Row holder for step sports; it finds every view of the full layout once, when the row is
     * inflated.
     */
    public static class SportViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public TextView timeText;
        public ConstraintLayout iconLayout;
        public ImageView icon;
        public TextView valueText;
        public TextView unitText;
        public TextView bottomLeftText;
        public TextView bottomLeftUnitText;
        public TextView bottomCenterText;
        public TextView bottomCenterUnitText;
        public TextView bottomRightText;
        public TextView bottomRightUnitText;
        public ConstraintLayout contentLayout;
        public TextView deleteText;
        public View deleteLayout;
        public ImageView dataTypeIcon;


        public SportViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_sport_name);
            timeText=itemView.findViewById(R.id.tv_sport_time);
            iconLayout=itemView.findViewById(R.id.layout_sport_icon);
            icon=itemView.findViewById(R.id.iv_icon);
            valueText=itemView.findViewById(R.id.tv_value);
            unitText= itemView.findViewById(R.id.tv_unit);
            bottomLeftText=itemView.findViewById(R.id.tv_bottom_left);
            bottomLeftUnitText= itemView.findViewById(R.id.tv_bottom_left_unit);
            bottomCenterText=itemView.findViewById(R.id.tv_bottom_center);
            bottomCenterUnitText= itemView.findViewById(R.id.tv_bottom_center_unit);
            bottomRightText= itemView.findViewById(R.id.tv_bottom_right);
            bottomRightUnitText= itemView.findViewById(R.id.tv_bottom_right_unit);
            contentLayout=itemView.findViewById(R.id.layout_content);
            deleteText=itemView.findViewById(R.id.tv_delete);
            deleteLayout=itemView.findViewById(R.id.layout_delete);
            dataTypeIcon=itemView.findViewById(R.id.iv_data_type);

        }
    }

    /**
     * Holder for the compact layout. Because it extends SportViewHolder, the base constructor runs
     * its lookups on this layout first. Each single field then resolves the same id as its base
     * counterpart, so both names point to one view, and bindSportItem writes through the base
     * names.
     */
    public static class SingleSportViewHolder extends SportListAdapter.SportViewHolder {
        public TextView singleNameText;
        public TextView singleTimeText;
        public ConstraintLayout singleIconLayout;
        public ImageView singleIcon;
        public TextView singleValueText;
        public TextView singleUnitText;
        public ConstraintLayout singleContentLayout;
        public TextView singleDeleteText;
        public View singleDeleteLayout;
        public ImageView singleDataTypeIcon;

        public SingleSportViewHolder(View itemView) {
            super(itemView);
            singleNameText = itemView.findViewById(R.id.tv_sport_name);
            singleTimeText=itemView.findViewById(R.id.tv_sport_time);
            singleIconLayout=itemView.findViewById(R.id.layout_sport_icon);
            singleIcon=itemView.findViewById(R.id.iv_icon);
            singleValueText=itemView.findViewById(R.id.tv_value);
            singleUnitText= itemView.findViewById(R.id.tv_unit);
            singleContentLayout=itemView.findViewById(R.id.layout_content);
            singleDeleteText=itemView.findViewById(R.id.tv_delete);
            singleDeleteLayout=itemView.findViewById(R.id.layout_delete);
            singleDataTypeIcon=itemView.findViewById(R.id.iv_data_type);

        }
    }


    /**
     * Maps a numeric sport code to its icon drawable. Codes 4 and 14 share the indoor icon. Any
     * code without a case, such as 9, 10 or 16, keeps the other_icon default.
     */
    public final int getSportIcon(int type) {
        int icon = R.drawable.other_icon;
        switch (type) {
            case 0:
                icon = R.drawable.walk_icon;
                break;
            case 1:
                icon = R.drawable.run_icon;
                break;
            case 2:
                icon = R.drawable.bike_icon;
                break;
            case 3:
                icon = R.drawable.hike_icon;
                break;
            case 4:
            case 14:
                icon = R.drawable.indoor_icon;
                break;
            case 5:
                icon = R.drawable.outdoor_icon;
                break;
            case 6:
                icon = R.drawable.basketball_type_icon;
                break;
            case 7:
                icon = R.drawable.tennis_type_icon;
                break;
            case 8:
                icon = R.drawable.badminton_type_icon;
                break;
            case 11:
                icon = R.drawable.elliptical_icon;
                break;
            case 12:
                icon = R.drawable.yoga_icon;
                break;
            case 13:
                icon = R.drawable.football_icon;
                break;
            case 15:
                icon = R.drawable.fitness_icon;
                break;
            case 17:
                icon = R.drawable.rope_icon;
                break;
            case 18:
                icon = R.drawable.swim_icon;
                break;
            case 19:
                icon = R.drawable.base_icon;
                break;
            case 20:
                icon = R.drawable.free_sport;
                break;
            case 21:
                icon = R.drawable.sport_cricket;
                break;
            case 22:
                icon = R.drawable.sport_rowing_machine;
                break;
            case 23:
                icon = R.drawable.sport_indoor_cycle;
                break;
            case 24:
                icon = R.drawable.sport_hiit;
                break;
        }

        return icon;
    }

    /**
     * True only for WALK, RUN, HIKE, TRAIL_RUN, RUN_INDOOR, TREADMILL and PHONE_SPORT; every other
     * type misses all cases and stays false. getItemViewType uses this answer to choose the row
     * layout.
     */
    public boolean isStepSport(int type) {
        boolean isStep = false;

        switch (SportType.valueOf(type)) {
            case WALK:
                isStep = true;
                break;
            case RUN:
                isStep = true;
                break;
            case HIKE:
                isStep = true;
                break;
            case TRAIL_RUN:
                isStep = true;
                break;
            case RUN_INDOOR:
                isStep = true;
                break;
            case TREADMILL:
                isStep = true;
                break;
            case PHONE_SPORT:
                isStep = true;
                break;

        }

        return isStep;
    }

    /**
     * Same forwarding as removeItemByTag; the compact rows use this handler.
     */
    public final void removeItemFromView(View view) {
        listener.delete((Long) view.getTag());
    }

    /**
     * The first branch fills a full-layout row and returns; the second fills a compact row. Both
     * read the record at position, relying on getItemViewType having classified that same record
     * when the holder was chosen.
     */
    public void bindSportItem(SportViewHolder holder, final int position) {
        // Step sports use the full layout with the bottom values
        if (!(holder instanceof SingleSportViewHolder)) {
            SportData2 itemData = (SportData2) items.get(position);
            // Phone-recorded sports show their remark as the name; every other code gets its name
            // from FormatUtils.
            if (itemData.getSportCode() == SportType.PHONE_SPORT.value()) {
                holder.nameText.setText(itemData.getRemark());
            } else {
                holder.nameText.setText(FormatUtils.getSportName(itemData.getSportCode()));
            }

            // Start time is stored in seconds, and the long literal keeps the millisecond product
            // in long arithmetic. The formatted date and the formatted duration are joined by four
            // spaces.
            String timeInfo = DateUtils.formatDateTime(DateUtils.toUtcMillis(itemData.getStartTime() * 1000L)) + "    " + DateUtils.formatSecondsHms(itemData.getDuration());
            holder.timeText.setText(timeInfo);
            // Backgrounds and tints are rebuilt on every bind from SkinCompatResources colors, so
            // a row follows the skin that is active when it is bound.
            holder.deleteText.setBackground(ShapeUtil.createShape(0, DensityUtil.dp2px(context, 22f), 1, 0, SkinCompatResources.getColor(context, R.color.delete_alert)));
            SportType deviceInfo = SportType.valueOf(itemData.getSportCode());
            // A valid record gets the watch icon, otherwise the phone icon; the next line tints
            // either one with the same theme color.
            if (itemData.getValid()) {
                holder.dataTypeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_from_watch));
            } else {

                holder.dataTypeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_from_phone));
            }
            holder.dataTypeIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_text_color2));

            // Holders of this type are shared by all seven step sports, so a recycled row may
            // still carry another sport's values. Each case therefore sets the headline pair and
            // either sets or hides the bottom pairs.
            switch (deviceInfo) {
                case RUN:
                    // Headline value is getPace() / 1000, passed through convertFloatUnit with
                    // argument 7 and cut to two decimals with rounding down. For example, a stored
                    // 5238 becomes 5.238 before conversion. unitText shows the matching distance
                    // unit.
                    holder.valueText.setText(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit(itemData.getPace() / 1000f, 7), RoundMode.ROUND_DOWN, "#,###.00"));
                    holder.unitText.setText(UnitUtils.getDistanceUnit());
                    // Bottom left shows getDistance() through formatWithCommas beside the steps
                    // label.
                    holder.bottomLeftText.setText(FormatUtils.formatWithCommas(itemData.getDistance()));
                    holder.bottomLeftUnitText.setText(context.getResources().getString(R.string.unit_steps));
                    // Bottom right shows getSpeed() truncated to an int beside the kcal label, and
                    // the center shows getCalories() beside the bpm label; the step cases below
                    // repeat this pairing.
                    holder.bottomRightText.setText(String.valueOf((int)itemData.getSpeed()));
                    holder.bottomRightUnitText.setText(context.getResources().getString(R.string.unit_kcal));
                    holder.bottomCenterText.setText(String.valueOf(itemData.getCalories()));
                    holder.bottomCenterUnitText.setText(context.getResources().getString(R.string.unit_bpm));
                    // Made visible again because a recycled row may last have shown a PHONE_SPORT
                    // record, which hides the center pair.
                    holder.bottomCenterText.setVisibility(View.VISIBLE);
                    holder.bottomCenterUnitText.setVisibility(View.VISIBLE);

                    break;
                // Same content as RUN.
                case HIKE:
                    holder.valueText.setText(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit(itemData.getPace() / 1000f, 7), RoundMode.ROUND_DOWN, "#,###.00"));
                    holder.unitText.setText(UnitUtils.getDistanceUnit());
                    holder.bottomLeftText.setText(FormatUtils.formatWithCommas(itemData.getDistance()));
                    holder.bottomLeftUnitText.setText(context.getResources().getString(R.string.unit_steps));
                    holder.bottomRightText.setText(String.valueOf((int)itemData.getSpeed()));
                    holder.bottomRightUnitText.setText(context.getResources().getString(R.string.unit_kcal));
                    holder.bottomCenterText.setText(String.valueOf(itemData.getCalories()));
                    holder.bottomCenterUnitText.setText(context.getResources().getString(R.string.unit_bpm));
                    holder.bottomCenterText.setVisibility(View.VISIBLE);
                    holder.bottomCenterUnitText.setVisibility(View.VISIBLE);
                    break;
                // Same content as RUN.
                case TRAIL_RUN:
                    holder.valueText.setText(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit(itemData.getPace() / 1000f, 7), RoundMode.ROUND_DOWN, "#,###.00"));
                    holder.unitText.setText(UnitUtils.getDistanceUnit());
                    holder.bottomLeftText.setText(FormatUtils.formatWithCommas(itemData.getDistance()));
                    holder.bottomLeftUnitText.setText(context.getResources().getString(R.string.unit_steps));
                    holder.bottomRightText.setText(String.valueOf((int)itemData.getSpeed()));
                    holder.bottomRightUnitText.setText(context.getResources().getString(R.string.unit_kcal));
                    holder.bottomCenterText.setText(String.valueOf(itemData.getCalories()));
                    holder.bottomCenterUnitText.setText(context.getResources().getString(R.string.unit_bpm));
                    holder.bottomCenterText.setVisibility(View.VISIBLE);
                    holder.bottomCenterUnitText.setVisibility(View.VISIBLE);
                    break;
                // RUN_INDOOR and TREADMILL share one body, identical to RUN.
                case RUN_INDOOR:
                case TREADMILL:
                    holder.valueText.setText(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit(itemData.getPace() / 1000f, 7), RoundMode.ROUND_DOWN, "#,###.00"));
                    holder.unitText.setText(UnitUtils.getDistanceUnit());
                    holder.bottomLeftText.setText(FormatUtils.formatWithCommas(itemData.getDistance()));
                    holder.bottomLeftUnitText.setText(context.getResources().getString(R.string.unit_steps));
                    holder.bottomRightText.setText(String.valueOf((int)itemData.getSpeed()));
                    holder.bottomRightUnitText.setText(context.getResources().getString(R.string.unit_kcal));
                    holder.bottomCenterText.setText(String.valueOf(itemData.getCalories()));
                    holder.bottomCenterUnitText.setText(context.getResources().getString(R.string.unit_bpm));
                    holder.bottomCenterText.setVisibility(View.VISIBLE);
                    holder.bottomCenterUnitText.setVisibility(View.VISIBLE);
                    break;
                // WALK swaps the first two values: steps become the headline, and the converted
                // pace value moves to bottom left with the distance unit.
                case WALK:
                    holder.valueText.setText(FormatUtils.formatWithCommas(itemData.getDistance()));
                    holder.unitText.setText(context.getResources().getString(R.string.unit_steps));
                    holder.bottomLeftText.setText(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit(itemData.getPace() / 1000f, 7), RoundMode.ROUND_DOWN, "#,###.00"));
                    holder.bottomLeftUnitText.setText(UnitUtils.getDistanceUnit());
                    holder.bottomRightText.setText(String.valueOf((int)itemData.getSpeed()));
                    holder.bottomRightUnitText.setText(context.getResources().getString(R.string.unit_kcal));
                    holder.bottomCenterText.setText(String.valueOf(itemData.getCalories()));
                    holder.bottomCenterUnitText.setText(context.getResources().getString(R.string.unit_bpm));
                    holder.bottomCenterText.setVisibility(View.VISIBLE);
                    holder.bottomCenterUnitText.setVisibility(View.VISIBLE);
                    break;
                case PHONE_SPORT:
                    // For phone sports, a zero in getDistance, getPace or getSpeed shows "--"
                    // instead of a number; calories are shown as they are.
                    if (itemData.getDistance() == 0) {
                        holder.valueText.setText("--");
                    } else {
                        holder.valueText.setText(FormatUtils.formatWithCommas(itemData.getDistance()));
                    }
                    holder.unitText.setText(context.getResources().getString(R.string.unit_steps));
                    if (itemData.getPace() == 0) {
                        holder.bottomLeftText.setText("--");

                    } else {

                        holder.bottomLeftText.setText(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit(itemData.getPace() / 1000f, 7), RoundMode.ROUND_DOWN, "#,###.00"));
                    }
                    holder.bottomLeftUnitText.setText(UnitUtils.getDistanceUnit());
                    if (itemData.getSpeed() == 0) {
                        holder.bottomRightText.setText("--");
                    } else {
                        holder.bottomRightText.setText(String.valueOf((int)itemData.getSpeed()));
                    }
                    holder.bottomRightUnitText.setText(context.getResources().getString(R.string.unit_kcal));
                    holder.bottomCenterText.setText(String.valueOf(itemData.getCalories()));
                    holder.bottomCenterUnitText.setText(context.getResources().getString(R.string.unit_bpm));
                    // INVISIBLE keeps the center pair's space in the layout, unlike GONE, while
                    // showing nothing in it.
                    holder.bottomCenterText.setVisibility(View.INVISIBLE);
                    holder.bottomCenterUnitText.setVisibility(View.INVISIBLE);
                    break;

                // Any other sport shows only getSpeed() as an int with the kcal label and removes
                // all three bottom pairs.
                default:
                    holder.valueText.setText(String.valueOf((int)itemData.getSpeed()));
                    holder.unitText.setText(context.getResources().getString(R.string.unit_kcal));
                    holder.bottomLeftText.setVisibility(View.GONE);
                    holder.bottomLeftUnitText.setVisibility(View.GONE);
                    holder.bottomRightText.setVisibility(View.GONE);
                    holder.bottomRightUnitText.setVisibility(View.GONE);
                    holder.bottomCenterText.setVisibility(View.GONE);
                    holder.bottomCenterUnitText.setVisibility(View.GONE);
                    break;
            }
            // The sport icon comes through the skin loader, so it can follow the active skin like
            // the colors.
            holder.icon.setImageDrawable(SkinCompatResources.getDrawable(context, getSportIcon(itemData.getSportCode())));
            holder.contentLayout.setBackground(ShapeUtil.createShape(DensityUtil.dp2px(context, 1.0f), DensityUtil.dp2px(context, 10.0f), 0, SkinCompatResources.getColor(context, R.color.theme_text_color5), SkinCompatResources.getColor(context, R.color.theme_bg_color)));
            holder.iconLayout.setBackground(ShapeUtil.createShape(0, DensityUtil.dp2px(context, 10.0f), 1, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
            // The row carries its record as a tag, and the click handler reads it back from the
            // clicked view. A recycled row therefore reports the record it was last bound to.
            holder.itemView.setTag(itemData);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SportData2 itemData = (SportData2) v.getTag();
                    // The listener gets the record's end time and sport code, not its list
                    // position.
                    listener.onClickItem(itemData.getEndTime(),itemData.getSportCode());
                }
            });
            // The delete control is keyed by end time; removeItemByTag casts this tag back to
            // Long.
            holder.deleteLayout.setTag(itemData.getEndTime());
            holder.deleteLayout.setOnClickListener((view) -> removeItemByTag(view));
            return;
        }

        // Compact rows take the name from the sport code alone, with no remark case.
        if (holder instanceof SingleSportViewHolder) {
            SportData2 itemData = (SportData2) items.get(position);
            holder.nameText.setText(FormatUtils.getSportName(itemData.getSportCode()));

            // Same start-time and duration line as the full row.
            String timeInfo = DateUtils.formatDateTime(DateUtils.toUtcMillis(itemData.getStartTime() * 1000L)) + "    " + DateUtils.formatSecondsHms(itemData.getDuration());
            holder.timeText.setText(timeInfo);
            holder.deleteText.setBackground(ShapeUtil.createShape(0, DensityUtil.dp2px(context, 22f), 1, 0, SkinCompatResources.getColor(context, R.color.delete_alert)));
            SportType deviceInfo = SportType.valueOf(itemData.getSportCode());
            // Same watch or phone source icon and tint as the full row.
            if (itemData.getValid()) {
                holder.dataTypeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_from_watch));
            } else {
                holder.dataTypeIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.sport_from_phone));
            }
            holder.dataTypeIcon.setColorFilter(SkinCompatResources.getColor(context, R.color.theme_text_color2));

            // Only the headline pair is set here. The step cases mirror the full layout's
            // headline, and any other sport shows getSpeed() as an int with the kcal label.
            switch (deviceInfo) {
                case WALK:
                    holder.valueText.setText(FormatUtils.formatWithCommas(itemData.getDistance()));
                    holder.unitText.setText(context.getResources().getString(R.string.unit_steps));
                    holder.bottomLeftText.setText(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit(itemData.getPace() / 1000f, 7), RoundMode.ROUND_DOWN, "#,###.00"));
                    break;
                case RUN:
                case HIKE:
                case TRAIL_RUN:
                case RUN_INDOOR:
                case TREADMILL:
                    holder.valueText.setText(FormatUtils.formatDecimal(2, UnitUtils.convertFloatUnit(itemData.getPace() / 1000f, 7), RoundMode.ROUND_DOWN, "#,###.00"));
                    holder.unitText.setText(UnitUtils.getDistanceUnit());
                    break;
                default:
                    holder.valueText.setText(String.valueOf((int)itemData.getSpeed()));
                    holder.unitText.setText(context.getResources().getString(R.string.unit_kcal));
                    break;
            }
            // Same icon, backgrounds, and click and delete wiring as the full-layout path, with
            // removeItemFromView as the delete handler.
            holder.icon.setImageDrawable(SkinCompatResources.getDrawable(context, getSportIcon(itemData.getSportCode())));
            holder.contentLayout.setBackground(ShapeUtil.createShape(DensityUtil.dp2px(context, 1.0f), DensityUtil.dp2px(context, 10.0f), 0, SkinCompatResources.getColor(context, R.color.theme_text_color5), SkinCompatResources.getColor(context, R.color.theme_bg_color)));
            holder.iconLayout.setBackground(ShapeUtil.createShape(0, DensityUtil.dp2px(context, 10.0f), 1, 0, SkinCompatResources.getColor(context, R.color.theme_color)));
            holder.itemView.setTag(itemData);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SportData2 itemData = (SportData2) v.getTag();
                    listener.onClickItem(itemData.getEndTime(),itemData.getSportCode());
                }
            });
            holder.deleteLayout.setTag(itemData.getEndTime());
            holder.deleteLayout.setOnClickListener((view) -> removeItemFromView(view));
        }

    }

    @Override
    public int getItemCount() {
        // Requires a non-null items list, as there is no check here.
        return items.size();
    }

    /**
     * Type 1 marks step sports and type 2 all others; onCreateViewHolder treats any value other
     * than 1 as compact.
     */
    @Override
    public int getItemViewType(int position) {
        int type = 0;

        SportData2 itemData = (SportData2) items.get(position);

        boolean isSteps = isStepSport(itemData.getSportCode());
        if (isSteps) {
            type = 1;
        } else {
            type = 2;
        }
        return type;
    }

    @Override
    public SportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only viewType 1 gets the full adapter_sport_list layout; everything else gets
        // adapter_sport_list_sigle with the compact holder.
        if (viewType == 1) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sport_list, parent, false);
            return new SportViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_sport_list_sigle, parent, false);
            return new SingleSportViewHolder(itemView);
        }

    }

    @Override
    public void onBindViewHolder(SportViewHolder holder, final int position) {
        // All binding goes through bindSportItem, which picks its branch from the holder's class.
        bindSportItem(holder, position);
    }
}
