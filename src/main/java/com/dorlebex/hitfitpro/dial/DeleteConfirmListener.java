/*
 * Handles the answers to the delete-confirmation dialog that GridCallbackHandler opens for one
 * dial. On confirm, a dial with a non-zero history id is deleted on the server, and
 * DeleteResponseListener finishes the local removal on success. A dial with a history id of zero
 * is removed locally at once. Cancel clears the grid selection, and the other dialog callbacks are
 * forwarded to PlayerEventDispatcher with this listener as the source.
 */
package com.dorlebex.hitfitpro.dial;

import app.util.CommonDialogManager;
import app.util.PlayerEventDispatcher;

import com.dorlebex.hitfitpro.dial.ctrl.DialHistoryManager;
import com.dorlebex.http.utils.ble.entity.DialItem;

import api.DialHistoryRequester;

public class DeleteConfirmListener implements CommonDialogManager.DialogCallback {
    /**
     * Public so that DeleteResponseListener can reach the dial, and the activity through handler,
     * after the request returns.
     */
    public final DialItem dial;
    public final GridCallbackHandler handler;
    public final int position;

    public DeleteConfirmListener(GridCallbackHandler handler, DialItem item, int position) {
        this.handler=handler;
        this.dial=item;
        this.position=position;
    }


    @Override
    public void onCancel() {
        // -1 clears the highlight, and notifyDataSetChanged redraws the grid so the cleared state
        // shows.
        handler.activity.adapter.setSelectedPosition(-1);
        handler.activity.adapter.notifyDataSetChanged();
        CommonDialogManager.getInstance().dismissAll();
    }

    @Override
    public void dismiss() {
        PlayerEventDispatcher.onStart(this);
    }

    @Override
    public void onInputConfirm(String content) {
        PlayerEventDispatcher.onTitle(this, content);
    }

    @Override

    public void onConfirm() {
        // The dialogs are dismissed before any other work, so the confirmation closes in both
        // branches.
        CommonDialogManager.getInstance().dismissAll();

        // A zero history id takes the local-only path and sends nothing to the server. Any other
        // id is deleted remotely, and the loading dialog stays up until DeleteResponseListener
        // closes it.
        if (dial.getHistory()!=0){
            handler.activity.showLoadingDialog();
            new DialHistoryRequester().deleteHistory(dial.getHistory(), new DeleteResponseListener(this));
        }else {
            // These are the same three removal steps as DeleteResponseListener.onSuccess, run at
            // once.
            DialHistoryManager.getInstance().removeMyWatchFace(dial);
            handler.activity.historyList.remove(dial);
            handler.activity.adapter.setSelectedPosition(-1);
        }
    }

    @Override
    public void onSingleSelected(int position) {
        PlayerEventDispatcher.onVolume(this, position);
    }

    @Override
    public void onSelectChanged(boolean isSelected) {
        PlayerEventDispatcher.onRepeat(this, isSelected);
    }

    @Override
    public void onSecondaryChanged(boolean isSelected) {
        PlayerEventDispatcher.onShuffle(this, isSelected);
    }

    @Override
    public void onOptionSelected(boolean isSelected) {
        PlayerEventDispatcher.onMute(this, isSelected);
    }

    @Override
    public void onDateSelected(int year, int month, int day) {
        PlayerEventDispatcher.onDuration(this, year, month, day);
    }

    @Override
    public void onDoubleSelected(int leftValue, int rightValue) {
        PlayerEventDispatcher.onProgress(this, leftValue, rightValue);
    }

    @Override
    public void onDoubleChanged(int leftValue, int rightValue) {
        PlayerEventDispatcher.onSpeed(this, leftValue, rightValue);
    }

    @Override
    public void onRestartSelected(int position) {
        PlayerEventDispatcher.onProgressMode(this, position);
    }
}
