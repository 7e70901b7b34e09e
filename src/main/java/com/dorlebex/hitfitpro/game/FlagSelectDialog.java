/*
 * Shows a centered dialog with a four-column grid of game flags and lets the user pick one. The
 * chosen flag is reported through OnFlagConfirmListener when the user confirms. onCreate builds
 * the views and restores the selection from GameManager.state. onItemClick updates selectedFlag,
 * selectedIndex and that same static state, then refreshes the grid. onClick dismisses the dialog,
 * and only the confirm button passes the current flag and index to the listener. The flags list is
 * expected to hold GameInfo objects, since every read casts to that type.
 */
package com.dorlebex.hitfitpro.game;

import app.ui.DisplayUtil;
import app.util.DensityUtils;
import app.util.ShapeUtils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.game.entity.GameInfo;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

public class FlagSelectDialog extends Dialog implements View.OnClickListener, GameSkinAdapter.GameSkinItemClickListener {


    public Context context;
    public GameSkinAdapter flagAdapter;
    /**
     * Raw list whose elements are cast to GameInfo when read, so an element of another type throws
     * ClassCastException at selection time.
     */
    public List flags;
    /**
     * Stays 0 until onCreate or onItemClick finds an index inside the list, so confirming on an
     * empty list reports flag 0.
     */
    public int selectedFlag;
    public int selectedIndex = 0;//默认，第一个选中
    public OnFlagConfirmListener listener;

    public FlagSelectDialog(Context context, List flags, OnFlagConfirmListener listener) {
        super(context);
        this.context = context;
        this.flags = flags;
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        // Cancel closes without calling the listener; only the confirm layout reaches onConfirm.
        if (v.getId() == R.id.tv_cancel) {
            this.dismiss();
            return;
        }
        //确定
        else if (v.getId() == R.id.layout_btn) {
            // The dialog is dismissed before the callback runs, so the listener receives the
            // values held at the moment of the click.
            this.dismiss();
            if (listener != null) {
                listener.onConfirm(selectedFlag, selectedIndex);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        @SuppressLint("ResourceType") View mDialogView = View.inflate(context, R.layout.dialog_select_flag, null);
        setContentView(mDialogView);
        mDialogView.setBackground(ShapeUtils.createShape(GradientDrawable.RECTANGLE, DensityUtils.dp2px(context, 10), 0, Color.TRANSPARENT, SkinCompatResources.getColor(context, R.color.dialog_bg)));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Fixed width of 308 dp converted by screen density; the height follows the content.
        params.width = DisplayUtil.getInstance().dp2pxByDensityDpi(308, context);
        params.gravity = Gravity.CENTER;
        this.setCanceledOnTouchOutside(true);
        RecyclerView recyclerView = mDialogView.findViewById(R.id.view_select);
        flagAdapter = new GameSkinAdapter(flags, context, 3, this);
        // Four items per grid row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(flagAdapter);
        ConstraintLayout btnLayout = mDialogView.findViewById(R.id.layout_btn);
        TextView cancelView = mDialogView.findViewById(R.id.tv_cancel);
        btnLayout.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // GameManager.state is read statically, so the last pick is restored every time
        // this dialog is opened.
        selectedIndex = GameManager.state;
        // Only an index inside the list sets selectedFlag. With state 2 and three flags,
        // selectedFlag becomes the flag of element 2; with two flags, selectedFlag keeps its
        // previous value while selectedIndex stays 2.
        if (flags.size() != 0 && flags.size() > selectedIndex) {
            selectedFlag = ((GameInfo) flags.get(selectedIndex)).getFlag();
        }
    }

    @Override
    public void onItemClick(int type, int index) {
        if (index < flags.size()) {
            selectedFlag = ((GameInfo) flags.get(index)).getFlag();
            selectedIndex = index;
            GameManager.state = index;
        }
        // Rebinds every cell so the grid redraws after a pick; flagAdapter is only created in
        // onCreate, hence the null check.
        if (flagAdapter != null) {
            flagAdapter.notifyDataSetChanged();
        }
    }


    public interface OnFlagConfirmListener {
        void onConfirm(int flag, int index);
    }


}
