/*
 * Second registration step. It collects a nickname, gender, birthday and cropped avatar, uploads
 * the avatar, and register(action) then submits everything with the credentials from the launching
 * intent. Avatar selection starts at the photo click through AvatarPickerListener. Gallery (code
 * 1) and camera (code 2) results go to handleImageUri, which copies the image to a temp file and
 * starts cropping (code 3). The crop result path is kept in cropImagePath. The finish button
 * validates the inputs and starts the upload with RegisterResultCallback. The camera flag and
 * photo path survive activity recreation through the saved instance state.
 */
package com.vellania.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellania.R;
import com.vellania.core.CommonClass;
import com.vellania.core.VellaniaActivity;
import com.vellania.engine.EngineConfig;
import com.vellania.socket.chatmodel.ChatConstants;
import com.vellania.tools.CalendarPickerDialog;
import com.vellania.ui.ListDialog;
import com.vellania.ui.OptionItem;
import com.vellania.ui.ThreeButtonDialog;
import com.vellania.util.EmojiEditText;
import com.vellania.util.VellaniaUtils;
import com.vellania.util.HttpUtils;
import com.vellania.util.ImageUtils;
import com.vellania.util.UploadManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RegisterSecondActivity extends VellaniaActivity {
    EmojiEditText nicknameEdit;
    TextView hintView;
    TextView birthdayView = null;
    CheckBox genderCheckBox = null;
    CheckBox optionCheckBox = null;
    String nickname;
    String pendingText = null;
    private ImageView avatarView;
    /**
     * These date fields are replaced with today's date in initViews and read by showDatePicker to
     * preselect a date. month is zero-based, as Calendar expects.
     */
    int year = 1970;
    int month = 0;
    int day = 1;
    /**
     * cropImagePath is the cropped avatar file and must be non-empty before submitting.
     */
    String cropImagePath = null;
    /**
     * Copy of the picked or captured image handed to the cropper. It is deleted once a crop result
     * with extras arrives.
     */
    String tempImagePath = null;
    /**
     * Camera output path. It is saved in the instance state so a camera result can still be found
     * after recreation.
     */
    String photoPath = null;
    private ThreeButtonDialog loadingDialog;
    private Button nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setCanSwipe(false);
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        SetMainView(R.layout.fc_sdk_register_second);
        setFinishNoAnim(true);
        setActionBarTitle(R.string.str_register_title);
        initViews();

        // sendAction is set only when the launching intent's action is ACTION_SEND; otherwise it
        // stays null.
        sendAction = null;
        Intent intent = getIntent();
        if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_SEND)) {
            sendAction = intent.getAction();
        }
    }

    /**
     * 初始化
     */
    public void initViews() {
        loadingDialog = new ThreeButtonDialog(this);
        loadingDialog.setTitle(R.string.str_loading_wait);

        nicknameEdit = (EmojiEditText) this.findViewById(R.id.nickname);
        hintView = (TextView) this.findViewById(R.id.status_hint);
        avatarView = (ImageView) this.findViewById(R.id.photo);
        genderCheckBox = (CheckBox) this.findViewById(R.id.genderCheckBox);
        optionCheckBox = (CheckBox) this.findViewById(R.id.optionCheckBox);

        birthdayView = (TextView) this.findViewById(R.id.birthday);
        birthdayView.setOnClickListener(this);

        // Checked by default, which register maps to gender value 2 (unchecked gives 1).
        genderCheckBox.setChecked(true);

        long currentTime = CommonClass.getCurrentTime();
        String currentYear = CommonClass.getYear(currentTime);
        String currentMonth = CommonClass.getMonth(currentTime);
        String currentDay = CommonClass.getDay(currentTime);

        year = CommonClass.String2int(currentYear);
        month = CommonClass.String2int(currentMonth);
        // The parsed month is treated as one-based and shifted for Calendar. For example, "03"
        // becomes 3 and then 2, which Calendar reads as March. A parsed 0 stays 0.
        if (month > 0) {
            month = month - 1;
        } else {
            month = 0;
        }
        day = CommonClass.String2int(currentDay);

        optionCheckBox.setOnClickListener(new CheckBoxToggleFirst(this));
        genderCheckBox.setOnClickListener(new CheckBoxToggleSecond(this));

        // The nickname length limit passed to the filter is EngineConfig.maxRetryCount.
        nicknameEdit.setFilters(new InputFilter[] { new NicknameLengthFilter(this, EngineConfig.maxRetryCount) });
        nicknameEdit.addTextChangedListener(new TextChangeCounter(this));
        nicknameEdit.requestFocus();

        avatarView.setOnClickListener(this);

        nextButton = (Button) findViewById(R.id.register_finish_button);
        nextButton.setOnClickListener(this);
    }

    void register(String action) {
        Intent intent = getIntent();
        String accode = intent.getStringExtra("accode");
        String account = intent.getStringExtra("account");
        String password = intent.getStringExtra("password");
        // This local trimmed nickname is what gets submitted. It is separate from the nickname
        // field that onClick checks.
        String nickname = nicknameEdit.getText().toString().trim();
        String birthday = birthdayView.getText().toString();
        int gender = genderCheckBox.isChecked() ? 2 : 1;

        // 日期转换(yyyy-MM-dd)
        Date date = null;
        // The default is the current time in seconds, kept if the birthday text does not parse.
        // For example, "1990-05-20" parses to local midnight of that day, and getTime()/1000 turns
        // that into epoch seconds.
        String dateString = String.valueOf(CommonClass.getCurrentTime() / 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = sdf.parse(birthday);
            dateString = String.valueOf(date.getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The birthday is sent as an epoch-seconds string, not as the displayed text.
        AccountManager.getInstance().register(RegisterSecondActivity.this, accode, account, password, nickname,
                action, gender, dateString, new RegisterStepCallback(this));
    }

    private void showDatePicker() {
        Calendar minDate = Calendar.getInstance();
        // The earliest selectable date is 1 January 1970 (month index 0).
        minDate.set(1970, 0, 1);
        Calendar maxDate = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        long currentTime = CommonClass.getCurrentTime();
        String currentYear = CommonClass.getYear(currentTime);
        String currentMonth = CommonClass.getMonth(currentTime);
        String currentDay = CommonClass.getDay(currentTime);
        int maxYear = CommonClass.String2int(currentYear);
        int maxMonth = CommonClass.String2int(currentMonth);
        // The upper bound is today, computed with the same one-based-to-zero-based month shift as
        // initViews.
        if (maxMonth > 0) {
            maxMonth = maxMonth - 1;
        } else {
            maxMonth = 0;
        }
        int maxDay = CommonClass.String2int(currentDay);
        maxDate.set(maxYear, maxMonth, maxDay);

        DatePickerDialog dateDialog = new CalendarPickerDialog(this, dateSetListener, minDate, maxDate, calendar);

        // DatePicker.setCalendarViewShown exists from API 11, so older platforms skip hiding the
        // calendar view.
        if (VellaniaUtils.getSdkVersion() >= 11) {
            dateDialog.getDatePicker().setCalendarViewShown(false);
        }
        dateDialog.show();
    }

    /**
     * Built during construction, so it exists before showDatePicker first uses it.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);

    public void handleImageUri(Uri uri) {
        InputStream inputStream = null;
        try {
            inputStream = this.getContentResolver().openInputStream(uri);
            // Each call allocates a fresh photo path for the copy. The cropper reads that copy,
            // and the crop result deletes it.
            tempImagePath = ChatConstants.newPhotoPath();
            CommonClass.inputstreamtofile(inputStream, tempImagePath);
            inputStream.close();
            // Nulling after close keeps the finally block from closing the stream a second time.
            inputStream = null;
            // Requests a 512 by 512 crop with request code 3, which onActivityResult handles as
            // the crop result.
            ImageUtils.startCropImage(this, tempImagePath, 512, 512, 3);
        } catch (Exception err) {
            // Any exception while opening, copying or starting the crop shows this tip, and
            // tempImagePath keeps whatever value was assigned.
            ShowTips(-1, R.string.str_failed_to_load_image);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Cleared after a camera result is handled. It is saved with the photo path so recreation can
     * restore both.
     */
    boolean openCamera = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Codes 0 and 100 both report RESULT_OK. Code 0 closes with finish(), while code 100
            // closes through Exit().
            case 0: {
                setResult(Activity.RESULT_OK);
                finish();
            }
                break;
            case 1: { // select from gallery
                if (data != null) {
                    Uri uri = data.getData();
                    handleImageUri(uri);
                }
                break;
            }
            case 2: { // take pictures
                // Without a known photo path, for example when none was restored, the camera
                // result is ignored and the flag stays as it is.
                if (photoPath != null) {
                    File path = VellaniaUtils.getFile(photoPath);
                    if (path.exists()) {
                        Uri uri = Uri.fromFile(path);
                        handleImageUri(uri);
                    }
                    this.openCamera = false;
                }
                break;
            }
            case 3: { // cropped
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The temp copy is deleted only when the crop result carries extras;
                        // otherwise the file stays on disk.
                        if (tempImagePath != null) {
                            CommonClass.DeleteFile(tempImagePath);
                            tempImagePath = null;
                        }
                        cropImagePath = bundle.getString("cropimagepath");
                        if (cropImagePath != null) {
                            // The crop path is loaded as a rotated bitmap and shown as the avatar
                            // preview.
                            Bitmap bitmap = ImageUtils.loadRotatedBitmap(cropImagePath);
                            this.avatarView.setImageBitmap(bitmap);
                        }
                    }
                }
                break;
            }
            case 100: {
                setResult(Activity.RESULT_OK);
                Exit();
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.photo) {
            VellaniaUtils.hideSoftInput(nicknameEdit);
            // 显示对话框
            OptionItem[] optionItems = new OptionItem[2];

            optionItems[0] = new OptionItem();
            optionItems[0].text = getResources().getString(R.string.str_darkcancel);
            optionItems[0].type = ListDialog.TYPE_CANCEL;

            optionItems[1] = new OptionItem();
            optionItems[1].text = getResources().getString(R.string.str_upload_avatar);
            optionItems[1].type = ListDialog.TYPE_HIGHLIGHT;

            ListDialog dialog = new ListDialog(this);
            dialog.setItems(optionItems, true);
            dialog.setListener(new AvatarPickerListener(this));
            dialog.show();
        } else if (v.getId() == R.id.register_finish_button) { // 完成
            VellaniaUtils.hideSoftInput(nicknameEdit);
            // Checks run in order (nickname, birthday, network, avatar), and only the first
            // failing check shows its tip.
            if (TextUtils.isEmpty(nickname)) {
                ShowTips(VellaniaUtils.zero, R.string.str_no_nickname);
            } else if (TextUtils.isEmpty(birthdayView.getText().toString())) {
                ShowTips(VellaniaUtils.zero, R.string.str_no_birthday);
            } else if (!HttpUtils.isNetworkConnected(this)) {
                ShowTips(VellaniaUtils.zero, R.string.network_off);
            } else {
                // 提交注册
                if (cropImagePath != null && cropImagePath.length() > 0) {
                    ShowLoadingDialog(getResources().getString(R.string.str_uploading), false);
                    UploadManager.getInstance().uploadFromSecondary(this, cropImagePath,
                            new RegisterResultCallback(this));
                } else {
                    ShowTips(VellaniaUtils.zero, R.string.str_no_avatar);
                }
            }
        } else if (v.getId() == R.id.birthday) { // 出生日期
            VellaniaUtils.hideSoftInput(nicknameEdit);
            showDatePicker();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onKeyBack() {
        super.onKeyBack();
        finish();
    }

    String sendAction = null;

    /**
     * If the state was saved while the camera was open, the saved photo path is restored so the
     * camera result can be processed when it arrives.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("opencamera")) {
            openCamera = savedInstanceState.getBoolean("opencamera");
            if (openCamera) {
                photoPath = savedInstanceState.getString("mPhotoPath");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are always saved, but onRestoreInstanceState reads the photo path only when
        // the saved flag is true.
        outState.putBoolean("opencamera", openCamera);
        outState.putString("mPhotoPath", photoPath);
    }
}
