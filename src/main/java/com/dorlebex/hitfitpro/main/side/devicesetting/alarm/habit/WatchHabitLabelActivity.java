/*
 * Lets the user pick a habit label from three presets, from custom labels saved earlier, or by
 * typing a new one, and returns the choice to the caller. selectionMode tracks which source is
 * current and messageInt holds the preset's number or 0; preset clicks, custom-label clicks,
 * typing and touches on the input all rewrite these two fields and clear the other lists'
 * selections. Saving builds the result from the current mode, stores a newly typed label at the
 * front of a JSON list in preferences, and finishes with result code 1 carrying "MessageType" and
 * "Message".
 */
package com.dorlebex.hitfitpro.main.side.devicesetting.alarm.habit;

import app.util.CommonDialogManager;
import app.util.DensityUtils;
import app.util.FormatUtils;
import app.util.ShapeUtils;
import app.message.MessageMsg;
import app.ui.PrefsUtil;
import schedule.ui.CollapsibleSelectAdapter;
import schedule.ui.ScheduleAdapter;
import com.dorlebex.hitfitpro.main.side.devicesetting.alarm.schedule.model.TextIntPair;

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

import com.google.gson.Gson;
import com.dorlebex.hitfitpro.R;
import com.dorlebex.hitfitpro.main.base.BaseActivity;
import com.dorlebex.hitfitpro.main.base.HitFitApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import skin.support.content.res.SkinCompatResources;

public class WatchHabitLabelActivity extends BaseActivity implements ScheduleAdapter.OnItemClickListener, CollapsibleSelectAdapter.DiyItemClickListener, View.OnClickListener {
  public RecyclerView labelList;
  public ScheduleAdapter presetAdapter;
  public TextView titleView;
  public ImageView backView;
  public View editTextLayout;
  public EditText inputEdit;
  public CollapsibleSelectAdapter diyAdapter;
  public RecyclerView diyLabelList;
  public TextView saveView;
  public int maxItems = 5;
  public List presetList = new ArrayList();
  public List diyLabels = new ArrayList();
  /**
   * Number of the last chosen preset, reset to 0 when a custom label is chosen or text is typed;
   * sent back as "MessageType".
   */
  public int messageInt = 0;
  /**
   * 0 means typed text, 1 a saved custom label, 2 a preset; starts on preset and decides which
   * source onClick reads on save.
   */
  public int selectionMode = 2;
  /**
   * Turned off around programmatic setText calls so beforeTextChanged does not treat clearing the
   * field as the user starting to type.
   */
  public boolean textWatcherEnabled = true;

  /**
   * Called by the custom-label adapter: type 1 selects that saved label and clears the preset and
   * typed choices, while any other type only expands or collapses the list.
   */
  @Override
  public void itemClick(int position, int type) {
    if (type == 1) {
      this.diyAdapter.setSelectedPosition(position);
      this.presetAdapter.setSelectedId(0);
      this.messageInt = 0;
      this.selectionMode = 1;
      this.textWatcherEnabled = false;
      this.inputEdit.setText("");
      this.textWatcherEnabled = true;
      this.inputEdit.clearFocus();
    } else {
      this.diyAdapter.toggleExpanded();
    }

  }

  @Override
  public void itemClick(int position) {
    // The preset's number becomes both messageInt and the preset adapter's selected id, which
    // getHabitLabel later turns back into text on save.
    this.messageInt = ((TextIntPair)this.presetList.get(position)).getValue();
    this.presetAdapter.setSelectedId(((TextIntPair)this.presetList.get(position)).getValue());
    CollapsibleSelectAdapter adapter = this.diyAdapter;
    // The custom-label adapter exists only when saved labels were loaded, hence the null check.
    if (adapter != null) {
      adapter.setSelectedPosition(-1);
    }

    this.selectionMode = 2;
    this.textWatcherEnabled = false;
    this.inputEdit.setText("");
    this.inputEdit.clearFocus();
    this.textWatcherEnabled = true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.addContentView(R.layout.activity_watchschedule_label);
    this.saveView = (TextView)this.findViewByIds(R.id.tv_save);
    this.titleView = (TextView)this.findViewByIds(R.id.tv_title);
    this.backView = (ImageView)this.findViewByIds(R.id.iv_back);
    this.backView.setColorFilter(SkinCompatResources.getColor(this, R.color.theme_text_color));
    this.diyLabelList = (RecyclerView)this.findViewByIds(R.id.rly_diyLabel);
    this.editTextLayout = this.findViewByIds(R.id.layout_edit_text);
    this.labelList = (RecyclerView)this.findViewByIds(R.id.rly_label);
    this.inputEdit = (EditText)this.findViewByIds(R.id.et_input);
    this.saveView.setOnClickListener(this);
    this.backView.setOnClickListener(this);
    this.editTextLayout.setBackground(ShapeUtils.createShape(DensityUtils.dp2px(this, 1.0F), DensityUtils.dp2px(this, 10.0F), 0, SkinCompatResources.getColor(this, R.color.theme_text_color5), SkinCompatResources.getColor(this, R.color.theme_bg_color)));
    this.setupContent();
  }

  private void setupContent() {
    this.presetList = new ArrayList();
    // Preset numbers line up with getHabitLabel: sport 2, sleep 1, study 3.
    this.presetList.add(new TextIntPair(HitFitApplication.getInstance().getString(R.string.deviceFunc_habit_sport), 2));
    this.presetList.add(new TextIntPair(HitFitApplication.getInstance().getString(R.string.deviceFunc_habit_sleep), 1));
    this.presetList.add(new TextIntPair(HitFitApplication.getInstance().getString(R.string.deviceFunc_habit_study), 3));
    Intent intent = this.getIntent();
    // Without an intent the sleep label and type 1 are kept; with one, a missing "type" extra also
    // means 1.
    int type = 1;
    String Message = HitFitApplication.getInstance().getString(R.string.deviceFunc_habit_sleep);
    if (intent != null) {
      Message = intent.getStringExtra("Message");
      type = intent.getIntExtra("type", 1);
    }

    // Type 1 starts in custom-label mode and later selects the saved label equal to the passed
    // message.
    if (type == 1) {
      this.selectionMode = 1;
    }

    this.presetAdapter = new ScheduleAdapter(this, this.presetList, this, type);
    this.labelList.setAdapter(this.presetAdapter);
    this.labelList.setLayoutManager(new LinearLayoutManager(this));
    this.labelList.setItemAnimator(new DefaultItemAnimator());
    this.saveView.setText(this.getString(R.string.deviceFunc_alarm_save));
    this.titleView.setText(this.getString(R.string.deviceFunc_alarm_label));
    // Caps input at 30 by ByteLengthFilter's weighted count, e.g. thirty ASCII characters or ten
    // wider ones.
    this.inputEdit.setFilters(new InputFilter[]{new ByteLengthFilter(30)});
    // Saved custom labels, kept as a JSON array of strings under this key.
    String temp = PrefsUtil.getString2(HitFitApplication.getInstance(), "SAVE_DIY_HABIT", "");
    this.inputEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // A user edit switches to typed mode and clears both list selections, but only while the
        // flag is on.
        if (WatchHabitLabelActivity.this.textWatcherEnabled) {
          WatchHabitLabelActivity.this.selectionMode = 0;
          CollapsibleSelectAdapter adapter = WatchHabitLabelActivity.this.diyAdapter;
          if (adapter != null) {
            adapter.setSelectedPosition(-1);
          }

          WatchHabitLabelActivity.this.presetAdapter.setSelectedId(0);
        }

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only insertions reset the preset number, so setText("") calls elsewhere, which insert
        // nothing, leave messageInt as it is.
        if (count != 0) {
          WatchHabitLabelActivity.this.messageInt = 0;
          WatchHabitLabelActivity.this.selectionMode = 0;
        }

      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });
    this.inputEdit.setOnTouchListener(new View.OnTouchListener() {
      public int tapCount = 0;

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Every second touch event clears both list selections and switches to typed mode;
        // returning false leaves the event to the EditText so focus and cursor handling still
        // happen.
        ++this.tapCount;
        if (this.tapCount == 2) {
          this.tapCount = 0;
          if (WatchHabitLabelActivity.this.presetAdapter != null) {
            WatchHabitLabelActivity.this.presetAdapter.setSelectedId(0);
          }

          if (WatchHabitLabelActivity.this.diyAdapter != null) {
            WatchHabitLabelActivity.this.diyAdapter.setSelectedPosition(-1);
          }

          WatchHabitLabelActivity.this.selectionMode = 0;
        }

        return false;
      }
    });

    try {
      // The whole array is parsed before the loop, so text that is not a JSON array is logged and
      // no custom labels are loaded.
      JSONArray jsonArray = new JSONArray(temp);

      for(int i = 0; i < jsonArray.length(); ++i) {
        this.diyLabels.add(jsonArray.getString(i));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    // The custom list and its adapter exist only when labels were loaded; otherwise the list is
    // hidden and diyAdapter stays null.
    if (this.diyLabels != null && this.diyLabels.size() != 0) {
      this.diyLabelList.setVisibility(0);
      this.diyAdapter = new CollapsibleSelectAdapter(this, this.diyLabels, this);
      this.diyLabelList.setAdapter(this.diyAdapter);
      this.diyLabelList.setLayoutManager(new LinearLayoutManager(this));
      this.diyLabelList.setItemAnimator(new DefaultItemAnimator());
      if (type == 1) {
        this.diyAdapter.selectItem(Message);
      }
    } else {
      this.diyLabelList.setVisibility(8);
    }

  }

  /**
   * Turns a preset number back into its text; any number other than 1, 2 or 3, such as 0 after a
   * selection was cleared, gives an empty string.
   */
  public final String getHabitLabel(int type) {
    String autoCount = "";
    switch (type) {
      case 1:
        autoCount = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_habit_sleep);
        break;
      case 2:
        autoCount = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_habit_sport);
        break;
      case 3:
        autoCount = HitFitApplication.getInstance().getResources().getString(R.string.deviceFunc_habit_study);
    }

    return autoCount;
  }

  @Override
  public void onClick(View v) {
    int i;
    if (v.getId() == R.id.tv_save) {
      MessageMsg model = new MessageMsg();
      // Typed mode needs non-blank text; blank text shows a dialog and keeps the screen open.
      if (this.selectionMode == 0) {
        if (this.inputEdit.getText() != null && !FormatUtils.isBlank(this.inputEdit.getText().toString())) {
          model.setMessageType(this.inputEdit.getText().toString());
          if (this.diyLabels == null) {
            this.diyLabels = new ArrayList();
          }

          // Walking from the end removes every saved copy of the new label without skipping
          // entries as indices shift; the label is then put first and the list cut to ten. With
          // [A, B, C] and B typed the result is [B, A, C].
          i = this.diyLabels.size() - 1;

          while(true) {
            if (i < 0) {
              this.diyLabels.add(0, this.inputEdit.getText().toString());
              if (this.diyLabels.size() > 10) {
                this.diyLabels.remove(this.diyLabels.size() - 1);
              }

              PrefsUtil.putString2(HitFitApplication.getInstance(), "SAVE_DIY_HABIT", (new Gson()).toJson(this.diyLabels));
              break;
            }

            if (this.inputEdit.getText().toString().equals(this.diyLabels.get(i))) {
              this.diyLabels.remove(i);
            }

            --i;
          }
        } else {
          CommonDialogManager.getInstance().showMessageDialog(this, this.getString(R.string.deviceFunc_alarm_labelEmptyTip));
          return;
        }
      } else if (this.selectionMode == 1 && this.diyAdapter != null) {
        model.setMessageType(this.diyAdapter.getSelectedItem());
      } else {
        model.setMessageType(this.getHabitLabel(this.presetAdapter.getSelectedId()));
      }

      Log.v("XYZ_TEST", "msgType = " + this.messageInt);
      // messageInt is non-zero only when a preset was the last choice.
      model.setMessageInt(this.messageInt);

      Intent intent = new Intent();
      intent.putExtra("MessageType", model.getMessageInt());
      intent.putExtra("Message", model.getMessageType());
      // Result code 1 carries the label text and number; the back button below finishes without
      // setting a result.
      this.setResult(1, intent);
      this.finish();
    }

    if (v.getId() == R.id.iv_back) {
      this.finish();
    }

  }

  /**
   * 按字节长度限制输入：单字节字符记 1，其余字符记 3。
   */
  public class ByteLengthFilter implements InputFilter {
    /**
     * Largest allowed weighted count for the field's text.
     */
    public final int maxLength;

    public ByteLengthFilter(int maxLength) {
      this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
      int destLength = 0;

      int i;
      for(i = 0; destLength <= this.maxLength && i < dest.length(); ++i) {
        if (dest.charAt(i) <= '\u0080') {
          ++destLength;
        } else {
          destLength += 3;
        }
      }

      if (destLength > this.maxLength) {
        return dest.subSequence(0, i - 1);
      } else {
        int sourceLength;
        for(sourceLength = 0; destLength <= this.maxLength && sourceLength < source.length(); ++sourceLength) {
          if (source.charAt(sourceLength) <= '\u0080') {
            ++destLength;
          } else {
            destLength += 3;
          }
        }

        return source.subSequence(0, destLength > this.maxLength ? sourceLength - 1 : sourceLength);
      }
    }
  }

}
