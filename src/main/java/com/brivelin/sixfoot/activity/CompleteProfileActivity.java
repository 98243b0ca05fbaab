/*
 * Lets the user fill in or edit nickname, gender, birthday and avatar, in one of two modes taken
 * from the launching intent's action extra. In complete mode the back key is blocked, and
 * confirming or skipping writes a fresh cached user record, clears the needCompleteProfile
 * preference and starts ProMainActivity in a cleared task. In edit mode the screen is prefilled
 * from cached user info, and confirming updates that record and closes. Picked avatar images are
 * scaled on a background task and uploaded, and the returned URL goes into avatarUrl and the
 * cache.
 */
package com.brivelin.sixfoot.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obverio.maps.applib.utils.FilePathUtils;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.http.service.IServiceLogin;
import com.brivelin.sixfoot.lib.base.BaseToolbarActivity;
import com.brivelin.sixfoot.lib.glide.GlideUtils;
import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.request.IServiceUser;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.brivelin.sixfoot.lib.net.response.ResponseUploadAvatar;
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.tasks.SimpleBackgroundTask;
import com.brivelin.sixfoot.utils.ImageUtils;
import com.brivelin.sixfootPro.biz.home.ProMainActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CompleteProfileActivity extends BaseToolbarActivity {
    /**
     * Values of the action extra read in onCreate; with any other value, onCreate,
     * handleUpdateResult and navigateNext take neither branch.
     */
    public static final int ACTION_EDIT = 1;
    public static final int ACTION_COMPLETE = 2;

    /**
     * Fallback nickname used when the nickname would otherwise be empty, both in local saves and
     * when skipping with no cached nickname.
     */
    private static final String DEFAULT_NICKNAME = "行者用户";
    ImageView draweeView;
    EditText etNickname;
    TextView tvGender;
    TextView tvBirth;
    Button confirm;
    TextView tvSkip;

    /**
     * Request codes matched in onActivityResult; they are compared only against requestCode, never
     * against mode, so sharing numbers with the ACTION_ values does not matter.
     */
    static final int REQUEST_CAPTURE = 1;
    static final int REQUEST_PICK = 2;

    /**
     * Set by createImageFile to the absolute path of the file handed to the camera, and read back
     * in onActivityResult once the capture returns.
     */
    private String currentPhotoPath;

    /**
     * Months with 31 days, scanned by isLongMonth to size the day picker.
     */
    private static final int[] DAYS_31_MONTHS = { 1, 3, 5, 7, 8, 10, 12 };

    /**
     * Holds the codes M or F, or an empty value, not the displayed label; onClickNext sends it and
     * both save methods store it.
     */
    private int mode;
    private String gender;
    String avatarUrl;
    private int birthYear;
    private int birthMonth;
    private int birthDay;

    /**
     * The instance initializer below runs at construction, before onCreate, reading the cached
     * user info. It turns an empty or null cached gender into an empty string, and it gives the
     * birth fields fixed defaults that onCreate replaces in edit mode when a birthday is stored.
     */
    ResponseUserInfo userInfo;
    {
        userInfo = UserInfoInstance.instance.getUserInfo();
        gender = TextUtils.isEmpty(userInfo.gender) ? "" : userInfo.gender;
        avatarUrl = userInfo.avatar_url;
        birthYear = 1990;
        birthMonth = 1;
        birthDay = 1;
    }

    /**
     * Callers pass ACTION_COMPLETE or ACTION_EDIT; onCreate reads it back under the same action
     * key.
     */
    public static void start(Context context, int action) {
        Intent starter = new Intent(context, CompleteProfileActivity.class);
        starter.putExtra("action", action);
        context.startActivity(starter);
    }

    @Override
    protected int setContentViewWithToolbar() {
        return R.layout.activity_complete_profile;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view fields stay null until this bind, so it must come before tvSkip and the other
        // views are used below.
        ButterKnife.bind(this);
        this.mode = getIntent().getExtras().getInt("action");
        if (this.mode == ACTION_COMPLETE) {
            setTitle(getString(R.string.complete_profile));
        } else if (this.mode == ACTION_EDIT) {
            // Edit mode gets a back button and hides skip, since skipping is only meaningful while
            // completing a new profile.
            setTitle("修改资料");
            showBack();
            tvSkip.setVisibility(View.GONE);

            ResponseUserInfo userInfo = UserInfoInstance.instance.getUserInfo();

            etNickname.setText(userInfo.nickname);

            // Replaces the value the initializer set, copying the cached gender as is, so it may
            // be null here rather than empty.
            gender = userInfo.gender;

            String birthday = userInfo.birthday;

            if (!TextUtils.isEmpty(birthday)) {
                // The stored birthday is split on dashes into year, month and day, the same shape
                // onClickBirth writes, so the birth picker opens on the saved date.
                String[] split = birthday.split("-");
                birthYear = Integer.parseInt(split[0]);
                birthMonth = Integer.parseInt(split[1]);
                birthDay = Integer.parseInt(split[2]);
            }

            // Only the codes M and F get a label; any other value leaves the gender view as it is
            // in the layout.
            if ("M".equals(gender)) {
                tvGender.setText("男");
            } else if ("F".equals(gender)) {
                tvGender.setText("女");
            }
            tvBirth.setText(birthday);

            GlideUtils.loadImage(userInfo.avatar_url, draweeView);
        }
        setAppBarBackgroundTransparent();
    }

    /**
     * Sends the raw nickname text, the gender code and the birthday text to the profile update
     * service on an IO thread, with callbacks on the main thread. The loading dialog shown here is
     * dismissed in onFinish, and a null response or null data stops before handleUpdateResult.
     */
    void onClickNext() {
        if (!validateNickname()) {
            return;
        }
        showLoadingDialog();
        SixfootFactory.getService(
                        IServiceLogin.class)
                .updateProfile(etNickname.getText().toString(), gender,
                        tvBirth.getText()
                                .toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase responseBase) {
                        handleResponse(responseBase);
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }

                    public void handleResponse(ResponseBase responseBase) {
                        if (responseBase == null || responseBase.data == null) {
                            return;
                        }
                        handleUpdateResult(responseBase);
                    }
                });
    }

    /**
     * Removes ASCII and full-width spaces before counting, so only other characters count toward
     * the limit; 16 characters including one space counts as 15 and passes, and an empty nickname
     * also passes.
     */
    private boolean validateNickname() {
        String nickname = etNickname.getText().toString();
        nickname = nickname.replace(" ", "").replace("　", "");
        if (nickname.length() <= 15) {
            return true;
        }
        Toast.makeText(this, "昵称过长，请输入小于15个字的昵称", Toast.LENGTH_LONG).show();
        return false;
    }

    /**
     * Skipping saves a record using the cached nickname or the default, ignoring what was typed,
     * and then leaves the screen the same way a successful confirm does.
     */
    void onClickSkip() {
        saveProfile(true);
        navigateNext();
    }

    /**
     * Reached only with a non-null response and data; a false ret stops without saving or
     * navigating. Complete mode writes a new cached record, while edit mode changes the existing
     * one.
     */
    private void handleUpdateResult(ResponseBase responseBase) {
        showLoadingDialog();
        if (!responseBase.ret) {
            return;
        }
        if (this.mode == ACTION_COMPLETE) {
            saveProfile(false);
        } else if (this.mode == ACTION_EDIT) {
            saveUserInfoLocal();
        }

        navigateNext();
    }

    /**
     * Complete mode starts ProMainActivity with NEW_TASK and CLEAR_TASK, replacing the whole task
     * so back cannot return here; edit mode shows a success toast and just finishes.
     */
    private void navigateNext() {
        if (this.mode == ACTION_COMPLETE) {
            startActivity(new Intent(this, ProMainActivity.class)
                    .addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        } else if (this.mode == ACTION_EDIT) {
            Toast.makeText(this, "修改成功", Toast.LENGTH_LONG)
                    .show();
            finish();
        }
    }

    /**
     * Edits the cached user object in place, so fields this screen does not touch are kept. An
     * empty nickname becomes the default, and avatarUrl replaces the cached URL only when it is
     * non-empty.
     */
    private void saveUserInfoLocal() {
        ResponseUserInfo userInfoLocal =
                UserInfoInstance.instance.getUserInfo();
        userInfoLocal.success = true;
        userInfoLocal.gender = gender;

        userInfoLocal.birthday = tvBirth.getText().toString();
        userInfoLocal.nickname =
                etNickname.getText().length() == 0 ? DEFAULT_NICKNAME
                        : etNickname.getText().toString();
        userInfoLocal.user_id =
                UserInfoInstance.instance.getUserInfo().user_id;
        if (!TextUtils.isEmpty(avatarUrl)) {
            userInfoLocal.avatar_url = avatarUrl;
        }
        UserInfoInstance.instance.updateUserInfo(userInfoLocal);
    }

    /**
     * Unlike saveUserInfoLocal, this builds a new record and passes it to updateUserInfo, so
     * cached fields not set here are not carried over. It copies the session id from preferences,
     * marks the phone as bound, and takes user_id from the cached record. needCompleteProfile is
     * cleared with commit, which writes synchronously.
     */
    private void saveProfile(boolean skip) {
        ResponseUserInfo responseUserInfo = new ResponseUserInfo();
        responseUserInfo.success = true;
        responseUserInfo.session_id = EasySharePreference.getPrefInstance(
                        this)
                .getString("session_id", "");
        responseUserInfo.is_bound_phone_number = true;
        responseUserInfo.gender = gender;

        responseUserInfo.birthday = tvBirth.getText().toString();
        // The stored nickname has spaces removed, whereas onClickNext sent the raw text to the
        // server.
        String nickname =
                etNickname.getText()
                        .toString()
                        .replace(" ", "").replace("　", "");

        ResponseUserInfo user =
                UserInfoInstance.instance.getUserInfo();
        // With skip, the typed nickname is always replaced; without it, only an empty stripped
        // nickname falls back. For example, a nickname of only spaces becomes the cached nickname,
        // or the default when none is cached.
        if (skip) {
            nickname =
                    !TextUtils.isEmpty(user.nickname) ? user.nickname
                            : DEFAULT_NICKNAME;
        } else if (TextUtils.isEmpty(nickname)) {
            nickname =
                    !TextUtils.isEmpty(user.nickname) ? user.nickname
                            : DEFAULT_NICKNAME;
        }

        responseUserInfo.nickname = nickname;
        // Copied even when empty, since this record replaces the cached one rather than merging
        // into it.
        responseUserInfo.avatar_url = avatarUrl;
        responseUserInfo.user_id = user.user_id;
        UserInfoInstance.instance.updateUserInfo(responseUserInfo);
        EasySharePreference.getEditorInstance(this)
                .putBoolean("needCompleteProfile", false)
                .commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In complete mode, returning false without calling super keeps the default back handling
        // from running, so the user has to confirm or skip to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK && mode == ACTION_COMPLETE) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The order of the gender array decides the stored code, because onGenderSelected maps index 0
     * to M and index 1 to F.
     */
    void onClickGender() {
        new MaterialDialog.Builder(this)
                .title(R.string.gender_choose)
                .items(R.array.gender)
                .itemsCallback((dialog, itemView, which, text) ->
                        onGenderSelected(dialog, itemView, which, text))
                .show();
    }

    private void onGenderSelected(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // Any other index leaves both the label and the code unchanged.
        switch (which) {
            case 0:
                tvGender.setText(R.string.gender_boy);
                gender = "M";
                break;
            case 1:
                tvGender.setText(R.string.gender_girl);
                gender = "F";
                break;
        }
    }

    void onClickAvatar() {
        new MaterialDialog.Builder(this)
                .title((CharSequence) ("修改头像"))
                .items("拍照", "相册")
                .itemsCallback((dialog, itemView, which, text) ->
                        onAvatarSourceSelected(dialog, itemView, which, text))
                .show();
    }

    private void onAvatarSourceSelected(MaterialDialog dialog, View itemView, int which, CharSequence text) {
        // Index 0 launches the camera and index 1 the gallery, matching the order of the two
        // dialog items.
        switch (which) {
            case 0:
                openCamera();
                break;
            case 1:
                openGallery();
                break;
        }
    }

    /**
     * Presets three pickers from the current birth fields and shows them in a dialog. The fields
     * and the text change only on the positive button, so dismissing the dialog keeps the old
     * values.
     */
    void onClickBirth() {
        View customView = getLayoutInflater().inflate(R.layout.part_calender, null);
        final NumberPicker yearPicker = customView.findViewById(R.id.numberPickerYear);
        final NumberPicker monthPicker = customView.findViewById(R.id.numberPickerMonth);
        final NumberPicker dayPicker = customView.findViewById(R.id.numberPickerDay);
        yearPicker.setMinValue(1950);
        yearPicker.setMaxValue(2015);
        yearPicker.setValue(this.birthYear);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(this.birthMonth);
        dayPicker.setMinValue(1);
        // The day limit starts at 31 whatever the month and changes only when the month picker
        // moves, through updateDayPicker.
        dayPicker.setMaxValue(31);
        dayPicker.setValue(this.birthDay);
        monthPicker.setOnValueChangedListener((picker, oldVal, newVal) ->
                updateDayPicker(dayPicker, picker, oldVal, newVal));

        new MaterialDialog.Builder(this)
                .title((CharSequence) ("选择出生日期"))
                .positiveText(R.string.dialog_confirm)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        birthYear = yearPicker.getValue();
                        birthMonth = monthPicker.getValue();
                        birthDay = dayPicker.getValue();
                        // Month and day are written without zero padding, so month 3 prints as 3,
                        // not 03. This text is what onClickNext sends, what the save methods
                        // store, and what onCreate splits back on dashes.
                        tvBirth.setText(String.format("%d-%d-%d", birthYear, birthMonth, birthDay));
                    }
                })
                .customView(customView, true)
                .show();
    }

    /**
     * February always gets 29 days, whatever the year. Moving from month 1 to 2 lowers the limit
     * from 31 to 29, and NumberPicker lowers a selected day above the new maximum to that maximum.
     */
    private void updateDayPicker(NumberPicker dayPicker, NumberPicker picker, int oldVal, int newVal) {
        if (isLongMonth(newVal)) {
            dayPicker.setMaxValue(31);
        } else if (newVal == 2) {
            dayPicker.setMaxValue(29);
        } else {
            dayPicker.setMaxValue(30);
        }
    }

    private boolean isLongMonth(int month) {
        for (int i : DAYS_31_MONTHS) {
            if (i == month) {
                return true;
            }
        }
        return false;
    }

    // 打开摄像头
    private void openCamera() {
        // resolveActivity returns null when no app can take the picture, and then nothing happens.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                // A failure to create the file is only printed; photoFile stays null, so the
                // camera is not started.
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // With EXTRA_OUTPUT the camera writes the image into this file, so
                // onActivityResult reads currentPhotoPath instead of the result intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile
                                (photoFile));
                startActivityForResult(takePictureIntent, REQUEST_CAPTURE);
            }
        }
    }

    // 打开相册
    private void openGallery() {
        // The picked image comes back to onActivityResult under REQUEST_PICK.
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_PICK);
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp =
                new SimpleDateFormat("yyyyMMdd_HHmmss",
                        Locale.getDefault()).format(new Date());
        // The file name is built from the current time with an avatar prefix, and createTempFile
        // adds its own unique part before the jpg suffix, so repeated captures never reuse a name.
        String imageFileName = "avatar_" + timeStamp + "_";
        currentPhotoPath = imageFileName;

        File albumF = new File(FilePathUtils.getImageDirPath());
        File imageF =
                File.createTempFile(imageFileName, ".jpg", albumF);
        currentPhotoPath = imageF.getAbsolutePath();
        return imageF;
    }

    /**
     * Used for a bitmap decoded straight from the content URI. It saves and uploads with size 1024
     * off the main thread; onPostExecute does nothing because the upload callbacks update the
     * screen.
     */
    private void compressAndUpload(final Bitmap bitmap, final String
            path) {
        SimpleBackgroundTask<Void> task = new SimpleBackgroundTask<Void>(this) {

            @Override
            protected Void runInBackground() {
                saveAndUploadAvatar(path, 1024, bitmap);
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {

            }
        };
        task.execute();
    }

    /**
     * Decodes the source file downsampled against a 1024 by 1024 bound, then saves it to
     * targetPath and uploads it with size 320. For a camera capture, the source and target are the
     * same path.
     */
    private void processAndUploadImage(final String
                                               sourcePath, final String targetPath) {
        SimpleBackgroundTask<Void> task = new SimpleBackgroundTask<Void>(this) {

            @Override
            protected Void runInBackground() {
                Bitmap bitmap =
                        ImageUtils.decodeSampledBitmap(new File(sourcePath).getAbsolutePath(), 1024, 1024);
                saveAndUploadAvatar(targetPath, 320, bitmap);
                return null;
            }

            @Override
            protected void onPostExecute(Void nothing) {

            }
        };
        task.execute();
    }

    // 上传头像到服务器
    private void saveAndUploadAvatar(String path, int size, Bitmap
            bitmap) {
        // Runs on the background task's thread. The saved file is sent as the whole request body
        // with type multipart/form-data; the request runs on IO and its callbacks on the main
        // thread, where onFinish dismisses the loading dialog shown by onActivityResult.
        ImageUtils.saveBitmap(bitmap, path, size);
        File avatarFile = new File(path);
        SixfootFactory.getService(IServiceUser.class)
                .uploadAvatar(
                        RequestBody.create(MediaType.parse
                                        ("multipart/form-data"),
                                avatarFile))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<ResponseUploadAvatar>>() {
                    @Override
                    public void onSuccess(ResponseBase<ResponseUploadAvatar> responseUploadAvatarResponseBase) {
                        handleResponse(responseUploadAvatarResponseBase);
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }

                    public void handleResponse(ResponseBase<ResponseUploadAvatar> responseBase) {
                        if (null == responseBase ||
                                null == responseBase.data) {
                            return;
                        }
                        // On success, avatarUrl, the image view and the cached user info all take
                        // the returned URL, so a later save keeps the new avatar.
                        avatarUrl = responseBase.data.avatar_url;
                        Uri uri = Uri.parse(responseBase.data.avatar_url);
                        GlideUtils.loadImage(avatarUrl, draweeView);
                        ResponseUserInfo userInfo =
                                UserInfoInstance.instance.getUserInfo();
                        userInfo.avatar_url = responseBase.data.avatar_url;
                        UserInfoInstance.instance.updateUserInfo(userInfo);

                        // 删除本地头像文件
                        if (avatarFile.exists()) {
                            avatarFile.delete();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent
            data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照
        if (requestCode == REQUEST_CAPTURE && resultCode == RESULT_OK) {
            // An empty path means createImageFile never ran, so there is no capture file to
            // process.
            if (TextUtils.isEmpty(currentPhotoPath)) {
                return;
            }

            showLoadingDialog();
            processAndUploadImage(currentPhotoPath,
                    currentPhotoPath);

        } else if (requestCode == REQUEST_PICK && resultCode ==
                RESULT_OK) {
            if (data == null) {
                return;
            }
            Uri selectedImage = data.getData();
            // 从相册中请求
            String[] filePathColumn =
                    {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver()
                    .query(selectedImage, filePathColumn, null
                            , null, null);
            if (null != cursor && cursor.moveToFirst()) {
                // 1.通过系统相册得到图片的真实路径
                // 2.通过文件路径进行图片的压缩和传递
                int columnIndex =
                        cursor.getColumnIndex(filePathColumn[0]);
                String picturePath =
                        cursor.getString(columnIndex);
                cursor.close();
                if (TextUtils.isEmpty(picturePath)) {
                    Toast.makeText(this, "无效的图片", Toast.LENGTH_LONG)
                            .show();
                } else {
                    showLoadingDialog();
                    processAndUploadImage(picturePath, FilePathUtils
                            .getImageDirPath() +
                            "creator_avatar.jpg");
                }
            } else {
                // With no cursor or no row, the image is decoded straight from the content URI
                // instead and uploaded through compressAndUpload; a null bitmap shows the
                // invalid-image toast and stops.
                if (cursor != null) {
                    cursor.close();
                }
                Bitmap bitmap = null;
                try {
                    bitmap =
                            MediaStore.Images.Media.getBitmap(getContentResolver
                                    (), selectedImage);
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "无效的图片", Toast.LENGTH_SHORT)
                            .show();
                }
                if (bitmap == null) {
                    Toast.makeText(this, "无效的图片", Toast.LENGTH_LONG)
                            .show();
                    return;
                }
                showLoadingDialog();
                compressAndUpload(bitmap, FilePathUtils.getImageDirPath()
                        + "creator_avatar.jpg");
            }
        }
    }
}
