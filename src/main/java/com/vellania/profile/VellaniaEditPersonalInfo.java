/*
 * Edits one personal field chosen by the edittype extra, starting from the value in the editdata
 * extra. The fields are name, signature, sex, or age and constellation, which share the birthday
 * editor. onCreate finds the views and bounds the date picker; getEditHint then sets focus and the
 * title, and setupEditView makes the matching layout visible and fills it. Tapping the OK menu
 * item runs submitEdit while the network is up; it checks the input and sends a single field name
 * and value through FriendRepository.uploadPhotos, with a separate callback class for each field.
 * Both Exit and back hide the soft keyboard before leaving.
 */
package com.vellania.profile;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.engine.EngineConfig;
import com.vellania.util.EmojiEditText;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class VellaniaEditPersonalInfo extends VellaniaActivity {
  private View rootView = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle bundle = this.getIntent().getExtras();
    // Without extras both values stay null, so no editor is shown and the generic title is used.
    editType = (bundle != null) ? bundle.getString("edittype") : null;
    editData = (bundle != null) ? bundle.getString("editdata") : null;

    LayoutInflater inflater = LayoutInflater.from(this);
    rootView = inflater.inflate(R.layout.vellania_edit_personal_info, null);
    this.SetMainView(rootView);
    // 获取各界面控件引用
    nameLayout = (View) findViewById(R.id.name_edittextlayout);
    signatureLayout = (View) findViewById(R.id.signature_edittextlayout);
    sexLayout = (View) findViewById(R.id.sex_layout);
    ageLayout = (View) findViewById(R.id.age_layout);
    nameEdit = ((EmojiEditText) findViewById(R.id.name_edittext));
    signatureEdit = ((EmojiEditText) findViewById(R.id.signature_edittext));
    sexText = ((TextView) findViewById(R.id.sex_text));
    // The sex text is clickable, and onClick below opens the gender dialog for it.
    sexText.setOnClickListener(this);
    datePicker = ((DatePicker) findViewById(R.id.datePicker));
    // 为datepicker设置最小日期
    minDateCalendar = Calendar.getInstance();
    // Month is zero-based, so this is January 1, 1970, which becomes the picker's lower bound
    // below.
    minDateCalendar.set(1970, 0, 1);
    currentCalendar = Calendar.getInstance();
    selectedCalendar = Calendar.getInstance();
    ageText = ((TextView) findViewById(R.id.age_text));
    constellationText = (TextView) findViewById(R.id.constellation_text);
    // 设置日期控件的范围
    if (VellaniaUtils.getSdkVersion() >= android.os.Build.VERSION_CODES.HONEYCOMB) {
      // These calls only run from Honeycomb on. There the lower bound is 1970-01-01 and the upper
      // bound is the current time, so no future day can be picked.
      datePicker.setMinDate(minDateCalendar.getTime().getTime());
      datePicker.setMaxDate(CommonClass.getCurrentTime());
      datePicker.setCalendarViewShown(false);
    }
    // 根据标识设置界面文字
    String editHint = getEditHint(editType);
    // getEditHint also sets enabled and focus states for the chosen field. An unknown or null type
    // returns null and falls back to the generic title.
    if (null != editHint) {
      setActionBarTitle(editHint);
    } else {
      setActionBarTitle(R.string.edit_info);
    }
    // 根据标识设置编辑界面可见性
    setupEditView(editType);
    this.BindOptionsMenu(R.menu.follow_others_menu);
  }

  /**
   * 设置编辑提示
   */
  private String getEditHint(String type) {
    String result = null;
    // Besides picking the title, each branch decides which editor gets focus. The sex and age
    // branches also hide the keyboard from both text fields, since they need no typing.
    if (type != null) {
      if (type.equals("name")) {
        nameEdit.setEnabled(true);
        signatureEdit.setFocusable(false);
        nameEdit.requestFocus();
        result = getResources().getString(R.string.edit_username);
      } else if (type.equals("signature")) {
        nameEdit.setEnabled(false);
        nameEdit.setFocusable(false);
        signatureEdit.setEnabled(true);
        signatureEdit.requestFocus();
        result = getResources().getString(R.string.edit_signature);
      } else if (type.equals("sex")) {
        nameEdit.setEnabled(false);
        signatureEdit.setEnabled(false);
        datePicker.requestFocus();

        VellaniaUtils.hideSoftInput(nameEdit);
        VellaniaUtils.hideSoftInput(signatureEdit);
        result = getResources().getString(R.string.edit_setsex);
      } else if (type.equals("age") || type.equals("constellation")) {
        nameEdit.setEnabled(false);
        signatureEdit.setEnabled(false);
        datePicker.requestFocus();

        VellaniaUtils.hideSoftInput(nameEdit);
        VellaniaUtils.hideSoftInput(signatureEdit);
        result = getResources().getString(R.string.edit_setage);
      }
    }
    return result;
  }

  /**
   * 弹出性别选择框
   */
  private void showSexDialog() {
    // Index 0 is male and index 1 is female, and the listener is called with the index of the
    // tapped item.
    final String[] sexes = { getString(R.string.male), getString(R.string.female) };
    new AlertDialog.Builder(this)
        .setItems(sexes, new GenderClickListener(this))//点击事件
        .show();
  }

  /**
   * 设置性别编辑文字样式
   */
  final void updateSexText(){
    // editData may be null: 1 is male, 2 is female, anything else is unknown.
    if ("1".equals(editData)) {
      sexText.setText(getResources().getString(R.string.male));
      // Only the male and female cases set a left drawable on the text.
      sexText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.star_us,
          0, 0, 0);
    } else if ("2".equals(editData)) {
      sexText.setText(getResources().getString(R.string.female));
      sexText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.star_it,
          0, 0, 0);
    } else {
      sexText.setText(getResources().getString(R.string.unknown));
    }
  }

  /**
   * 根据标识设置编辑界面可见性
   */
  private void setupEditView(String editType) {
    if (editType != null) {
      if (editType.equals("name")) {
        nameLayout.setVisibility(View.VISIBLE);
        // editData fills the name box, and NameLengthFilter gets this activity and
        // EngineConfig.maxRetryCount as its arguments.
        nameEdit.setFormattedText(editData);
        nameEdit.setFilters(new InputFilter[] {
          new NameLengthFilter(this, EngineConfig.maxRetryCount)
        });
      } else if (editType.equals("signature")) {
        signatureLayout.setVisibility(View.VISIBLE);
        signatureEdit.setFormattedText(editData);
        // 限制字数
        signatureEdit.setExternalWatcher(new NewlineLimitWatcher(this));
        // The signature filter gets four times the value the name filter gets, and the watcher set
        // just above checks newlines as the user types.
        signatureEdit.setFilters(new InputFilter[] {
          new DescriptionLengthFilter(this, EngineConfig.maxRetryCount * 4)
        });
      } else if (editType.equals("sex")) {
        sexLayout.setVisibility(View.VISIBLE);
        // Shows male, female or unknown according to the incoming editData.
        updateSexText();
      } else if (editType.equals("age") || editType.equals("constellation")) {
        ageLayout.setVisibility(View.VISIBLE);
        // A missing or empty birthday skips all setup, leaving the picker on its own date and the
        // age and constellation texts unset.
        if (editData != null && editData.length() > 0) {
          // editData arrives in seconds and is kept as milliseconds from here on; for example,
          // "1000" becomes 1000000.
          long birthday = CommonClass.String2long(editData) * 1000;
          long currentTime = CommonClass.getCurrentTime();
          editData = String.valueOf(birthday);
          String btyear = CommonClass.getYear(birthday);
          String btmonth = CommonClass.getMonth(birthday);
          String btdate = CommonClass.getDay(birthday);
          pickerYear = CommonClass.String2int(btyear);
          // The split-out month counts from 1, while Calendar and DatePicker count from 0, so "3"
          // becomes 2; a month that is not above 0 becomes 0.
          pickerMonth = CommonClass.String2int(btmonth) > 0 ? CommonClass.String2int(btmonth) - 1
              : 0;
          pickerDay = CommonClass.String2int(btdate);
          btyear = CommonClass.getYear(currentTime);
          btmonth = CommonClass.getMonth(currentTime);
          btdate = CommonClass.getDay(currentTime);
          int year = 0;
          int month = 0;
          int date = 0;
          year = CommonClass.String2int(btyear);
          month = CommonClass.String2int(btmonth) > 0 ? CommonClass.String2int(btmonth) - 1 : 0;
          date = CommonClass.String2int(btdate);
          // currentCalendar now holds today's date, and selectedCalendar holds the stored
          // birthday.
          currentCalendar.set(year, month, date);
          selectedCalendar.set(pickerYear, pickerMonth, pickerDay);
          // init sets the shown date and also attaches the listener that reacts to later changes.
          datePicker.init(pickerYear, pickerMonth, pickerDay, dateChangedListener);

          // Age and constellation both come from the birthday formatted as yyyy-MM-dd in the
          // default locale.
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
          String data = sdf.format(birthday);
          ageText.setText(CommonClass.GetAgeFromDate(this, data));
          constellationText.setText(CommonClass.GetConstellationFromDate(this, data));
        }
      }
    }
  }

  @Override
  public void DoOptionsItemSelected(MenuItem item) {
    super.DoOptionsItemSelected(item);
    // Only the OK item submits, and only while the network is connected; otherwise a network error
    // tip is shown and nothing is sent.
    if (item.getItemId() == R.id.menu_ok) {
      if (HttpUtils.isNetworkConnected(VellaniaEditPersonalInfo.this)) {
        submitEdit();
      } else {
        ShowTips(VellaniaUtils.zero, R.string.network_error);
      }
    }
  }

  /**
   * 提交编辑信息
   */
  private void submitEdit() {
    // Each branch sends one field with its value, and shows the loading dialog before the request
    // starts. The callback is built with this activity.
    String[] modityFields = null;
    String[] modityValues = null;
    if (editType != null) {
      if (editType.equals("name")) {
        String name = nameEdit.getText().toString().trim();
        // A name that is empty after trimming is rejected with a tip and nothing is sent;
        // otherwise the trimmed name is the one saved.
        if (name.length() > 0) {
          editData = name;
          modityFields = new String[] { "name" };
          modityValues = new String[] { editData };
          ShowLoadingDialog(R.string.saving, false);
          FriendRepository.getInstance().uploadPhotos(
              VellaniaEditPersonalInfo.this, modityFields, modityValues,
              new PersonalInfoSaveCallback(this));
        } else {
          ShowTips(-1, R.string.edit_nodata);
        }
      } else if (editType.equals("signature")) {
        // The signature is sent untrimmed and may be empty.
        editData = signatureEdit.getText().toString();
        modityFields = new String[] { "signature" };
        modityValues = new String[] { editData };
        ShowLoadingDialog(R.string.submitting, false);
        FriendRepository.getInstance().uploadPhotos(VellaniaEditPersonalInfo.this, modityFields,
            modityValues, new PersonalInfoSaveCallback2(this));
      } else if (editType.equals("sex")) {
        // Sex sends editData as it currently stands, which is the same value updateSexText reads.
        modityFields = new String[] { "sex" };
        modityValues = new String[] { editData };
        ShowLoadingDialog(R.string.saving, false);
        FriendRepository.getInstance().uploadPhotos(VellaniaEditPersonalInfo.this, modityFields,
            modityValues, new PersonalInfoSaveCallback3(this));
      } else if (editType.equals("age") || editType.equals("constellation")) {
        datePicker.clearFocus();
        ageLayout.setVisibility(View.VISIBLE);
        // DatePicker months are zero-based, so 1 is added. For example, year 1990, month 4 and day
        // 7 give "1990-5-7", which the yyyy-MM-dd parser reads as May 7, 1990.
        String date = (datePicker.getYear()) + "-" + (1 + datePicker.getMonth()) + "-"
            + datePicker.getDayOfMonth();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
          // The parsed local-midnight time in milliseconds is divided by 1000, so editData is
          // stored in seconds.
          editData = String.valueOf(format.parse(date).getTime() / 1000);
        } catch (ParseException e) {
          e.printStackTrace();
        }
        // 验证生日是否有效
        long birthday = Long.parseLong(editData) * 1000;
        long currentTime = CommonClass.getCurrentTime();
        // Multiplying back to milliseconds lets the birthday be compared with the current time. A
        // future date shows a tip and sends nothing.
        if (birthday > currentTime) {
          ShowTips(VellaniaUtils.zero, R.string.birth_dirty_info);
        } else {
          modityFields = new String[] { "birthday" };
          modityValues = new String[] { editData };
          ShowLoadingDialog(R.string.saving, false);
          FriendRepository.getInstance().uploadPhotos(VellaniaEditPersonalInfo.this, modityFields,
              modityValues, new PersonalInfoSaveCallback4(this));
        }
      }
    }
  }

  /**
   * 退出时隐藏软键盘
   */
  @Override
  public void Exit() {
    // Both edit fields hide the keyboard, whichever editor was open, before the base class closes
    // the screen.
    VellaniaUtils.hideSoftInput(nameEdit);
    VellaniaUtils.hideSoftInput(signatureEdit);
    super.Exit();
  }

  @Override
  public void onClick(View v) {
    super.onClick(v);
    int viewId = v.getId();
    switch (viewId) {
    // Only the sex text has its own click action here; other ids get only the base handling.
    case R.id.sex_text:
      showSexDialog();
      break;
    default:
      break;
    }
  }

  @Override
  public void onKeyBack() {
    // The base back handling runs first, and then Exit hides the keyboard and leaves.
    super.onKeyBack();
    Exit();
  }

  /** 用户编辑的字段 */
  String editType = null;
  /** 用户编辑的数据 */
  String editData = null;
  private View nameLayout = null;
  private View signatureLayout = null;
  private View sexLayout = null;
  private View ageLayout = null;
  /**
   * These are package-visible, unlike the layouts, so classes in this package that hold the
   * activity can set the age and constellation texts.
   */
  TextView ageText = null;
  TextView constellationText = null;
  EmojiEditText nameEdit = null;
  EmojiEditText signatureEdit = null;
  private TextView sexText = null;
  private DatePicker datePicker = null;

  /**
   * minDateCalendar is the picker's lower bound. currentCalendar and selectedCalendar are set to
   * today and to the stored birthday when an age edit opens with data.
   */
  Calendar minDateCalendar;
  Calendar currentCalendar;
  Calendar selectedCalendar;
  /**
   * Created by the field initializer before onCreate runs, so it already exists when setupEditView
   * passes it to datePicker.init.
   */
  DatePicker.OnDateChangedListener dateChangedListener = new BirthdayChangedListener(this);

  /**
   * The default picker date is January 1, 1970, with the month counted from zero. It is replaced
   * by the stored birthday when an age edit opens with data.
   */
  private int pickerYear = 1970;
  private int pickerMonth = 0;
  private int pickerDay = 1;

}
