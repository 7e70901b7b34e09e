/*
 * Builds, shows and closes the app's modal dialogs and bottom sheets: text prompts, an edit box,
 * single and double wheel pickers, date selectors and connection-failure dialogs. One shared
 * instance holds each open dialog in a slot field (bottomSheet, commonDialog, tipDialog,
 * surveyDialog, connectFailDialog). Every show method fills a slot, wires the buttons to the
 * single callback field and calls show(). Listeners read callback when the click happens, so the
 * caller sets it before the user acts. A later setCallback redirects events from dialogs that are
 * already open. dismissAll closes the showing pending, common, bottom-sheet, connect-fail and
 * extra slots. Picker positions and edit text also live in fields, so only one such dialog's state
 * is tracked at a time.
 */
package util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import app.dialog.CustomDialog;
import app.util.DensityUtil;
import app.util.ShapeUtil;

import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.common.view.CustomSelectView;
import com.dorlebex.hitfitpro.common.view.DateNoYearSelectView;
import com.dorlebex.hitfitpro.common.view.DateSelectView;
import com.dorlebex.hitfitpro.dialog.view.NumberPickerView;

import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Reached through getInstance. All dialog and picker state lives in this one object's public
 * fields, so each show method overwrites what the previous one of the same kind stored.
 */
public class DialogManager {
    /**
     * Slot shared by the edit, common, confirm, spannable tip, message and simple tip dialogs.
     * Each of these methods assigns a new dialog here. Only showSimpleTipDialog dismisses a
     * showing predecessor before overwriting it.
     */
    public Dialog commonDialog;
    /**
     * Slot for the local-permission and remind dialogs. Both methods dismiss any previous instance
     * before replacing it. dismissAll does not close this slot.
     */
    public Dialog tipDialog;
    /**
     * Set by showSurveyDialog, which also returns the same dialog to its caller. Its close icon
     * dismisses it through this field.
     */
    public CustomDialog surveyDialog;
    /**
     * Single slot for every bottom sheet. Each sheet method dismisses a showing sheet here before
     * creating a new one, so only the latest sheet is tracked.
     */
    public com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet;
    /**
     * Receives every button, picker and dismiss event from the dialogs built here. The message and
     * tip methods that start with setCallback(null) clear it.
     */
    public DialogCallback callback;
    /**
     * This class only reads and clears this slot, in dismissAll.
     */
    public Dialog pendingDialog;
    /**
     * Created by the first getInstance call and kept for the rest of the process.
     */
    public static DialogManager instance; // 单例模式
    /**
     * Reused rather than rebuilt: the connect-fail methods build a dialog only while this is null.
     * The close icon and dismissAll reset it to null, which is what lets the next call apply new
     * texts and height.
     */
    public Dialog connectFailDialog;
    /**
     * Holds the edit dialog's current text. showEditDialog seeds it, every keystroke updates it,
     * and it is what onInputConfirm receives.
     */
    public String inputText = "";
    /**
     * Current left wheel index of whichever double picker was shown last. It is seeded from the
     * show method's argument and updated by the wheel listener.
     */
    public int leftPosition;
    /**
     * Current right wheel index, kept the same way as leftPosition.
     */
    public int rightPosition;
    /**
     * Whether the top row of the select sheet is chosen. It starts from the selected argument,
     * changes on row taps and is reported by the action button.
     */
    public boolean topSelected;
    /**
     * This class only reads and clears this slot, in dismissAll.
     */
    public Dialog extraDialog;

    /**
     * Lazily creates the shared instance on first use; later calls return the same object.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    // 设置回调（所有回调都通过此入口传递）
    public void setCallback(DialogCallback callback) {
        // Replacing the callback takes effect immediately for every open dialog, because listeners
        // look up this field at click time instead of capturing it.
        this.callback = callback;
    }

    /** Same as setCallback. */
    public void setDialogCallback(DialogCallback callback) {
        setCallback(callback);
    }

    /** Closes the dialogs dismissAll covers. */
    public void dismissDialog() {
        dismissAll();
    }

    /** Closes the dialogs dismissAll covers. */
    public void dismiss() {
        dismissAll();
    }

    // 弹窗回调接口
    public interface DialogCallback {
        /**
         * All methods have empty defaults, so an implementer overrides only the events fired by
         * the dialog it opened. This one is fired by the connect-fail close icon, carrying the
         * check state of view_select.
         */
        default void onSelectChanged(boolean isSelected) {
        }

        /**
         * Fired by the action buttons of the single, unit and push-tip sheets and the common,
         * survey, confirm and remind dialogs. The message and tip dialogs fire it from their
         * single button.
         */
        default void onConfirm() {
        }

        /**
         * Fired by cancel buttons in several dialogs and by the unit pickers' proceed button. It
         * is also fired by onBottomSheetCancel after the sheet is dismissed.
         */
        default void onCancel() {
        }

        /**
         * Fired from the dismiss listeners of the tip dialogs and showCommonDialog, so it follows
         * onConfirm or onCancel whenever those buttons also close the dialog.
         */
        default void dismiss() {
        }

        /**
         * Fired by the connect-fail dialogs with 1 from tv_restart_app and 0 from tv_restart_ble;
         * the dialog stays open.
         */
        default void onRestartSelected(int type) {
        }

        /**
         * Receives topSelected from the select sheet, the view_select check state from the
         * connect-fail action button, and true from the all-day button.
         */
        default void onOptionSelected(boolean option) {
        }

        /**
         * Fired by the connect-fail cancel button with the view_select check state, just before
         * dismissAll.
         */
        default void onSecondaryChanged(boolean close) {
        }

        /**
         * Fired by the double pickers' action button with both tracked indices. The sheet stays
         * open.
         */
        default void onDoubleSelected(int valueA, int valueB) {
        }

        /**
         * Fired on every wheel change in a double picker with the pair of indices as they now
         * stand.
         */
        default void onDoubleChanged(int left, int right) {
        }

        /**
         * Fired whenever a single or unit picker wheel moves, with the new index into the data
         * list.
         */
        default void onSingleSelected(int index) {
        }

        /**
         * Fired by the date sheets' confirm button with the values read from the date view at that
         * moment.
         */
        default void onDateSelected(int year, int month, int day) {
        }

        /**
         * Fired by the edit dialog's action button with inputText. The dialog is not dismissed by
         * that button.
         */
        default void onInputConfirm(String input) {
        }
    }

    /**
     * Shows a two-row choice sheet whose rows act like radio buttons. topSelected tracks the
     * choice, and the row taps recolor both rows. The action button reports the choice without
     * closing the sheet, while cancel goes through onBottomSheetCancel.
     */
    public void showSelectSheet(Context activity, String top, String bottom, boolean selected, boolean option) {
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        // Must be set before the listeners below run, since the action button reports this field
        // even if no row is tapped.
        topSelected = selected;
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(activity);
        bottomSheet.setContentView(R.layout.dialog_bottom_select);
        bottomSheet.setCancelable(true);
        bottomSheet.setCanceledOnTouchOutside(true);
        TextView action = bottomSheet.findViewById(R.id.tv_action);
        TextView cancel = bottomSheet.findViewById(R.id.tv_cancel);
        TextView tvTop = bottomSheet.findViewById(R.id.tv_top);
        TextView tvBottom = bottomSheet.findViewById(R.id.tv_bottom);
        tvTop.setText(top);
        tvBottom.setText(bottom);
        // The chosen row is painted color_black and the other theme_text_color2. Colors come
        // through SkinCompatResources so they follow the active skin.
        tvTop.setTextColor(SkinCompatResources.getColor(activity, selected ? R.color.color_black : R.color.theme_text_color2));
        tvBottom.setTextColor(SkinCompatResources.getColor(activity, !selected ? R.color.color_black : R.color.theme_text_color2));
        // Method reference: cancel dismisses the sheet first, then fires onCancel.
        cancel.setOnClickListener(this::onBottomSheetCancel);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // Sends the current choice without dismissing. Closing is left to the
                    // callback, for example through dismissAll.
                    callback.onOptionSelected(topSelected);
                }
            }
        });
        tvTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is updated before recoloring, so the expression on the next lines sees
                // the new value. After a top tap, !topSelected is false and the bottom row gets
                // theme_text_color2.
                topSelected = true;
                tvTop.setTextColor(SkinCompatResources.getColor(activity, R.color.color_black));
                tvBottom.setTextColor(SkinCompatResources.getColor(activity, !topSelected ? R.color.color_black : R.color.theme_text_color2));
            }
        });
        tvBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the top-row tap: the field is set false first, so !topSelected paints
                // the bottom row black and the top row gets theme_text_color2.
                topSelected = false;
                tvTop.setTextColor(SkinCompatResources.getColor(activity, R.color.theme_text_color2));
                tvBottom.setTextColor(SkinCompatResources.getColor(activity, !topSelected ? R.color.color_black : R.color.theme_text_color2));
            }
        });
        bottomSheet.show();
    }

    /**
     * Shows a one-wheel picker over data. The wheel's index equals the list index. Moves are
     * reported through onSingleSelected, and the confirm and cancel buttons only notify without
     * closing the sheet.
     */
    public void showSingleWheelPicker(Context activity, List<String> data, int position) {
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(activity);
        bottomSheet.setContentView(R.layout.dialog_bottom_single);
        bottomSheet.setCancelable(true);
        bottomSheet.setCanceledOnTouchOutside(true);
        NumberPickerView pickerView = bottomSheet.findViewById(R.id.picker_view);
        TextView action = bottomSheet.findViewById(R.id.tv_action);
        TextView tvCancel = bottomSheet.findViewById(R.id.tv_cancel);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // onConfirm carries no value. A caller that wants the chosen item keeps the
                    // last index from onSingleSelected, starting from the position it passed in,
                    // in case the wheel is never moved.
                    callback.onConfirm();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        // The wheel shows the list strings over the range 0 to size-1. For example, ["A","B","C"]
        // gives 0..2, and stopping on "C" reports 2. An empty list would make the max -1, below
        // the min of 0.
        pickerView.setDisplayedValues(data.toArray(new String[data.size()]));
        pickerView.setMinValue(0);
        pickerView.setMaxValue(data.size() - 1);
        pickerView.setOnValueChangedListener(new NumberPickerView.ValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView view, int oldValue, int newValue) {
                // 数字改变了
                if (callback != null) {
                    callback.onSingleSelected(newValue);
                }
            }
        });
        // The initial index is applied after the range is set, so position should lie in
        // 0..data.size()-1.
        pickerView.setValue(position);
        bottomSheet.show();
    }

    /**
     * Same wheel as showSingleWheelPicker but with the dialog_bottom_single2 layout and no cancel
     * button. Leaving it is by swipe, outside tap or a caller's dismiss.
     */
    public void showSingleWheelPicker2(Context activity, List<String> data, int position) {
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(activity);
        bottomSheet.setContentView(R.layout.dialog_bottom_single2);
        bottomSheet.setCancelable(true);
        bottomSheet.setCanceledOnTouchOutside(true);
        NumberPickerView pickerView = bottomSheet.findViewById(R.id.picker_view);
        TextView action = bottomSheet.findViewById(R.id.tv_action);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        // Index i on the wheel is data.get(i). The max of size-1 keeps the last entry reachable.
        pickerView.setDisplayedValues(data.toArray(new String[data.size()]));
        pickerView.setMinValue(0);
        pickerView.setMaxValue(data.size() - 1);
        pickerView.setOnValueChangedListener(new NumberPickerView.ValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView view, int oldValue, int newValue) {
                // 数字改变了
                if (callback != null) {
                    callback.onSingleSelected(newValue);
                }
            }
        });
        pickerView.setValue(position);
        bottomSheet.show();
    }


    /**
     * Single wheel with a fixed unit label beside it. The tv_proceed button reports onCancel and
     * the action button onConfirm, and neither closes the sheet.
     */
    public void showUnitPicker(Context activity, List<String> data, int position, String unit) {
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(activity);
        bottomSheet.setContentView(R.layout.dialog_bottom_single_unit);
        bottomSheet.setCancelable(true);
        bottomSheet.setCanceledOnTouchOutside(true);
        NumberPickerView pickerView = bottomSheet.findViewById(R.id.picker_view);
        TextView tv_unit = bottomSheet.findViewById(R.id.tv_unit);
        TextView tv_proceed = bottomSheet.findViewById(R.id.tv_proceed);
        TextView action = bottomSheet.findViewById(R.id.tv_action);
        // The unit text is static: it does not change as the wheel moves.
        tv_unit.setText(unit);
        tv_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        // Same index mapping as the other single pickers: the reported value is the position in
        // data.
        pickerView.setDisplayedValues(data.toArray(new String[data.size()]));
        pickerView.setMinValue(0);
        pickerView.setMaxValue(data.size() - 1);
        pickerView.setOnValueChangedListener(new NumberPickerView.ValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView view, int oldValue, int newValue) {
                // 数字改变了
                if (callback != null) {
                    callback.onSingleSelected(newValue);
                }
            }
        });
        pickerView.setValue(position);
        bottomSheet.show();
    }

    /**
     * Same as showUnitPicker apart from the dialog_bottom_single_unit2 layout.
     */
    public void showUnitPicker2(Context activity, List<String> data, int position, String unit) {
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(activity);
        bottomSheet.setContentView(R.layout.dialog_bottom_single_unit2);
        bottomSheet.setCancelable(true);
        bottomSheet.setCanceledOnTouchOutside(true);
        NumberPickerView pickerView = bottomSheet.findViewById(R.id.picker_view);
        TextView tv_unit = bottomSheet.findViewById(R.id.tv_unit);
        TextView tv_proceed = bottomSheet.findViewById(R.id.tv_proceed);
        TextView action = bottomSheet.findViewById(R.id.tv_action);
        tv_unit.setText(unit);
        tv_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });
        // The reported index refers to data. With the data ["5","10"], landing on "10" reports 1.
        pickerView.setDisplayedValues(data.toArray(new String[data.size()]));
        pickerView.setMinValue(0);
        pickerView.setMaxValue(data.size() - 1);
        pickerView.setOnValueChangedListener(new NumberPickerView.ValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView view, int oldValue, int newValue) {
                // 数字改变了
                if (callback != null) {
                    callback.onSingleSelected(newValue);
                }
            }
        });
        pickerView.setValue(position);
        bottomSheet.show();
    }

    /**
     * Shows a text-entry dialog prefilled with text. The typed value is mirrored into inputText,
     * which the action button passes to onInputConfirm. Cancel reports onCancel and then closes
     * the dialog through dismissAll.
     */
    public void showEditDialog(Context context, String text, String subTitle) {
        // Seeded before the watcher exists. Confirming without typing therefore returns the
        // original text rather than the previous dialog's input.
        inputText = text;
        // Built dialogs are stored in commonDialog, so cancel's dismissAll can find and close this
        // one.
        commonDialog = new CustomDialog.Builder(context)
                .setThemeResId(R.style.Dialog) // 使用默认样式
                .setHeightRes(R.dimen.common_dialog_height) // 指定 dimen 文件中的高度
                .setWidthRes(R.dimen.common_dialog_width) // 指定 dimen 文件中的宽度
                .setCanceledOnTouchOutside2(false) // 禁止点击外部关闭
                .setContentView2(R.layout.common_dialog_edit_title) // 设置布局
                .setEditText(R.id.et_tipMessageMain, text)
                .setText2(R.id.tv_sub_title, subTitle)
                .setText2(R.id.tv_action, context.getResources().getString(R.string.dialog_action))
                .setTextBackground(R.id.tv_cancel, ShapeUtil.createShape(DensityUtil.dpToPx(context, 1), DensityUtil.dpToPx(context, 22), 0, SkinCompatResources.getColor(context, R.color.theme_text_color5), SkinCompatResources.getColor(context, R.color.common_text_color_white)))
                .setEditBackground(R.id.et_tipMessageMain, ShapeUtil.createShape(DensityUtil.dpToPx(context, 1), DensityUtil.dpToPx(context, 22), 0, SkinCompatResources.getColor(context, R.color.theme_text_color5), SkinCompatResources.getColor(context, R.color.theme_bg_color)))
                .setText2(R.id.tv_cancel, context.getResources().getString(R.string.dialog_cancel))
                .setOnClickListener2(R.id.tv_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onInputConfirm(inputText);
                        }

                    }
                })
                .setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                        dismissAll();
                    }
                })
                .setTextWatcher(R.id.et_tipMessageMain, new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Runs after every edit, including deletions, so an emptied field confirms
                        // as "".
                        inputText = s.toString();
                    }
                })
                .build();
        commonDialog.show();
    }

    // 显示本地权限弹窗
    public void showLocalPermissionDialog(Context context, String text, String cancel, String ok, boolean selected) {
        // Dismissing the old dialog runs its dismiss listener, which calls dismiss() on whatever
        // callback is set at that moment.
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        // Only a cancel button is wired. The text and cancel label come from the arguments.
        tipDialog = new CustomDialog.Builder(context)
                .setThemeResId(R.style.Dialog) // 使用默认样式
                .setHeightRes(R.dimen.common_dialog_height4) // 指定 dimen 文件中的高度
                .setWidthRes(R.dimen.common_dialog_width) // 指定 dimen 文件中的宽度
                .setCanceledOnTouchOutside2(false) // 禁止点击外部关闭
                .setContentView2(R.layout.common_local_permission_dialog) // 设置布局
                .setText2(R.id.tv_tipMessageMain, text)
                .setText2(R.id.tv_cancel, cancel)
                .setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                    }
                })
                .build(); // 创建 CustomDialog 实例

        // Runs on every way the dialog closes. The cancel button therefore produces onCancel
        // followed by dismiss.
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.dismiss();
                }
            }
        });
        // A freshly built dialog is not showing yet, so this branch shows it.
        if (tipDialog != null && !tipDialog.isShowing()) {
            tipDialog.show(); // 使用 CustomDialog 的 show() 方法显示弹窗
        }
    }

    /**
     * Shows a sheet that neither back nor an outside tap can close. Its only button fires
     * onConfirm through onPushTipConfirm without dismissing, so the callback has to close it, for
     * example with dismissAll.
     */
    public void showPushTipDialog(Context context) {
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(context);
        bottomSheet.setContentView(R.layout.dialog_message_push_tip);
        // Both flags are false, so the sheet stays up until code dismisses it.
        bottomSheet.setCancelable(false);
        bottomSheet.setCanceledOnTouchOutside(false);
        TextView action = bottomSheet.findViewById(R.id.tv_action);
        action.setOnClickListener(this::onPushTipConfirm);
        bottomSheet.show();
    }

    // 显示提醒弹窗
    public void showRemindDialog(Context context, String text, String cancel, String ok, boolean selected) {
        // Same replacement as the permission dialog: closing the old tip dialog triggers its
        // dismiss listener on the current callback.
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        // The remind button carries the ok text, and selected controls whether that button is
        // visible at all.
        tipDialog = new CustomDialog.Builder(context)
                .setThemeResId(R.style.Dialog) // 使用默认样式
                .setHeightRes(R.dimen.common_dialog_height4) // 指定 dimen 文件中的高度
                .setWidthRes(R.dimen.common_dialog_width) // 指定 dimen 文件中的宽度
                .setCanceledOnTouchOutside2(false) // 禁止点击外部关闭
                .setContentView2(R.layout.common_remind_dialog) // 设置布局
                .setText2(R.id.tv_tipMessageMain, text)
                .setText2(R.id.tv_remind, ok)
                .setTextBackground(R.id.tv_remind, ShapeUtil.createShape(DensityUtil.dpToPx(context, 1), DensityUtil.dpToPx(context, 22), 0, SkinCompatResources.getColor(context, R.color.theme_text_color5), SkinCompatResources.getColor(context, R.color.common_text_color_white)))
                .setText2(R.id.tv_cancel, cancel)
                .setVisible(R.id.tv_remind, selected)
                .setOnClickListener2(R.id.tv_remind, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            // The callback runs first. The following dismiss then triggers the
                            // dismiss listener, so a tap yields onConfirm and then dismiss.
                            callback.onConfirm();
                        }
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                    }
                })
                .setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                        if (tipDialog != null) {
                            tipDialog.dismiss();
                        }
                    }
                })
                .build(); // 创建 CustomDialog 实例
        // Fires after either button closes the dialog, after that button's own callback.
        tipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.dismiss();
                }
            }
        });
        if (tipDialog != null && !tipDialog.isShowing()) {
            tipDialog.show(); // 使用 CustomDialog 的 show() 方法显示弹窗
        }
    }

    // 显示调查弹窗
    public CustomDialog showSurveyDialog(Context context, String text) {
        // Builds the survey prompt with fixed action and later labels. The action button fires
        // onConfirm without dismissing, and the dialog is returned so the caller can close it.
        surveyDialog = new CustomDialog.Builder(context)
                .setThemeResId(R.style.Dialog) // 使用默认样式
                .setHeightRes(R.dimen.common_dialog_height) // 指定 dimen 文件中的高度
                .setWidthRes(R.dimen.common_dialog_width) // 指定 dimen 文件中的宽度
                .setCanceledOnTouchOutside2(false) // 禁止点击外部关闭
                .setContentView2(R.layout.common_dialog) // 设置布局
                .setText2(R.id.tv_tipMessageMain, text)
                .setText2(R.id.tv_action, context.getResources().getString(R.string.notice_survey_title))
                .setTextBackground(R.id.tv_cancel, ShapeUtil.createShape(DensityUtil.dpToPx(context, 1), DensityUtil.dpToPx(context, 22), 0, SkinCompatResources.getColor(context, R.color.theme_text_color5), SkinCompatResources.getColor(context, R.color.common_text_color_white)))
                .setText2(R.id.tv_cancel, context.getResources().getString(R.string.dialog_Later))
                .setOnClickListener2(R.id.tv_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            // Does not close the survey dialog. The caller closes it through the
                            // returned reference or the field.
                            callback.onConfirm();
                        }
                    }
                })
                .setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                        dismissAll();
                    }
                }).setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes without notifying the callback.
                        if (surveyDialog != null) {
                            surveyDialog.dismiss();
                        }
                    }
                })
                .build();
        // show() can throw, for example when the context's window is no longer valid. The
        // exception is printed and the dialog is still returned.
        try {
            surveyDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return surveyDialog;
    }

    // 显示通用弹窗
    public void showCommonDialog(Context context, String text, String cancel, String ok) {
        // Two-button prompt with caller texts. Action fires onConfirm and leaves the dialog open.
        // Cancel fires onCancel and calls dismissAll, and the close icon dismisses silently. Any
        // close then reports dismiss through the listener.
        commonDialog = new CustomDialog.Builder(context)
                .setThemeResId(R.style.Dialog) // 使用默认样式
                .setHeightRes(R.dimen.common_dialog_height) // 指定 dimen 文件中的高度
                .setWidthRes(R.dimen.common_dialog_width) // 指定 dimen 文件中的宽度
                .setCanceledOnTouchOutside2(false) // 禁止点击外部关闭
                .setContentView2(R.layout.common_dialog) // 设置布局
                .setText2(R.id.tv_tipMessageMain, text)
                .setText2(R.id.tv_action, ok)
                .setTextBackground(R.id.tv_cancel, ShapeUtil.createShape(DensityUtil.dpToPx(context, 1), DensityUtil.dpToPx(context, 22), 0, SkinCompatResources.getColor(context, R.color.theme_text_color5), SkinCompatResources.getColor(context, R.color.common_text_color_white)))
                .setText2(R.id.tv_cancel, cancel)
                .setOnClickListener2(R.id.tv_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            // Closing after confirm is left to the callback.
                            callback.onConfirm();
                        }
                    }
                })
                .setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                        // dismissAll clears commonDialog to null because this dialog is showing.
                        dismissAll();
                    }
                })
                .setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (commonDialog != null) {
                            commonDialog.dismiss();
                        }
                    }
                })
                .build(); // 创建 CustomDialog 实例
        // Fires after cancel's dismissAll or the close icon, giving the callback dismiss as the
        // last event.
        commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (callback != null) {
                    callback.dismiss();
                }
            }
        });
        // The new dialog is never showing yet, so it is shown. Any earlier commonDialog is not
        // closed here.
        if (commonDialog != null && !commonDialog.isShowing()) {
            commonDialog.show();
        }
    }

    // 显示确认弹窗
    public void showConfirmDialog(Context context, String text, String cancel, String ok, int height) {
        // Like showCommonDialog, except that height is a dimension resource id passed to
        // setHeightRes and both buttons close the dialog. No dismiss listener is set, so
        // callback.dismiss is not fired.
        commonDialog = new CustomDialog.Builder(context)
                .setThemeResId(R.style.Dialog) // 使用默认样式
                .setHeightRes(height) // 指定 dimen 文件中的高度
                .setWidthRes(R.dimen.common_dialog_width) // 指定 dimen 文件中的宽度
                .setCanceledOnTouchOutside2(false) // 禁止点击外部关闭
                .setContentView2(R.layout.common_dialog) // 设置布局
                .setText2(R.id.tv_tipMessageMain, text)
                .setText2(R.id.tv_action, ok)
                .setText2(R.id.tv_cancel, cancel)
                .setTextBackground(R.id.tv_cancel, ShapeUtil.createShape(DensityUtil.dpToPx(context, 1), DensityUtil.dpToPx(context, 22), 0, SkinCompatResources.getColor(context, R.color.theme_text_color5), SkinCompatResources.getColor(context, R.color.common_text_color_white)))
                .setOnClickListener2(R.id.tv_action, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback runs before dismissAll, while commonDialog still refers to
                        // this dialog.
                        if (callback != null) {
                            callback.onConfirm();
                        }
                        dismissAll();
                    }
                })
                .setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                        dismissAll();
                    }
                })
                .setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (commonDialog != null) {
                            commonDialog.dismiss();
                        }
                    }
                })
                .build(); // 创建 CustomDialog 实例
        // Shown directly, without the isShowing check used by showCommonDialog.
        commonDialog.show(); // 使用 CustomDialog 的 show() 方法显示弹窗
    }

    // 显示带样式文本的提示弹窗
    public void showSpannableTipDialog(Context context, int height, SpannableString text, String cancel) {
        // Clears the callback before building, so a callback set before this call is dropped. To
        // receive onConfirm the caller sets one after this returns.
        setCallback(null);
        // height is a dimension resource id. The message is applied with setStyledText so the
        // SpannableString's spans are kept.
        commonDialog = new CustomDialog.Builder(context)
                .setThemeResId(R.style.Dialog) // 使用默认样式
                .setHeightRes(height) // 指定 dimen 文件中的高度
                .setWidthRes(R.dimen.common_dialog_width) // 指定 dimen 文件中的宽度
                .setCanceledOnTouchOutside2(false) // 禁止点击外部关闭
                .setContentView2(R.layout.common_dialog_tip) // 设置布局
                .setStyledText(R.id.tv_tipMessageMain, text)
                .setText2(R.id.tv_cancel, cancel)
                .setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            // The callback fires before the dialog closes.
                            callback.onConfirm();
                        }
                        if (commonDialog != null) {
                            commonDialog.dismiss();
                        }
                    }
                })
                .setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commonDialog.dismiss();
                    }
                })
                .build(); // 创建 CustomDialog 实例
        commonDialog.show(); // 使用 CustomDialog 的 show() 方法显示弹窗
    }

    // 显示提示弹窗
    public void showMessageDialog(Context context, String text) {
        // Clears the callback first, so only a callback set after this call sees the button's
        // onConfirm.
        setCallback(null);
        commonDialog = new CustomDialog.Builder(context)
                .setThemeResId(R.style.Dialog) // 使用默认样式
                .setHeightRes(R.dimen.common_dialog_height) // 指定 dimen 文件中的高度
                .setWidthRes(R.dimen.common_dialog_width) // 指定 dimen 文件中的宽度
                .setCanceledOnTouchOutside2(false) // 禁止点击外部关闭
                .setContentView2(R.layout.common_dialog_tip) // 设置布局
                .setText2(R.id.tv_tipMessageMain, text)
                .setText2(R.id.tv_cancel, context.getResources().getString(R.string.dialog_action))
                .setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Here the dialog closes before onConfirm, the reverse of the order in the
                        // spannable and simple tip dialogs.
                        if (commonDialog != null) {
                            commonDialog.dismiss();
                        }
                        if (callback != null) {
                            callback.onConfirm();
                        }
                    }
                })
                .setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (commonDialog != null) {
                            commonDialog.dismiss();
                        }
                    }
                })
                .build(); // 创建 CustomDialog 实例
        // As in the survey dialog, a failing show() is printed and the method returns normally.
        try {
            commonDialog.show(); // 使用 CustomDialog 的 show() 方法显示弹窗
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 显示提示弹窗
    public void showSimpleTipDialog(Context context, String text, String cancel) {
        // Clears the callback, as the other tip dialogs do. A handler for the button is set after
        // this call.
        setCallback(null);
        CustomDialog.Builder builder = new CustomDialog.Builder(context);

        // 安全关闭正在显示的dialog
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
        }
        // The builder was created before the old dialog was closed. The old dialog's listeners are
        // not involved in building the new one.
        commonDialog = builder.setThemeResId(R.style.Dialog) // 使用默认样式
                .setHeightRes(R.dimen.common_dialog_height) // 指定 dimen 文件中的高度
                .setWidthRes(R.dimen.common_dialog_width) // 指定 dimen 文件中的宽度
                .setCanceledOnTouchOutside2(false) // 禁止点击外部关闭
                .setContentView2(R.layout.common_dialog_tip) // 设置布局
                .setText2(R.id.tv_tipMessageMain, text)
                .setText2(R.id.tv_cancel, cancel)
                .setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            // Confirm runs before the dialog is closed, the same order as the
                            // spannable tip.
                            callback.onConfirm();
                        }
                        if (commonDialog != null) {
                            commonDialog.dismiss();
                        }
                    }
                })
                .setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commonDialog.dismiss();
                    }
                })
                .build(); // 创建 CustomDialog 实例
        commonDialog.show(); // 使用 CustomDialog 的 show() 方法显示弹窗
    }

    // 隐藏所有弹窗
    public void dismissAll() {
        // Each slot is dismissed and nulled only while it is showing. A slot holding a hidden
        // dialog keeps its reference, which for connectFailDialog means the next show call reuses
        // it. Exceptions from dismiss are swallowed so one failure does not stop the remaining
        // slots.
        if (pendingDialog != null && pendingDialog.isShowing()) {
            try {
                pendingDialog.dismiss();
            } catch (Exception e) {
                // ignore
            }
            // Nulling the slot means the next show call builds a new dialog instead of reusing
            // this one.
            pendingDialog = null;
        }
        if (commonDialog != null && commonDialog.isShowing()) {
            try {
                commonDialog.dismiss();
            } catch (Exception e) {
                // ignore
            }
            commonDialog = null;
        }
        // The sheet methods already dismiss their predecessor, so this slot usually holds the only
        // open sheet.
        if (bottomSheet != null && bottomSheet.isShowing()) {
            try {
                bottomSheet.dismiss();
            } catch (Exception e) {
                // ignore
            }
            bottomSheet = null;
        }
        if (connectFailDialog != null && connectFailDialog.isShowing()) {
            try {
                connectFailDialog.dismiss();
            } catch (Exception e) {
                // ignore
            }
            // Required for the connect-fail methods, which build a dialog only when this field is
            // null.
            connectFailDialog = null;
        }
        if (extraDialog != null && extraDialog.isShowing()) {
            try {
                extraDialog.dismiss();
            } catch (Exception e) {
                // ignore
            }
            extraDialog = null;
        }
    }

    /**
     * Action target for the year date sheet. The date is read from the view at click time, then
     * every managed dialog is closed, including the sheet in bottomSheet.
     */
    public final void onDateConfirmClick(DateSelectView dateSelectView, View view) {
        if (callback != null) {
            // The values are the ones getCurYear, getCurMonth and getCurDay report for the current
            // wheel positions. This class does not convert them.
            callback.onDateSelected(dateSelectView.getCurYear(), dateSelectView.getCurMonth(), dateSelectView.getCurDay());
        }
        dismissAll();
    }

    /**
     * Cancel closes the sheet without notifying the callback.
     */
    public final void onDateCancelClick(View view) {
        dismissAll();
    }

    /**
     * Same as the year version but for DateNoYearSelectView. Its getCurYear value is passed
     * through unchanged.
     */
    public final void onDateNoYearConfirmClick(DateNoYearSelectView dateSelectView, View view) {
        if (callback != null) {
            callback.onDateSelected(dateSelectView.getCurYear(), dateSelectView.getCurMonth(), dateSelectView.getCurDay());
        }
        dismissAll();
    }

    /**
     * Closes the no-year sheet with no callback event.
     */
    public final void onDateNoYearCancelClick(View view) {
        dismissAll();
    }

    /**
     * Dismisses before notifying, so the sheet is already closing when onCancel runs. The
     * bottomSheet field keeps its reference.
     */
    public final void onBottomSheetCancel(View view) {
        if (bottomSheet != null) {
            bottomSheet.dismiss();
        }
        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * Does not close the push-tip sheet. The handler closes it.
     */
    public final void onPushTipConfirm(View view) {
        if (callback != null) {
            callback.onConfirm();
        }
    }

    // 显示连接失败弹窗
    public void showConnectFailDialog(Context context, String text, String reConnectText, String text1, String sure, int height) {
        // Reuses an existing dialog: while connectFailDialog is non-null, the texts and height
        // given now are ignored and the old dialog is shown again. height goes to setHeight, not
        // to setHeightRes as elsewhere.
        if (connectFailDialog == null) {
            connectFailDialog = new CustomDialog.Builder(context)
                    .setThemeResId(R.style.Dialog) // 使用默认样式
                    .setHeight(height)
                    .setWidthRes(R.dimen.common_dialog_width) // 指定 dimen 文件中的宽度
                    .setCanceledOnTouchOutside2(false) // 禁止点击外部关闭
                    .setContentView2(R.layout.common_dialog_connect_fail) // 设置布局
                    .setText2(R.id.tv_tipMessageMain, text)
                    .setText2(R.id.tv_tipMessageMain2, reConnectText)
                    .setText2(R.id.tv_action, sure)
                    .setText2(R.id.tv_cancel, text1)
                    .setOnClickListener2(R.id.tv_restart_app, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null && connectFailDialog != null) {
                                // The restart views report their choice and leave the dialog open.
                                // Each click also requires the slot to be non-null.
                                callback.onRestartSelected(1);
                            }
                        }
                    })
                    .setOnClickListener2(R.id.tv_restart_ble, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null && connectFailDialog != null) {
                                // Same pattern as the view above, with 0 for tv_restart_ble.
                                callback.onRestartSelected(0);
                            }
                        }
                    })
                    .setOnClickListener2(R.id.tv_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null && connectFailDialog != null) {
                                // The check view is looked up at click time, so the callback gets
                                // its current state. If the view is missing, no callback runs but
                                // the dialog still closes.
                                CustomSelectView selectView = connectFailDialog.findViewById(R.id.view_select);
                                if (selectView != null) {
                                    callback.onOptionSelected(selectView.isSelect());
                                }
                            }
                            // Runs even with no callback. Because the dialog is showing,
                            // dismissAll also nulls connectFailDialog.
                            dismissAll();
                        }
                    })
                    .setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null && connectFailDialog != null) {
                                CustomSelectView selectView = connectFailDialog.findViewById(R.id.view_select);
                                if (selectView != null) {
                                    // The cancel path reports the same check state through a
                                    // different callback method.
                                    callback.onSecondaryChanged(selectView.isSelect());
                                }
                            }
                            dismissAll();
                        }
                    })
                    .setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The close icon reports the check state through onSelectChanged. It
                            // then dismisses and nulls the slot itself rather than calling
                            // dismissAll, so other dialogs stay open.
                            if (connectFailDialog != null) {
                                CustomSelectView selectView = connectFailDialog.findViewById(R.id.view_select);
                                if (selectView != null && callback != null) {
                                    callback.onSelectChanged(selectView.isSelect());
                                }
                            }
                            if (connectFailDialog != null) {
                                connectFailDialog.dismiss();
                                // Clearing the slot lets the next connect-fail call rebuild with
                                // fresh texts.
                                connectFailDialog = null;
                            }
                        }
                    })
                    .build(); // 创建 CustomDialog 实例
        }
        // Covers both a fresh build and a reused dialog that was hidden without being cleared. A
        // dialog that is already visible is left as is.
        if (connectFailDialog != null && !connectFailDialog.isShowing()) {
            connectFailDialog.show(); // 使用 CustomDialog 的 show() 方法显示弹窗
        }

    }

    // 显示连接失败弹窗
    public void showConnectFailDialog2(Context context, String text, String reConnectText, String text1, String sure, int height) {
        // Same as showConnectFailDialog except for the common_dialog_connect_fail2 layout. Both
        // share the connectFailDialog slot, so while it is non-null either method re-shows
        // whichever dialog was built first.
        if (connectFailDialog == null) {
            connectFailDialog = new CustomDialog.Builder(context)
                    .setThemeResId(R.style.Dialog) // 使用默认样式
                    .setHeight(height)
                    .setWidthRes(R.dimen.common_dialog_width) // 指定 dimen 文件中的宽度
                    .setCanceledOnTouchOutside2(false) // 禁止点击外部关闭
                    .setContentView2(R.layout.common_dialog_connect_fail2) // 设置布局
                    .setText2(R.id.tv_tipMessageMain, text)
                    .setText2(R.id.tv_tipMessageMain2, reConnectText)
                    .setText2(R.id.tv_action, sure)
                    .setText2(R.id.tv_cancel, text1)
                    .setOnClickListener2(R.id.tv_restart_app, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null && connectFailDialog != null) {
                                callback.onRestartSelected(1);
                            }
                        }
                    })
                    .setOnClickListener2(R.id.tv_restart_ble, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null && connectFailDialog != null) {
                                callback.onRestartSelected(0);
                            }
                        }
                    })
                    .setOnClickListener2(R.id.tv_action, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null && connectFailDialog != null) {
                                CustomSelectView selectView = connectFailDialog.findViewById(R.id.view_select);
                                if (selectView != null) {
                                    callback.onOptionSelected(selectView.isSelect());
                                }
                            }
                            // The slot is nulled here as long as the dialog was showing, allowing
                            // the next call to rebuild.
                            dismissAll();
                        }
                    })
                    .setOnClickListener2(R.id.tv_cancel, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null && connectFailDialog != null) {
                                CustomSelectView selectView = connectFailDialog.findViewById(R.id.view_select);
                                if (selectView != null) {
                                    callback.onSecondaryChanged(selectView.isSelect());
                                }
                            }
                            dismissAll();
                        }
                    })
                    .setOnClickListener2(R.id.iv_close, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reports the check state, then closes and clears only this dialog.
                            if (connectFailDialog != null) {
                                CustomSelectView selectView = connectFailDialog.findViewById(R.id.view_select);
                                if (selectView != null && callback != null) {
                                    callback.onSelectChanged(selectView.isSelect());
                                }
                            }
                            if (connectFailDialog != null) {
                                connectFailDialog.dismiss();
                                connectFailDialog = null;
                            }
                        }
                    })
                    .build(); // 创建 CustomDialog 实例
        }
        // Shows the built or reused dialog unless it is already visible.
        if (connectFailDialog != null && !connectFailDialog.isShowing()) {
            connectFailDialog.show(); // 使用 CustomDialog 的 show() 方法显示弹窗
        }
    }


    // 日期选择
    public void showDateDialog(Context activity, int year, int month, int dayOfMonth, int minYear, int maxYear) {
        // Shows a year/month/day picker limited to minYear..maxYear and preset to the given date.
        // Confirm sends onDateSelected and closes everything, and cancel closes without an event.
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(activity);
        bottomSheet.setContentView(R.layout.dialog_bottom_date);
        bottomSheet.setCancelable(false);
        bottomSheet.setCanceledOnTouchOutside(true);
        DateSelectView dateSelectView = bottomSheet.findViewById(R.id.date_select_view);
        TextView action = bottomSheet.findViewById(R.id.tv_action);
        // The year range is set before the initial selection.
        dateSelectView.setRange(minYear, maxYear);
        dateSelectView.setInitialSelection(year, month, dayOfMonth);
        // The lambda captures this sheet's date view, so the confirm reads its wheels even if the
        // field is later replaced.
        action.setOnClickListener(view -> onDateConfirmClick(dateSelectView, view));
        TextView tvCancel = bottomSheet.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(view -> onDateCancelClick(view));
        bottomSheet.show();
    }

    /**
     * Month/day variant using DateNoYearSelectView. minValue and maxValue go to setRange, and
     * month, dayOfMonth and i go to setInitialSelection in that order.
     */
    public void showDateNoYearDialog(Context activity, int month, int dayOfMonth, int i, int minValue, int maxValue) {
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(activity);
        bottomSheet.setContentView(R.layout.dialog_bottom_date2);
        bottomSheet.setCancelable(false);
        bottomSheet.setCanceledOnTouchOutside(true);

        DateNoYearSelectView dateSelectView = bottomSheet.findViewById(R.id.date_select_view);
        TextView action = bottomSheet.findViewById(R.id.tv_action);
        dateSelectView.setRange(minValue, maxValue);
        dateSelectView.setInitialSelection(month, dayOfMonth, i);
        // Bound to this sheet's view, like the year variant. Confirm passes the view's getCurYear,
        // getCurMonth and getCurDay to onDateSelected.
        action.setOnClickListener(view -> onDateNoYearConfirmClick(dateSelectView, view));
        TextView tvCancel = bottomSheet.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(view -> onDateNoYearCancelClick(view));
        bottomSheet.show();
    }

    // 显示双列选择器
    public void showDoublePicker(Context activity, List<String> leftData, List<String> rightData, int leftPosition, int rightPosition) {
        // Two independent wheels whose indices are kept in leftPosition and rightPosition. Every
        // change reports the pair. For example, with left ["1","2","3"] and right ["a","b"]
        // starting at 0 and 1, moving left to "3" sends onDoubleChanged(2,1), and action then
        // sends onDoubleSelected(2,1).
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        // Seeded before the listeners exist, so confirming without scrolling reports the positions
        // given.
        this.leftPosition = leftPosition;
        this.rightPosition = rightPosition;
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(activity);
        bottomSheet.setContentView(R.layout.dialog_bottom_double2);
        bottomSheet.setCancelable(true);
        bottomSheet.setCanceledOnTouchOutside(true);
        NumberPickerView leftPickerView = bottomSheet.findViewById(R.id.picker_view_left);
        NumberPickerView rightPickerView = bottomSheet.findViewById(R.id.picker_view_right);
        TextView tv_proceed = bottomSheet.findViewById(R.id.tv_proceed);
        TextView action = bottomSheet.findViewById(R.id.tv_action);

        // tv_proceed closes without notifying the callback.
        tv_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAll();
            }
        });
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // The qualifier is needed because the parameters shadow the fields. The bare
                    // names would be the initial arguments, not the values updated by the wheels.
                    callback.onDoubleSelected(DialogManager.this.leftPosition, DialogManager.this.rightPosition);
                }
            }
        });
        // The left wheel range is 0..leftData.size()-1, and its index maps straight to leftData.
        leftPickerView.setDisplayedValues(leftData.toArray(new String[leftData.size()]));
        leftPickerView.setMinValue(0);
        leftPickerView.setMaxValue(leftData.size() - 1);
        // Updates the field first, so the action button and the right wheel's events report this
        // new left index.
        leftPickerView.setOnValueChangedListener(new NumberPickerView.ValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView view, int oldValue, int newValue) {
                // 数字改变了
                DialogManager.this.leftPosition = newValue;
                if (callback != null) {
                    callback.onDoubleChanged(newValue, DialogManager.this.rightPosition);
                }
            }
        });
        // Uses the parameter, which at this point equals the field just assigned.
        leftPickerView.setValue(leftPosition);
        rightPickerView.setDisplayedValues(rightData.toArray(new String[rightData.size()]));
        rightPickerView.setMinValue(0);
        rightPickerView.setMaxValue(rightData.size() - 1);
        // The mirror of the left listener: it stores the right index and reports it with the
        // current left index.
        rightPickerView.setOnValueChangedListener(new NumberPickerView.ValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView view, int oldValue, int newValue) {
                // 数字改变了
                DialogManager.this.rightPosition = newValue;
                if (callback != null) {
                    callback.onDoubleChanged(DialogManager.this.leftPosition, newValue);
                }
            }
        });
        rightPickerView.setValue(rightPosition);
        bottomSheet.show();
    }

    // 显示双列选择器
    public void showDoublePickerWithAllDay(Context activity, List<String> leftData, List<String> rightData, int leftPosition, int rightPosition) {
        // Same double picker as showDoublePicker with the dialog_bottom_double3 layout and an
        // extra all-day button. That button sends onOptionSelected(true) and leaves the sheet
        // open.
        if (bottomSheet != null && bottomSheet.isShowing()) {
            bottomSheet.dismiss();
        }
        this.leftPosition = leftPosition;
        this.rightPosition = rightPosition;
        bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(activity);
        bottomSheet.setContentView(R.layout.dialog_bottom_double3);
        bottomSheet.setCancelable(true);
        bottomSheet.setCanceledOnTouchOutside(true);
        NumberPickerView leftPickerView = bottomSheet.findViewById(R.id.picker_view_left);
        NumberPickerView rightPickerView = bottomSheet.findViewById(R.id.picker_view_right);
        TextView tv_all_day = bottomSheet.findViewById(R.id.tv_all_day);
        TextView tv_proceed = bottomSheet.findViewById(R.id.tv_proceed);
        TextView action = bottomSheet.findViewById(R.id.tv_action);

        // The all-day background is built from the skin's theme_color each time, so it follows the
        // active skin.
        Drawable bg_gradient_view_1 = ShapeUtil.createShape(0, DensityUtil.dpToPx(activity, 16), 0, 0, SkinCompatResources.getColor(activity, R.color.theme_color));
        tv_all_day.setBackground(bg_gradient_view_1);
        tv_proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAll();
            }
        });
        tv_all_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // The button carries no index. The callback can read the pair from
                    // onDoubleChanged if it needs it.
                    callback.onOptionSelected(true);
                }
            }
        });
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    // Reports the tracked indices, read through the outer instance for the same
                    // shadowing reason as in showDoublePicker.
                    callback.onDoubleSelected(DialogManager.this.leftPosition, DialogManager.this.rightPosition);
                }
            }
        });
        leftPickerView.setDisplayedValues(leftData.toArray(new String[leftData.size()]));
        leftPickerView.setMinValue(0);
        leftPickerView.setMaxValue(leftData.size() - 1);
        leftPickerView.setOnValueChangedListener(new NumberPickerView.ValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView view, int oldValue, int newValue) {
                // 数字改变了
                DialogManager.this.leftPosition = newValue;
                if (callback != null) {
                    callback.onDoubleChanged(newValue, DialogManager.this.rightPosition);
                }
            }
        });
        leftPickerView.setValue(leftPosition);
        rightPickerView.setDisplayedValues(rightData.toArray(new String[rightData.size()]));
        rightPickerView.setMinValue(0);
        rightPickerView.setMaxValue(rightData.size() - 1);
        rightPickerView.setOnValueChangedListener(new NumberPickerView.ValueChangedListener() {
            @Override
            public void onValueChanged(NumberPickerView view, int oldValue, int newValue) {
                // 数字改变了
                DialogManager.this.rightPosition = newValue;
                if (callback != null) {
                    callback.onDoubleChanged(DialogManager.this.leftPosition, newValue);
                }
            }
        });
        rightPickerView.setValue(rightPosition);
        bottomSheet.show();
    }

}
