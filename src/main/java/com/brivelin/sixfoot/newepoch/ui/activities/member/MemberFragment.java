/*
 * Shows the user's profile screen, with track counts from the local GeoDatabase, a nickname and an
 * avatar, and lets the user change the nickname and the avatar. A stored user token that is empty
 * means logged out: refreshProfile and onClick branch on it. A nickname edit flips the label into
 * an EditText and posts the new name with Volley. The avatar runs through several steps: the
 * camera result (786) is cropped (798), then the Handler passes the returned bitmap to saveAvatar.
 * saveAvatar writes nameicon.jpg, and UploadPortrait posts it and stores the returned avatar_url
 * for loadPortrait to show.
 */
package com.brivelin.sixfoot.newepoch.ui.activities.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.brivelin.common.General;
import com.brivelin.common.MyHttpClient;
import com.brivelin.common.MySharedPreferences;
import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfoot.maps.kml.GeoDatabase;
import com.brivelin.sixfoot.module.network.HttpTask;
import com.brivelin.sixfoot.module.network.JsonUTF8Request;
import com.brivelin.sixfoot.newepoch.ui.widgets.CircularImage;
import com.umeng.analytics.MobclickAgent;
import com.util.FileUtil;
import com.util.ImageUtil;
import com.util.Log;
import com.util.MemoryCache;
import com.util.SharePersistent;
import com.util.disklrucache.LruImageCache;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的个人菜单选项
 *
 */
public class MemberFragment extends Fragment implements View.OnClickListener {
    /**
     * The tag used for this class's debug logging.
     */
    public static final String TAG = Log.makeTag(MemberFragment.class, true);
    /**
     * These widget fields are package-private so that MemberFragment$$ViewInjector, in the same
     * package, can assign them during onCreateView.
     */
    TextView foundNumber;
    TextView collectNumber;
    RelativeLayout found;
    RelativeLayout collect;
    CircularImage userPhoto;
    Button memberSettings;
    TextView userName;
    EditText editUserName;
    Button userNameEdit;
    Button userNameOk;
    /**
     * Captured in onActivityCreated so that loadPortrait can reach the HttpTask request queue.
     */
    Activity activity;
    /**
     * Both counts are refilled by loadCounts on every refreshProfile.
     */
    private int foundCount;
    private int collectCount;
    /**
     * Built with the default constructor, this Handler runs handleMessage on the thread that
     * created the fragment. Crop results sent from onActivityResult or handleCropResult are
     * therefore handled on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // msg.obj is always the Intent the crop activity returned. The "data" extra holds the
            // bitmap because cropImage sets return-data to true.
            Intent intent = (Intent) msg.obj;
            Bundle extras = intent.getExtras();
            if (extras != null) {
                //拿到剪切数据
                Bitmap photo = extras.getParcelable("data");
                if (photo != null) {
                    try {
                        saveAvatar(photo);
                    } catch (IOException e) {
                        // An IOException can come from saveAvatar's createNewFile; it ends the
                        // avatar update with a failure toast.
                        General.showToast(getActivity(),getString(R.string.common_modification_failed_text));
                        e.printStackTrace();
                    }
                }
            }
        };
    };

    //修改用户名
    private void submitNickname(View v) {
        // An empty entry only shows a toast and stays in edit mode.
        if (!"".equals(editUserName.getText().toString()) && editUserName.getText().toString() != null) {
            // If the name is the same as the stored nickname, the network call is skipped: the
            // code just hides the keyboard and returns to the label.
            if (!(editUserName.getText().toString()).equals(MySharedPreferences.getNickname(getActivity()))) {
                // Edit mode stays visible until the server replies, because only the response
                // callbacks call showNameView.
                uploadNickname(editUserName.getText().toString());
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
            } else {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }
                showNameView();
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.member_nickname_no__text),
                    Toast.LENGTH_LONG).show();
        }
    }

    private void uploadNickname(String name) {
        Map<String, String> params = new HashMap<>();
        params.put("nickname", name);
        List<NameValuePair> dataParams = new ArrayList<>();
        if (params != null && !params.isEmpty()) {
            for (String key : params.keySet()) {
                dataParams.add(new BasicNameValuePair(key, params.get(key)));
            }
        }
        // The body is a form-encoded string, e.g. nickname "ab c" becomes "nickname=ab+c".
        String paramString = URLEncodedUtils.format(dataParams, "UTF-8");
        JsonUTF8Request jsonObjReq = new JsonUTF8Request(Request.Method.POST, "http://www.foooooot.com/client2/set_nickname/",
                paramString, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    Log.debug("LOG", "---------------------" + jsonObject.toString());
                    try {
                        Log.debug("LOG", "---------------------" + jsonObject.get("success"));
                        // Only on success are the label, the stored nickname and the cleared
                        // EditText updated. Every other branch leaves the old nickname in place
                        // and just returns to display mode.
                        if (((Boolean) jsonObject.get("success"))) {
                            userName.setText(editUserName.getText());
                            MySharedPreferences.setNickname(getActivity(), (editUserName.getText()).toString());
                            editUserName.setText("");
                            showNameView();
                        } else {
                            // The server reports a name that is already taken with the error code
                            // "set_nickname_failed". Other failure codes return to display mode
                            // with no toast.
                            if ("set_nickname_failed".equals(jsonObject.getString("error"))) {
                                General.showToast(getActivity(),getString(R.string.member_setttings_nickname_repetition));
                            }
                            showNameView();
                        }
                    } catch (JSONException e) {
                        showNameView();
                        e.printStackTrace();
                        General.showToast(getActivity(),getString(R.string.common_net_failed_text));
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                showNameView();
                General.showToast(getActivity(),getString(R.string.common_net_failed_text));
            }
        });
        // This request is tagged "upload_avatar", so the cancelAll in onDestroy drops it if it is
        // still queued.
        HttpTask.getInstance(getActivity()).addToRequestQueue(jsonObjReq, "upload_avatar");
    }

    private void bindListeners() {
        userName.setOnClickListener(this);
        userPhoto.setOnClickListener(this);
        userNameEdit.setOnClickListener(this);
        found.setOnClickListener(this);
        collect.setOnClickListener(this);
        userNameOk.setOnClickListener(this);
        memberSettings.setOnClickListener(this);
    }

    /**
     * Each call opens a new GeoDatabase. Find type 1 gives the "found" count and find type 2 the
     * "collect" count.
     */
    private void loadCounts() {
        GeoDatabase db = new GeoDatabase(getActivity());
        foundCount = db.countTracksByFindType(1);
        collectCount = db.countTracksByFindType(2);
    }

    // find user portrait and submit to server
    private void uploadPortrait() {
        Log.debug(TAG, "-------submit--------------");
        // This is the same file that saveAvatar just wrote, so the upload always sends the latest
        // cropped avatar.
        String filePath = ImageUtil.facesImageDir + "nameicon.jpg";
        Map<String, String> params = new HashMap<>();
        params.put("filename", filePath);
        // The map is wrapped in a Map[], and that array becomes the AsyncTask's varargs array
        // itself. This is why the cast in doInBackground succeeds at run time.
        new UploadPortrait().execute(new Map[]{params});
    }

    /**
     * 加载用户头像
     */
    private void loadPortrait() {
        // A new ImageLoader and cache are built on every call. The URL comes from the value that
        // handleUploadResult stored.
        ImageLoader imageLoader = new ImageLoader(HttpTask.getInstance(activity).getRequestQueue(), new LruImageCache());
        // six_icon serves as both the placeholder and the error image, so a missing or failing URL
        // still shows the default icon.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(userPhoto, R.drawable.six_icon, R.drawable.six_icon);
        Log.debug(TAG, "-------setPortraitm--------------" + SharePersistent.getInstance().getString(getActivity(), "key_member_headicon_url"));
        imageLoader.get(SharePersistent.getInstance().getString(getActivity(), "key_member_headicon_url"), listener);

    }

    /**
     * Raw AsyncTask: doUpload runs on a background thread, and its JSONObject, or null on
     * IOException, goes to handleUploadResult on the main thread.
     */
    class UploadPortrait extends AsyncTask {

        protected JSONObject doUpload(Map<String, String>... params) {
            JSONObject object = null;
            try {
                // params[0] is passed to uploadFile both as the request map and as the source of
                // the file path under "filename".
                object = MyHttpClient.uploadFile(getActivity(), params[0], params[0].get("filename"), "http://www.foooooot.com/client2/upload_avatar/", "filename");
            } catch (IOException e) {
                e.printStackTrace();
                General.showToast(SixfootApp.getAppContext(), getString(R.string.common_modification_failed_text));
            }
            return object;
        }

        protected void handleUploadResult(JSONObject result) {
            if (result != null) {
                JSONObject data = null;
                try {
                    // On success, data.avatar_url is stored and shown. If the fragment is detached
                    // by then, the result is dropped, because getActivity() would be null.
                    if ((Boolean) result.get("success")) {
                        data = (JSONObject) result.get("data");
                        if (getActivity() != null) {
                            SharePersistent.getInstance().putString(getActivity(), "key_member_headicon_url", data.getString("avatar_url"));
                            Log.debug(TAG, "-------post--------------" + data.getString("avatar_url"));
                            loadPortrait();
                        }
                    } else {
                        // On failure, the server's msg_txt is shown as is. The application context
                        // is used so that the toast still works when the fragment is detached.
                        General.showToast(SixfootApp.getAppContext(), result.getString("msg_txt"));
                    }
                } catch (JSONException e) {
                    General.showToast(SixfootApp.getAppContext(), getString(R.string.common_modification_failed_text));
                    e.printStackTrace();
                }
            } else {
                General.showToast(SixfootApp.getAppContext(), getString(R.string.common_modification_failed_text));
            }
        }

        @Override
        protected Object doInBackground(Object... params) {
            // The params arrive as the Map[] built in uploadPortrait, so the unchecked cast
            // matches the runtime array type.
            return doUpload((Map<String, String>[]) params);
        }

        @Override
        protected void onPostExecute(Object result){
            handleUploadResult((JSONObject) result);
        }
    }

    /**
     * Display mode: label and edit button shown, EditText and OK button hidden. This is the
     * reverse of what the edit-button branch of onClick sets.
     */
    final void showNameView() {
        userName.setVisibility(View.VISIBLE);
        editUserName.setVisibility(View.GONE);
        userNameEdit.setVisibility(View.VISIBLE);
        userNameOk.setVisibility(View.GONE);
    }

    /**
     * 更新个人头像和信息
     */
    public void refreshProfile() {
        // The found count is shown whether or not the user is logged in, while the collect count
        // is filled only for a logged-in user.
        loadCounts();
        foundNumber.setText(foundCount + "");
        // An empty token shows the login prompt in place of the name, hides the collect row and
        // the edit button, and resets the avatar to the default icon.
        if ("".equals(MySharedPreferences.getUserToken(getActivity().getApplicationContext()))) {
            userName.setText(getString(R.string.member_go_login_text));
            collect.setVisibility(View.GONE);
            userNameEdit.setVisibility(View.GONE);
            userPhoto.setImageResource(R.drawable.six_icon);
        } else {
            loadPortrait();
            collectNumber.setText(collectCount + "");
            userNameEdit.setVisibility(View.VISIBLE);
            userName.setText(MySharedPreferences.getNickname(getActivity()));
            collect.setVisibility(View.VISIBLE);
        }
        // Both branches end in display mode, so any nickname edit left open is closed.
        userName.setVisibility(View.VISIBLE);
        editUserName.setVisibility(View.GONE);
        userNameOk.setVisibility(View.GONE);
    }

    /**
     * Takes the same path as request code 798 in onActivityResult. A null Intent, such as a
     * cancelled crop, is ignored.
     */
    public void handleCropResult(Intent data) {
        if (data != null) {
            Message msg = new Message();
            msg.obj = data;
            handler.sendMessage(msg);
        }
    }

    /**
     * 保存裁剪的头像
     *
     * @param photo
     * @throws IOException
     */
    public void saveAvatar(Bitmap photo) throws IOException {
        // The file name is fixed, so each new avatar overwrites the last one; createNewFile does
        // nothing when the file already exists.
        File f = FileUtil.getFile(ImageUtil.facesImageDir, "nameicon" + ".jpg");
        f.createNewFile();
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            General.showToast(getActivity(),getString(R.string.common_modification_failed_text));
        }
        // Quality 100 gives the least JPEG compression. The 150×150 crop size keeps the file small
        // anyway.
        photo.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

        try {
            fOut.flush();
        } catch (IOException e) {
            e.printStackTrace();
            General.showToast(getActivity(),getString(R.string.common_modification_failed_text));
        }

        try {
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            General.showToast(getActivity(),getString(R.string.common_modification_failed_text));
        }
        // The upload runs even when a write step above failed and only showed a toast.
        uploadPortrait();
    }

    public void cropImage(Uri outImagePath) {
        // The crop result comes back to onActivityResult with request code 798.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(outImagePath, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 2);
        intent.putExtra("aspectY", 2);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // return-data puts the cropped bitmap in the result Intent's "data" extra instead of
        // writing it to a file, which is what the Handler reads.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 798);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fields are already bound by onCreateView at this point, so refreshProfile and
        // bindListeners can use them.
        activity = getActivity();
        refreshProfile();
        // Bind listeners
        bindListeners();
        Log.debug("MemberActivity", "onActivityCreated");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 786 is the code CameraUploadingPresenter.capturePhoto starts the camera with. The photo
        // path comes from the "shop_camera_url" key that it set, and a missing or empty path skips
        // cropping.
        if (786 == requestCode) {
            String fileUrl = (String) MemoryCache
                    .get("shop_camera_url");
            if(fileUrl !=null && !fileUrl.equals("")){
                Uri outImagePath=Uri.parse("file://"+fileUrl);
                cropImage(outImagePath);
            }

        } else if (requestCode == 798) {
            if (data != null) {
                Message msg = new Message();
                msg.obj = data;
                handler.sendMessage(msg);
            }
        } else if (requestCode == 100) {
            refreshProfile();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.debug(TAG, "onAttach");
    }

    @Override
    public void onClick(View button) {
        switch (button.getId()) {
            case R.id.btn_member_settting:
                MobclickAgent.onEvent(getActivity(), "Setting");
                startActivityForResult(new Intent(getActivity(), SettingsActivity.class),100);
                break;
            case R.id.btn_member_user_image:
                MobclickAgent.onEvent(getActivity(), "myCentre-Pic");
                // Changing the photo needs a login: a logged-out user is sent to login, and return
                // skips the photo dialog.
                if ("".equals(MySharedPreferences.getUserToken(getActivity().getApplicationContext()))) {
                    startActivityForResult(new Intent(getActivity(), MemberLoginActivity.class),100);
                    return;
                }
                new PhotoViewAlertDialog(getActivity()).showDialog();
                break;
            case R.id.btn_member_found:
                MobclickAgent.onEvent(getActivity(), "myCentreMyLine");
                startActivityForResult(new Intent(getActivity(), MyFoundListActivity.class),100);
                break;
            case R.id.btn_member_collect:
                MobclickAgent.onEvent(getActivity(), "myCentreMyCollect");
                startActivityForResult(new Intent(getActivity(), MyCollectListActivity.class),100);
                break;
            case R.id.btn_member_user_name:
                // When the user is logged in, tapping the name does nothing; editing starts only
                // from the edit button.
                if ("".equals(MySharedPreferences.getUserToken(getActivity().getApplicationContext()))) {
                    startActivityForResult(new Intent(getActivity(), MemberLoginActivity.class),100);
                }
                break;
            case R.id.btn_member_user_name_edit:
                MobclickAgent.onEvent(getActivity(), "myCentre-Name");
                // Switches to edit mode, the reverse of showNameView, and opens the soft keyboard
                // on the EditText.
                editUserName.setVisibility(View.VISIBLE);
                editUserName.requestFocus();
                InputMethodManager imm1 = (InputMethodManager) editUserName.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.showSoftInput(editUserName, 0);
                userName.setVisibility(View.GONE);
                userNameEdit.setVisibility(View.GONE);
                userNameOk.setVisibility(View.VISIBLE);
                // Pre-fills the current name and puts the cursor after its last character.
                editUserName.setText(userName.getText().toString());
                editUserName.setSelection(editUserName.length());
                break;
            case R.id.btn_member_user_name_ok:
                submitNickname(button);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.debug(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.debug(TAG, "onCreateView");
        View contentView = inflater.inflate(R.layout.member_main, container, false);
        // Fills the widget fields through MemberFragment$$ViewInjector. This throws if any
        // required view is missing from member_main.
        ButterKnife.inject(this, contentView);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests queued with the "upload_avatar" tag, which in this class is the
        // nickname post. UploadPortrait runs outside this queue.
        HttpTask.getInstance(getActivity()).cancelAll("upload_avatar");
    }

    @Override
    public void onPause() {
        super.onPause();
        // onPageEnd pairs with onPageStart in onResume under the same page name, so the analytics
        // library can time each visit to this screen.
        if (getActivity() != null)
            MobclickAgent.onPageEnd(getActivity().getString(R.string.member_centre_text));
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() != null)
            MobclickAgent.onPageStart(getActivity().getString(R.string.member_centre_text));
    }

}
