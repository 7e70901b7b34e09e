/*
 * Lets the user pick an alarm label in one of three ways: a built-in schedule label, a saved
 * custom label, or newly typed text. The chosen label goes back to the calling screen. initData
 * builds the built-in list (which set depends on WatchFaceCtrl module support), reads the incoming
 * "Message" and "MessageType" extras, attaches the text and touch listeners, and loads saved
 * custom labels from preferences. The item-click and text callbacks share inputMode, selectedType
 * and ignoreInput, and each one selects its own source while clearing the other sources. Saving
 * reads inputMode to build the result and returns both extras with result code 1.
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule;

import app.util.CommonDialogManager;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ShapeUtils;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.message.MessageMsg;
import app.ui.PrefsUtil;

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.dial.ctrl.WatchFaceCtrl;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.model.TextIntPair;

import schedule.ui.CollapsibleSelectAdapter;
import schedule.ui.ScheduleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import skin.support.content.res.SkinCompatResources;

/**
 * Alarm clock scheduling
 */
public class WatchScheduleLableActivity extends BaseActivity implements ScheduleAdapter.OnItemClickListener,
        CollapsibleSelectAdapter.DiyItemClickListener, View.OnClickListener {
    public RecyclerView labelRecycler, diyRecycler;
    public EditText inputEditText;
    public View editContainer;

    public ImageView backButton;

    public CollapsibleSelectAdapter diyAdapter;
    public ScheduleAdapter labelAdapter;

    public int maxCount = 5;

    public List<TextIntPair> scheduleItems = new ArrayList<>();
    public List<String> diyLabels = new ArrayList<>();

    // Schedule type id returned to the caller, 1 for custom text or labels
    public int selectedType = 1;
    // 0 Enter text, 1 customize label, 2 system label
    public int inputMode = 2;

    public TextView saveView;
    public TextView titleView;

    /**
     * True while text changes come from the user; the click handlers set it false around their own
     * setText("") so that clearing the box does not switch back to typed-text mode.
     */
    public boolean ignoreInput = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_watchschedule_label);
        saveView = (TextView) findViewByIds(R.id.tv_save);
        titleView = (TextView) findViewByIds(R.id.tv_title);
        backButton = (ImageView) findViewByIds(R.id.iv_back);
        backButton.setColorFilter(SkinCompatResources.getColor(this,R.color.theme_text_color));
        diyRecycler = (RecyclerView) findViewByIds(R.id.rly_diyLabel);
        editContainer = findViewByIds(R.id.layout_edit_text);
        labelRecycler = (RecyclerView) findViewByIds(R.id.rly_label);
        inputEditText = (EditText) findViewByIds(R.id.et_input);

        saveView.setOnClickListener(this);

        backButton.setOnClickListener(this);
        editContainer.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(WatchScheduleLableActivity.this,1f),DensityUtils.dp2px(this,10f),0, SkinCompatResources.getColor(this,R.color.theme_text_color5),
                SkinCompatResources.getColor(this,R.color.theme_bg_color)));
        // Runs after every view field is bound, because initData sets adapters and listeners on
        // them.
        initData();
    }

    private void initData() {
        scheduleItems = new ArrayList<>();
        // Each label carries a type id from 3 to 11, and the two sets use the same ids with
        // different texts, so getLabelText must keep the same id-to-text mapping for the label
        // shown here to match the label returned.
        if (WatchFaceCtrl.getInstance().isModuleSupported()) {
            scheduleItems.add(new TextIntPair(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_getUp), 8));
            scheduleItems.add(new TextIntPair(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_brushTeeth), 3));
            scheduleItems.add(new TextIntPair(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_eatBreakfast), 4));
            scheduleItems.add(new TextIntPair(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_goToSchool), 10));
            scheduleItems.add(new TextIntPair(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_eatLunch), 6));

            scheduleItems.add(new TextIntPair(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_sports), 7));
            scheduleItems.add(new TextIntPair(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_goHome), 11));
            scheduleItems.add(new TextIntPair(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_homework), 5));
            scheduleItems.add(new TextIntPair(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_goToBed), 9));

        } else {
            scheduleItems.add(new TextIntPair(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_wakeUp), 8));
            scheduleItems.add(new TextIntPair(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_breakfast), 4));
            scheduleItems.add(new TextIntPair(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_goToWork), 3));
            scheduleItems.add(new TextIntPair(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_meeting), 5));
            scheduleItems.add(new TextIntPair(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_lunch), 6));

            scheduleItems.add(new TextIntPair(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_sports), 7));
            scheduleItems.add(new TextIntPair(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_goHome), 11));
            scheduleItems.add(new TextIntPair(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_goToBed), 9));
            scheduleItems.add(new TextIntPair(HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_familyTime), 10));
        }
        String msgType;
        // Defaults to 1 (custom label) when no intent is present, in which case the message text
        // falls back to the get-up string.
        int messageType = 1;
        Intent intent = getIntent();
        if (intent != null) {
            msgType = intent.getStringExtra("Message");
            messageType = intent.getIntExtra("MessageType", 1);
        } else {
            msgType = HitFitApplication.getInstance().getString(R.string.deviceFunc_alarm_getUp);
        }
        // An incoming type of 1 means the label was custom, so custom-label mode is chosen; any
        // other type leaves the built-in mode 2 and passes that type id on to the label adapter.
        if (messageType == 1) {
            inputMode = 1;
        }
        selectedType = messageType;

        labelAdapter = new ScheduleAdapter(this, scheduleItems, this, messageType);
        labelRecycler.setAdapter(labelAdapter);
        labelRecycler.setLayoutManager(new LinearLayoutManager(this));
        labelRecycler.setItemAnimator(new DefaultItemAnimator());

        saveView.setText(getString(R.string.deviceFunc_alarm_save));
        titleView.setText(getString(R.string.deviceFunc_alarm_label));
        // Caps the field at 30 counted bytes rather than 30 characters; see LengthLimitFilter.
        inputEditText.setFilters(new InputFilter[]{
                new LengthLimitFilter(30)
        });
        //Custom labels, stored as a JSON array in preferences
        String str = PrefsUtil.getString2(HitFitApplication.getInstance(), "SAVE_DIY_SCHEDULE", "");
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any user edit, even one that is about to delete text, clears both list
                // selections and switches to typed-text mode before the change is applied.
                if (ignoreInput) {
                    inputMode = 0;
                    if (diyAdapter != null) {
                        diyAdapter.setSelectedPosition(-1);
                    }
                    labelAdapter.setSelectedId(0);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A non-zero count means characters were inserted, so the result becomes a custom
                // type 1 taken from the typed text.
                if (count != 0) {
                    selectedType = 1;
                    inputMode = 0;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        inputEditText.setOnTouchListener(new View.OnTouchListener() {
            public int tapCount = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Counts every MotionEvent rather than whole taps, so a plain press (down then up)
                // reaches two and clears both list selections, putting the screen into typed-text
                // mode.
                tapCount++;

                if (tapCount == 2) {
                    tapCount = 0;
                    if (labelAdapter != null) {
                        labelAdapter.setSelectedId(0);
                    }
                    if (diyAdapter != null) {
                        diyAdapter.setSelectedPosition(-1);
                    }
                    inputMode = 0;
                }
                // Returning false lets the EditText still handle the touch itself, for focus and
                // cursor placement.
                return false;
            }
        });

        // When nothing is stored or the text is not a valid JSON array, the exception is caught
        // and diyLabels stays empty, which hides the custom list below.
        try {
            JSONArray jsonArray = new JSONArray(str);
            for (int i = 0; i < jsonArray.length(); i++) {
                String name = jsonArray.getString(i);
                diyLabels.add(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (diyLabels == null || diyLabels.size() == 0) {
            diyRecycler.setVisibility(View.GONE);
        } else {
            diyRecycler.setVisibility(View.VISIBLE);
            // The custom adapter exists only when at least one saved label exists, which is why
            // every later use checks diyAdapter for null.
            diyAdapter = new CollapsibleSelectAdapter(this, diyLabels, this);
            diyRecycler.setAdapter(diyAdapter);
            diyRecycler.setLayoutManager(new LinearLayoutManager(this));
            diyRecycler.setItemAnimator(new DefaultItemAnimator());
            if (messageType == 1) {
                // Highlights the saved custom label whose text matches the incoming message.
                diyAdapter.selectItem(msgType);
            }
        }


    }

    /**
     * Scheduling tags, event listening.
     * We will record state selection in this method.
     */
    @Override
    public void itemClick(int index) {
        // The result type becomes the label's id, for example 8 for the first label in either set,
        // and that same id marks the row as selected.
        selectedType = scheduleItems.get(index).getValue();
        labelAdapter.setSelectedId(scheduleItems.get(index).getValue());
        if (diyAdapter != null) {
            //Turn off the custom state of the agenda
            diyAdapter.setSelectedPosition(-1);
        }
        inputMode = 2;
        // The field is cleared with ignoreInput off so that the text watcher leaves the mode at 2
        // and keeps this label selected.
        ignoreInput = false;
        inputEditText.setText("");
        inputEditText.clearFocus();
        ignoreInput = true;

    }

    /**
     * 自定义标签，事件监听
     */
    @Override
    public void itemClick(int parentPosition, int childPosition) {

        // Child position 1 selects the custom label at parentPosition and clears the built-in
        // selection; any other child position only toggles the adapter's expanded state.
        if (childPosition == 1) {
            diyAdapter.setSelectedPosition(parentPosition);
            labelAdapter.setSelectedId(0);
            selectedType = 1;
            inputMode = 1;
            // Cleared for the same reason as in the built-in label handler, so that the text
            // watcher does not undo custom-label mode.
            ignoreInput = false;
            inputEditText.setText("");
            ignoreInput = true;
            inputEditText.clearFocus();

        } else {
            diyAdapter.toggleExpanded();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_save) {
            MessageMsg msg = new MessageMsg();
            // Typed text must not be blank; otherwise a dialog is shown and the screen stays open
            // with no result set.
            if (inputMode == 0) {
                if (inputEditText.getText() == null || FormatUtils.isBlank(inputEditText.getText().toString())) {
                    CommonDialogManager.getInstance().showMessageDialog(WatchScheduleLableActivity.this, getString(R.string.deviceFunc_alarm_labelEmptyTip));
                    return;
                }
                msg.setMessageType(inputEditText.getText().toString());
                if (diyLabels == null) {
                    diyLabels = new ArrayList<>();
                }

                // Walks backwards so that removing a matching entry does not shift the indexes
                // still left to check; a repeated label is therefore moved to the front instead of
                // being stored twice.
                for (int i = diyLabels.size() - 1; i >= 0; i--) {
                    if (inputEditText.getText().toString().equals(diyLabels.get(i))) {
                        diyLabels.remove(i);
                    }
                }
                //New label goes first into SP, at most 10 are kept.
                diyLabels.add(0, inputEditText.getText().toString());
                // Because one item was just inserted, one removal is enough to bring the list back
                // to 10; for example, with 10 labels stored, a new unique label makes 11 and the
                // oldest (last) label is dropped.
                if (diyLabels.size() > 10) {
                    diyLabels.remove(diyLabels.size() - 1);
                }
                // Gson writes a JSON string array, the same form that initData parses with
                // JSONArray on the next launch.
                PrefsUtil.putString2(HitFitApplication.getInstance(), "SAVE_DIY_SCHEDULE", new Gson().toJson(diyLabels));
            } else if (inputMode == 1) {
                // Without a custom adapter (no saved labels), custom mode returns the message text
                // that was passed in.
                msg.setMessageType(diyAdapter != null ? diyAdapter.getSelectedItem() : getIntent().getStringExtra("Message"));
            } else {
                // Built-in mode turns the selected id back into its display text; an id outside 3
                // to 11 gives an empty string.
                msg.setMessageType(getLabelText(labelAdapter.getSelectedId()));
            }
            Log.v("XYZ_TEST", "msgType = " + selectedType);
            // selectedType is 1 for typed or custom text and the label id for a built-in label.
            msg.setMessageInt(selectedType);
            Intent intent = new Intent();
            // Uses the same extra keys that initData reads, so the caller can pass this result
            // back in when it opens the screen again.
            intent.putExtra("MessageType", msg.getMessageInt());
            intent.putExtra("Message", msg.getMessageType());
            setResult(1, intent);
            finish();
        }
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * Label text for the given schedule type id
     */
    private String getLabelText(int id) {
        // Must use the same support check as initData, so that each id resolves to the text from
        // the set that was actually shown.
        boolean supportRepeat = WatchFaceCtrl.getInstance().isModuleSupported();
        String result = "";
        if (supportRepeat) {
            switch (id) {
                case 3:
                    result = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_brushTeeth);
                    break;
                case 4:
                    result = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_eatBreakfast);
                    break;
                case 5:
                    result = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_homework);
                    break;
                case 6:
                    result = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_eatLunch);
                    break;
                case 7:
                    result = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_sports);
                    break;
                case 8:
                    result = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_getUp);
                    break;
                case 9:
                    result = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToBed);
                    break;
                case 10:
                    result = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToSchool);
                    break;
                case 11:
                    result = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goHome);
                    break;
            }
        } else {
            switch (id) {
                case 3:
                    result = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToWork);
                    break;
                case 4:
                    result = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_breakfast);
                    break;
                case 5:
                    result = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_meeting);
                    break;
                case 6:
                    result = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_lunch);
                    break;
                case 7:
                    result = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_sports);
                    break;
                case 8:
                    result = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_wakeUp);
                    break;
                case 9:
                    result = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goToBed);
                    break;
                case 10:
                    result = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_familyTime);
                    break;
                case 11:
                    result = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_alarm_goHome);
                    break;
            }
        }
        return result;
    }



    /**
     * Limits the field by a weighted count in which characters up to 128 count as 1 and all other
     * characters count as 3, compared against maxLength.
     */
    public class LengthLimitFilter implements InputFilter {
        public final int maxLength;

        public LengthLimitFilter(int maxLength) {
            this.maxLength = maxLength;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int keep = 0;
            // Count the length of the existing text in bytes
            int i;
            // The loop stops once the running count passes maxLength, so i ends one position past
            // the character that pushed it over.
            for (i = 0; keep <= maxLength && i < dest.length(); i++) {
                char c = dest.charAt(i);
                if (c <= 128) {
                    keep += 1;
                } else {
                    keep += 3; // Count 3 bytes per non-ASCII character
                }
            }

            // Reached only when the existing text alone is already over the limit.
            if (keep > maxLength) {
                // If the length of the original text is exceeded, the extra part is truncated
                return dest.subSequence(0, i - 1);
            }

            // Continue counting with the inserted text
            int j;
            // Continues the same running count over the inserted characters, stopping after the
            // first character that takes the count past maxLength.
            for (j = 0; keep <= maxLength && j < source.length(); j++) {
                char c = source.charAt(j);
                if (c <= 128) {
                    keep += 1;

                } else {
                    keep += 3; // Count 3 bytes per non-ASCII character
                }
            }

            // Drops that last character. For example, with maxLength 30, 28 existing ASCII
            // characters and "abc" typed, the count reaches 31 at "c", j ends at 3, and "ab" is
            // kept; a single non-ASCII character typed in the same state gives 31 at once, so
            // nothing is kept.
            if (keep > maxLength) {
                // If the length of the inserted text exceeds, the filter part is truncated
                return source.subSequence(0, j - 1);
            }

            // When the whole insertion fits, the returned text equals the full source.
            return source.subSequence(0, j);
        }
    }


}
