/*
 * Lists named entries as text rows in a RecyclerView and underlines and recolors the row at
 * selectedPosition. bindItem tags each text view with its position, and onClick reads that tag to
 * notify the OnItemClickListener and then move selectedPosition. The adapter never refreshes rows
 * itself, so a new highlight appears only once rows are rebound. Items are cast to NamedId when
 * bound.
 */
package com.dorlebex.hitfitpro.game;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.game.entity.NamedId;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class GameTypeAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    public List items;
    public Context context;
    public OnItemClickListener listener = null;
    public int selectedPosition = 0;

    public GameTypeAdapter(Context context, List items) {
        super();
        this.context = context;
        this.items = items;
    }

    /**
     * Every bind rewrites the text, tag, color and paint flags, so a recycled view carries nothing
     * over from its previous position.
     */
    public void bindItem(GameTypeViewHolder holder, int i) {
        holder.typeText.setText(((NamedId)items.get(i)).getName());
        holder.typeText.setTag(i);

        if (selectedPosition == i){
            holder.typeText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color4));
            // setFlags replaces all paint flags, so anti-aliasing has to be added back separately
            // after the underline.
            holder.typeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            holder.typeText.getPaint().setAntiAlias(true);//抗锯齿
        }else {
            holder.typeText.setTextColor(SkinCompatResources.getColor(context, R.color.theme_text_color));
            // This branch also clears any underline a recycled view still carries from being the
            // selected row.
            holder.typeText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        }
        holder.typeText.setOnClickListener(this);
    }

    @Override
    public GameTypeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_game_type, viewGroup, false);
        GameTypeViewHolder vh = new GameTypeViewHolder(view);
        // The root view gets the listener too, but onClick ignores any view whose tag is null.
        view.setOnClickListener(this);
        return vh;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((GameTypeViewHolder) viewHolder, position);
    }

    @Override
    public void onClick(View v) {
        // Without a listener the click is dropped entirely and selectedPosition does not move.
        if (listener != null && v.getTag()!=null) {
            // The listener runs before selectedPosition changes, so reading selectedPosition
            // inside the callback gives the previous row.
            listener.onItemClick(v, (int) v.getTag());
            selectedPosition = (int) v.getTag();
        }
    }


    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }


    public static class GameTypeViewHolder extends RecyclerView.ViewHolder {
        public TextView typeText;

        public GameTypeViewHolder(View view) {
            super(view);
            typeText = view.findViewById(R.id.tv_type);
        }

    }


}
