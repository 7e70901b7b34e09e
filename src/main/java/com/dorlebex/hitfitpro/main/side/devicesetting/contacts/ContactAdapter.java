/*
 * Shows a list of contacts as rows with a name, a phone number and a delete area, and passes row
 * taps and delete taps to an ItemActionListener along with the row's position. The adapter keeps
 * the caller's list by reference, so the caller changes that list and then calls a notify method
 * to refresh the rows.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.contacts;

import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.side.devicesetting.manager.entity.ContactEntity;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class ContactAdapter extends RecyclerView.Adapter {


    /**
     * Raw list; bindItem casts each element to ContactEntity.Contact, so an element of another
     * type throws ClassCastException when its row is bound.
     */
    public List contacts;
    public ItemActionListener listener;
    public Context context;

    public ContactAdapter(Context context, List contacts, ItemActionListener listener) {
        this.contacts = contacts;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself; the row
     * layout must contain the four ids the holder looks up.
     */
    @Override
    public ContactAdapter.ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_contace_list, parent, false);
        ContactAdapter.ContactViewHolder holder = new ContactAdapter.ContactViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can exist before any data is set.
        if (contacts == null) {
            return 0;
        }
        return contacts.size();
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates ContactViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((ContactViewHolder) viewHolder, position);
    }


    public void bindItem(ContactViewHolder viewHolder, int position) {
        ContactEntity.Contact contact = (ContactEntity.Contact) contacts.get(position);
        viewHolder.nameView.setText(contact.getName());
        viewHolder.numberView.setText(contact.getPhone());
        // The position is stored as a tag at bind time and read back on click, so after the list
        // changes it stays correct only once notifyDataSetChanged has re-bound the rows.
        viewHolder.itemView.setTag(position);
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always sends click type 0, which makes the listener take its connection-check
                // branch.
                listener.itemClick((int) v.getTag(), 0);
            }
        });
        viewHolder.deleteLayout.setTag(position);
        viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.delete((int) v.getTag());
            }
        });
        // The background is rebuilt on every bind from a rectangle shape, a 22dp value converted
        // to pixels and the skin's delete_alert colour, so it follows the active skin.
        viewHolder.deleteView.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dpToPx(context, 22.0F), 1, Color.TRANSPARENT, SkinCompatResources.getColor(context, R.color.delete_alert)));
    }

    public class ContactViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout deleteLayout;
        public TextView nameView;
        public TextView numberView;
        public TextView deleteView;

        public ContactViewHolder(View itemView) {
            super(itemView);
            deleteLayout = itemView.findViewById(R.id.layout_delete);
            nameView = itemView.findViewById(R.id.tv_name);
            numberView = itemView.findViewById(R.id.tv_number);
            deleteView = itemView.findViewById(R.id.tv_delete);
        }
    }

    /**
     * Both index values are adapter positions; click is a mode code that the implementer switches
     * on.
     */
    public interface ItemActionListener {
        void delete(int index);

        void itemClick(int index, int click);
    }
}
