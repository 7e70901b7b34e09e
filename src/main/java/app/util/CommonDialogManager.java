/*
 * Subclass of util.DialogManager that only adds two nested callback types: BaseCallback, which is
 * also a DialogCallback, with confirm and cancel, and OnDialogListener with confirm alone.
 */
package app.util;

/**
 * Name under which most screens reach the shared dialog manager; {@code getInstance()} and the
 * callback types are those of {@link util.DialogManager}.
 */
public class CommonDialogManager extends util.DialogManager {

    /** Two-button confirm/cancel callback. */
    public interface BaseCallback extends util.DialogManager.DialogCallback {
        void onConfirm();

        void onCancel();
    }

    /** Single-button callback. */
    public interface OnDialogListener {
        void onConfirm();
    }
}
