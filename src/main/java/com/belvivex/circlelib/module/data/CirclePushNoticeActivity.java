/*
 * Lets a user write a notice for one circle and publish it. launch passes the circle id as the
 * "id" extra, and onCreate reads it back through parseIntent. The title bar is set up only when
 * that id is valid. The right title button calls push, which sends the text through the circle API
 * service and closes the screen when the request finishes.
 */
package com.belvivex.circlelib.module.data;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.widget.EditText;

import com.brivelin.sixfoot.lib.net.SixfootFactory;
import com.brivelin.sixfoot.lib.net.SixfootObservable;
import com.brivelin.sixfoot.lib.net.response.ResponseBase;
import com.belvivex.circlelib.R;
import com.belvivex.circlelib.base.CircleApiService;
import com.belvivex.circlelib.base.CircleBaseTitleActivity;
import com.belvivex.circlelib.model.CircleDtail;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CirclePushNoticeActivity extends CircleBaseTitleActivity {

    private long mCircleId;
    EditText mEtNotice;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context.
     */
    public static void launch(Context context, long cricleId) {
        Bundle bundle = new Bundle();
        bundle.putLong("id", cricleId);

        Intent intent = new Intent(context, CirclePushNoticeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(bundle);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_activity_push_notice);

        mEtNotice = (EditText) findViewById(R.id.et_notice);

        // The layout is always shown, but the title bar is configured only when a circle id was
        // found.
        if (parseIntent()) {

            initView();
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
        // -1 is the default for a missing "id", so a caller that passes -1 as the id is also
        // rejected.
        mCircleId = bundle.getLong("id", -1);
        if (mCircleId == -1) {
            return false;
        }
        return true;
    }

    private void initView() {
        setTitleLeft(R.drawable.circle_back_icon);
        setTitleMiddle("发布公告");
        setTitleRight("发布");
        setTitleDivider(R.color.circle_divider_color);
    }

    @Override
    public void onClickRight() {
        push();
    }

    private void push() {
        Editable text = mEtNotice.getText();
        // Empty text shows a prompt toast and sends nothing; text that is only whitespace is not
        // empty and is sent.
        if (text == null || text.toString().isEmpty()) {
            shortToast("请输入公告");
            return;
        }
        String desc = text.toString();

        showLoadingDialog();
        Map<String, String> params = new HashMap<>();
        // The notice goes in the "desc" field, and the circle id is passed as a separate argument.
        params.put("desc", desc);
        // The request runs on the IO scheduler, and the callbacks run on the main thread so they
        // can touch the dialog and toasts.
        SixfootFactory.getService(CircleApiService.class)
                .pushNotice(mCircleId, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SixfootObservable<ResponseBase<CircleDtail.Announcement>>() {
                    @Override
                    public void onSuccess(ResponseBase<CircleDtail.Announcement> result) {
                        shortToast("发布成功");
                    }

                    // Hides the loading dialog shown before the request and closes the activity.
                    @Override
                    public void onFinish() {
                        dismissLoadingDialog();
                        finish();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        dismissLoadingDialog();
                    }
                });
    }

}
