/*
 * Holds the second step of updating a circle and ends with a multipart upload of the changes.
 * launch bundles the name, description, existing detail and optional image bytes, and onCreate
 * closes the screen unless parseIntent finds every required value. Once the extras are valid, the
 * screen shows the stored phone and region and requests the tag list; that response builds the tag
 * layout and preselects the detail's first tag. The location picker can replace the displayed city
 * and the region id. The title's right action runs submit, which checks the phone and the tag
 * selection, posts the parts, then broadcasts "refresh_detail" and asks the activity utility to
 * finish.
 */
package com.belvivex.circlelib.module.data;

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
import com.belvivex.circlelib.model.CircleDtail;
import com.belvivex.circlelib.model.CircleTag;
import com.belvivex.circlelib.module.create.CircleLocationActivity;
import com.belvivex.circlelib.utils.CircleActivityUtil;
import com.belvivex.circlelib.utils.CircleAppBroadcastUtil;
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

public class CircleUpdateSecondActivity extends CircleBaseTitleActivity {

    private String mCircleName;
    private String mCircleDesc;
    private CircleDtail mCircleDetail;
    private byte[] mImageBytes;
    private String mCityName;
    /**
     * Region id returned by the location picker; it stays null until an OK result for request 1001
     * arrives, and submit sends it only when the displayed city differs from the detail's region.
     */
    private String mRegion_id;
    private boolean isClick;

    EditText mEtPhone;
    TextView mTvCityName;
    TagFlowLayout mTagFlowLayout;
    /**
     * Copy of the latest selection reported by the flow layout's listener, replaced on every
     * change; submit reads the selection from the layout itself instead.
     */
    private Set<Integer> mSetPosition;
    /**
     * Filled only when the tag request returns non-null data; adapter positions index into it, and
     * submit maps selected positions to tag ids through it.
     */
    private List<CircleTag> mTagData;

    public static void launch(Context context, String name, String desc, CircleDtail circleDtail) {
        launch(context, name, desc, circleDtail, null);
    }

    /**
     * Stores the values under the keys "name", "desc", "detail" and "bytes" that parseIntent reads
     * back; bytes may be null, and the NEW_TASK flag lets a non-activity context start this
     * screen.
     */
    public static void launch(Context context, String name, String desc, CircleDtail circleDtail, byte[] bytes) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("desc", desc);
        bundle.putSerializable("detail", circleDtail);
        bundle.putByteArray("bytes", bytes);

        Intent intent = new Intent(context, CircleUpdateSecondActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_activity_create_second);

        // Registers this screen with the shared activity utility; onDestroy removes it again.
        CircleActivityUtil.getStance().addActivity(this);

        mEtPhone = findViewById(R.id.et_phone);
        mTvCityName = findViewById(R.id.tv_location);
        mTagFlowLayout = findViewById(R.id.id_flow_layout);

        // parseIntent must succeed before initView, because initView dereferences mCircleDetail.
        if (parseIntent()) {
            initView();
            showLoadingDialog();
            reqTag();
        } else {
            finish();
        }
    }

    /**
     * Fails on a missing intent or extras, an empty name or description, or a null detail; the ""
     * defaults let isEmpty cover absent keys, and the image bytes are optional.
     */
    private boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }

        mCircleName = bundle.getString("name", "");
        if (TextUtils.isEmpty(mCircleName)) {
            return false;
        }

        mCircleDesc = bundle.getString("desc", "");
        if (TextUtils.isEmpty(mCircleDesc)) {
            return false;
        }

        mCircleDetail = (CircleDtail) bundle.getSerializable("detail");
        if (mCircleDetail == null) {
            return false;
        }
        mImageBytes = bundle.getByteArray("bytes");
        return true;
    }

    private void initView() {
        setTitleLeft(R.drawable.circle_back_icon);
        setTitleMiddle("更新圈子");
        setTitleRight("提交");
        setTitleDivider(R.color.circle_divider_color);

        mEtPhone.setText(mCircleDetail.phone);
        mTvCityName.setText(mCircleDetail.region);
    }

    /**
     * Opens the location picker under request code 1001, the code onActivityResult matches.
     */
    public void chooseLocation(View view) {
        Intent intent = new Intent(this, CircleLocationActivity.class);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result for 1001 updates the city, so a cancelled pick keeps the previous text
        // and region id.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                mCityName = data.getStringExtra("name");
                mRegion_id = data.getStringExtra("region_id");
                mTvCityName.setText(mCityName);
            }
        }
    }

    /**
     * The loading dialog shown in onCreate is dismissed in onFinish whether data arrived or not;
     * null data leaves the tag layout without an adapter.
     */
    private void reqTag() {
        SixfootFactory.getService(CircleApiService.class)
                .getCityTagList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<List<CircleTag>>>() {
                    @Override
                    public void onSuccess(ResponseBase<List<CircleTag>> responseBase) {
                        if (responseBase.data != null) {
                            mTagData = new ArrayList<>();
                            mTagData.addAll(responseBase.data);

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
        // Inflates one TextView per fetched tag and shows that tag's name.
        TagAdapter tagAdapter = new TagAdapter(mTagData) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                TextView textView = (TextView) LayoutInflater.from(CircleUpdateSecondActivity.this)
                        .inflate(R.layout.circle_tag_text, parent, false);
                textView.setText(mTagData.get(position).name);
                return textView;
            }
        };

        mTagFlowLayout.setAdapter(tagAdapter);
        mTagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                if (mSetPosition == null) {
                    mSetPosition = new HashSet<>();
                } else {
                    mSetPosition.clear();
                }
                mSetPosition.addAll(selectPosSet);
            }
        });

        // Only the detail's first tag is matched by name, and the first matching position is
        // selected; for example, a stored tag equal to the name at index 2 preselects position 2.
        if (mCircleDetail.tag == null || mCircleDetail.tag.isEmpty()) {
            return;
        }

        for (int i = 0; i < mTagData.size(); i++) {
            if (mCircleDetail.tag.get(0).equals(mTagData.get(i).name)) {
                mTagFlowLayout.getAdapter().setSelectedList(i);
                break;
            }
        }
    }

    @Override
    public void onClickRight() {
        submit();
    }

    /**
     * Checks run in order: the phone must be non-empty and exactly 11 characters long, then a tag
     * must be selected; the loading dialog appears only after all checks pass.
     */
    private void submit() {
        List<MultipartBody.Part> partList = new ArrayList<>();
        Editable text = mEtPhone.getText();
        if (text == null || text.toString().isEmpty()) {
            shortToast("请输入手机号码");
            return;
        }
        String s = text.toString();
        if (s.length() != 11) {
            shortToast("电话号码错误");
            return;
        }

        partList.add(toRequestBodyOfText("phone", s));
        partList.add(toRequestBodyOfText("name", mCircleName));
        partList.add(toRequestBodyOfText("desc", mCircleDesc));

        // The region part is added only when the displayed text no longer equals the detail's
        // stored region.
        if (!mCircleDetail.region.equals(mTvCityName.getText())) {
            partList.add(toRequestBodyOfText("region", mRegion_id));
        }

        if (mTagFlowLayout.getSelectedList().isEmpty()) {
            shortToast("请先选择标签");
            return;
        }

        // Joins the selected tag ids with ";" and then drops the trailing separator, so ids 3 and
        // 7 give "3;7" in the set's iteration order; the emptiness check above leaves at least one
        // character to delete.
        Set<Integer> tag = mTagFlowLayout.getSelectedList();
        StringBuilder sb = new StringBuilder();
        for (Integer integer : tag) {
            sb.append(mTagData.get(integer).id + ";");
        }
        sb.deleteCharAt(sb.length() - 1);
        partList.add(toRequestBodyOfText("tag", sb.toString()));


        showLoadingDialog();
        // The image part is appended only when bytes were passed to launch.
        if (mImageBytes != null) {
            partList.add(toRequestBodyOfImage("file", mImageBytes));
        }
        SixfootFactory.getService(CircleApiService.class)
                .updateCircle(partList, mCircleDetail.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase>() {
                    @Override
                    public void onSuccess(ResponseBase responseBase) {
                        shortToast("已提交");
                        Intent intent = new Intent();
                        intent.setAction("refresh_detail");
                        CircleAppBroadcastUtil.sendBroadcast(intent);
                        CircleActivityUtil.getStance().finishActivity();
                    }

                    @Override
                    public void onFinish() {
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

    /**
     * Sends the bytes as a form file named circle.jpg with a multipart/form-data media type.
     */
    private MultipartBody.Part toRequestBodyOfImage(String key, byte[] bytes) {
        return MultipartBody.Part.createFormData(key, "circle.jpg",
                RequestBody.create(MediaType.parse("multipart/form-data"), bytes));
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the activity utility before the base class tears down.
        CircleActivityUtil.getStance().removeActivity(this);
        super.onDestroy();
    }
}
