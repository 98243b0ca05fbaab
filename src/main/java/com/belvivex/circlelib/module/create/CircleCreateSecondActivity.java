/*
 * Second step of creating a circle: takes the name, description and image bytes from the launch
 * extras and closes at once if any is missing or empty, then loads a tag list. The user picks a
 * city through CircleLocationActivity under request code 1001 and tags in a flow layout. The
 * title's right button runs submit, which checks phone, city and tags in that order and posts
 * everything as one multipart form. The activity adds itself to CircleActivityUtil in onCreate,
 * removes itself in onDestroy, and calls that helper's finishActivity on success.
 */
package com.belvivex.circlelib.module.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.base.CircleApiService;
import com.belvivex.circlelib.base.CircleBaseTitleActivity;
import com.belvivex.circlelib.model.CircleTag;
import com.belvivex.circlelib.utils.CircleActivityUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class CircleCreateSecondActivity extends CircleBaseTitleActivity {

    EditText mEtPhone;
    TextView mTvCityName;
    TagFlowLayout mTagFlowLayout;

    private String mCircleDesc;
    private String mCircleName;
    /**
     * Image bytes from the first step, uploaded unchanged as the file part.
     */
    private byte[] mImageBytes;

    /**
     * Region id and city name are set only by the location screen's result; submit requires the
     * region id.
     */
    private String mRegion_id;
    private String mCityName;
    private List<CircleTag> mTagData;
    /**
     * Positions into mTagData of the tags currently selected; null until the first selection
     * callback.
     */
    private Set<Integer> mSetPosition;
    private boolean isClick;

    public static void launch(Context context, String name, String desc, byte[] bytes) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("desc", desc);
        bundle.putByteArray("bytes", bytes);
        Intent intent = new Intent(context, CircleCreateSecondActivity.class);
        // NEW_TASK lets a caller that is not an Activity start this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_activity_create_second);
        CircleActivityUtil.getStance().addActivity(this);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mTvCityName = (TextView) findViewById(R.id.tv_location);
        mTagFlowLayout = (TagFlowLayout) findViewById(R.id.id_flow_layout);

        // View setup and the tag request run only after the extras pass; otherwise the activity
        // finishes.
        if (parseIntent()) {
            initView();
            showLoadingDialog();
            reqTag();
        } else {
            finish();
        }
    }

    private boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }
        // Name and description default to empty, so a missing key fails the same isEmpty check.
        mCircleName = bundle.getString("name", "");
        if (TextUtils.isEmpty(mCircleName)) {
            return false;
        }

        mCircleDesc = bundle.getString("desc", "");
        if (TextUtils.isEmpty(mCircleDesc)) {
            return false;
        }

        mImageBytes = bundle.getByteArray("bytes");
        // A null or zero-length image also rejects the launch.
        return mImageBytes != null && mImageBytes.length > 0;
    }

    private void initView() {
        setTitleLeft(R.drawable.circle_back_icon);
        setTitleMiddle("创建圈子");
        setTitleRight("提交");
        setTitleDivider(R.color.circle_divider_color);
    }

    public void chooseLocation(View view) {
        Intent intent = new Intent(this, CircleLocationActivity.class);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 1001 is used; the returned name is shown and the region id
        // is kept for submit.
        if (resultCode == RESULT_OK && requestCode == 1001) {
            mCityName = data.getStringExtra("name");
            mRegion_id = data.getStringExtra("region_id");
            mTvCityName.setText(mCityName);
        }
    }

    private void reqTag() {
        SixfootFactory.getService(CircleApiService.class)
                .getCityTagList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<CircleTag>>>() {
                    @Override
                    public void onSuccess(ResponseBase<List<CircleTag>> response) {
                        if (response.data != null) {
                            // The tags are copied into a new list, and the flow layout is set up
                            // only after data arrives.
                            mTagData = new ArrayList<>();
                            mTagData.addAll(response.data);
                            initTagLayout();
                        }
                    }

                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                    }
                });
    }

    private void initTagLayout() {
        mTagFlowLayout.setAdapter(new TagAdapter<CircleTag>(mTagData) {
            @Override
            public View getView(FlowLayout parent, int position, CircleTag circleTag) {
                TextView textView = (TextView) LayoutInflater.from(CircleCreateSecondActivity.this)
                        .inflate(R.layout.circle_tag_text, parent, false);
                textView.setText(mTagData.get(position).name);
                return textView;
            }
        });
        mTagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Each callback replaces the set with the full current selection instead of adding
                // to it.
                if (mSetPosition == null) {
                    mSetPosition = new HashSet<>();
                } else {
                    mSetPosition.clear();
                }
                mSetPosition.addAll(selectPosSet);
            }
        });
    }

    @Override
    public void onClickRight() {
        submit();
    }

    private void submit() {
        List<MultipartBody.Part> partList = new ArrayList<>();
        Editable editable = mEtPhone.getText();
        // Checks run in the order phone, city, tags; the first failure shows a toast and returns
        // before any dialog or request.
        if (editable != null && !editable.toString().isEmpty()) {
            partList.add(toRequestBodyOfText("phone", editable.toString()));
        } else {
            shortToast("请输入手机号码");
            return;
        }
        partList.add(toRequestBodyOfText("name", mCircleName));
        partList.add(toRequestBodyOfText("desc", mCircleDesc));

        // TextUtils.isEmpty also treats null as empty.
        if (mRegion_id == null || TextUtils.isEmpty(mRegion_id)) {
            shortToast("请选择城市");
            return;
        }
        partList.add(toRequestBodyOfText("region", mRegion_id));

        StringBuilder sb = new StringBuilder();
        if (mSetPosition == null || mSetPosition.isEmpty()) {
            shortToast("请先选择标签");
            return;
        }
        // The loading dialog appears only after every check has passed.
        showLoadingDialog();
        // Builds the tag ids joined by semicolons. For example, selected tags with ids 5 and 9
        // give "5;9;", and the trailing separator is removed to make "5;9". HashSet order is
        // unspecified, so the id order may vary. The set is known to be non-empty here, so
        // deleteCharAt has a character to remove.
        for (int i : mSetPosition) {
            sb.append(mTagData.get(i).id + ";");
        }
        sb.deleteCharAt(sb.length() - 1);
        partList.add(toRequestBodyOfText("tag", sb.toString()));

        partList.add(toRequestBodyOfImage("file", mImageBytes));

        SixfootFactory.getService(CircleApiService.class)
                .createCircle(partList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase response) {
                        shortToast("已提交");
                        CircleActivityUtil.getStance().finishActivity();
                    }

                    @Override
                    public void onFinish() {
                        // The loading dialog is dismissed in both onFinish and onError.
                        dismissLoadingDialog();
                        isClick = false;
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        dismissLoadingDialog();
                        isClick = false;
                    }
                });
    }

    private MultipartBody.Part toRequestBodyOfText(String key, String value) {
        return MultipartBody.Part.createFormData(key, value);
    }

    private MultipartBody.Part toRequestBodyOfImage(String key, byte[] body) {
        // The bytes are sent under the file name circle.jpg with the media type
        // multipart/form-data.
        return MultipartBody.Part.createFormData(key, "circle.jpg", RequestBody.create(MediaType.parse("multipart/form-data"), body));
    }

    @Override
    protected void onDestroy() {
        // Removed before super, pairing with addActivity in onCreate.
        CircleActivityUtil.getStance().removeActivity(this);
        super.onDestroy();
    }
}
