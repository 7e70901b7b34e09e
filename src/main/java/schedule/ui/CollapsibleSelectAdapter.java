/*
 * Shows a list of strings with one selection mark and a collapse toggle. While collapsed, only the
 * first five rows are counted and the fifth row carries an expand icon. When expanded, every row
 * is shown and the last row carries that icon turned to point back. Taps on a row and on the icon
 * both go to DiyItemClickListener with a type code. The host answers with toggleExpanded,
 * setSelectedPosition or selectItem, and each of these redraws the whole list.
 */
package schedule.ui;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;

import java.util.List;

public class CollapsibleSelectAdapter extends RecyclerView.Adapter {
    public List items;

    public DiyItemClickListener listener;

    public Context context;


    public boolean expanded = false; // 标记折叠状态 

    /**
     * -1 means nothing is selected, and getSelectedItem then returns an empty string.
     */
    public int selectedPosition = -1;

    /**
     * bindItem compares this against items.size() to decide whether the expand-icon logic runs.
     * getItemCount and the position check use the literals 5 and 4, not this field.
     */
    public int collapsedLimit = 5; // 折叠状态显示项数 

    public CollapsibleSelectAdapter(Context context, List items, DiyItemClickListener listener) {
        this.items = items;
        this.listener = listener;
        this.context = context;
    }

    public String getSelectedItem() {
        if (selectedPosition != -1) {
            return (String) items.get(selectedPosition);
        } else {
            return "";
        }
    }

    public void bindItem(CollapsibleSelectAdapter.ItemViewHolder holder, int position) {

        Context context = holder.itemView.getContext();
        String item = (String) items.get(position);
        holder.nameText.setText(item);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 reports a tap on the row, using the position captured at bind time.
                listener.itemClick(position, 1);


            }
        });
        holder.expandIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 reports a tap on the expand icon, which the listener can answer with
                // toggleExpanded.
                listener.itemClick(position, 2);

            }
        });
        // Example with 8 items: while collapsed, the count is 5 and position 4 shows the icon at
        // 0°. While expanded, the count is 8, position 4 hides the icon and position 7 shows it at
        // 180°. Rows in between always hide it.
        if (items != null && items.size() > collapsedLimit) {
            if (position == 4) {
                if (!expanded) {
                    holder.expandIcon.setVisibility(View.VISIBLE);
                    holder.expandIcon.setRotation(0f);
                } else {
                    holder.expandIcon.setVisibility(View.GONE);
                }
            } else if (position == items.size() - 1) {
                if (!expanded) {
                    holder.expandIcon.setVisibility(View.GONE);
                } else {
                    holder.expandIcon.setVisibility(View.VISIBLE);
                    holder.expandIcon.setRotation(180f);
                }
            } else {
                holder.expandIcon.setVisibility(View.GONE);
            }
        }
        holder.pickIcon.setImageResource(R.drawable.device_select);
        if (selectedPosition == position) {
            holder.pickIcon.setVisibility(View.VISIBLE);
            holder.pickIcon.setColorFilter(Color.WHITE);
            holder.pickIcon.setBackground(ShapeUtils.createShape(0, DensityUtils.dpToPx(this.context, 10), 0, 0, Color.parseColor("#007AFF")));
        } else {
            holder.pickIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((ItemViewHolder) holder, position);
    }

    @Override
    public CollapsibleSelectAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_diy_schedule_item, parent, false);
        return new ItemViewHolder(view);
    }


    public void toggleExpanded() {
        if (!expanded) {
            expanded = true;
        } else {
            expanded = false;

        }
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    /**
     * Selects the first entry equal to itemName; if nothing matches, the earlier selection stays.
     * The list is redrawn either way.
     */
    public void selectItem(String itemName) {

        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (itemName.equals(items.get(i))) {
                    selectedPosition = i;
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        // Collapsed examples: 3 items give a count of 3, and 12 items give 5.
        if (expanded) {
            return items.size();
        } else {
            if (items.size() < 5) {
                return items.size();
            }
            return 5;
        }
    }


    public interface DiyItemClickListener {

        void itemClick(int position, int type);

    }


    public class ItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView pickIcon;

        public TextView nameText;

        public ImageView expandIcon;

        public ItemViewHolder(View view) {
            super(view);
            pickIcon = view.findViewById(R.id.iv_pick);
            nameText = view.findViewById(R.id.tv_scheduleName);
            expandIcon = view.findViewById(R.id.tv_expend);
        }

    }
}
