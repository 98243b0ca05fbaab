/*
 * First step of syncing one circle: it reads the circle id and name from extras, finishes if
 * either is missing or empty, shows the name as title, and offers a choice between activities and
 * trips. Each choice launches CircleSyncSecondActivity with a type value and the circle id. The
 * activity adds itself to CircleActivityUtil in onCreate and removes itself in onDestroy, so the
 * two calls stay paired.
 */
package com.belvivex.circlelib.module.sync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.belvivex.circlelib.R;
import com.belvivex.circlelib.base.CircleBaseTitleActivity;
import com.belvivex.circlelib.utils.CircleActivityUtil;

public class CircleSyncFirstActivity extends CircleBaseTitleActivity {
    private long mCircleId;
    private String mCircleName;

    public static void launch(Context context, String circleName, long circleId) {
        Bundle b = new Bundle();
        b.putLong("id", circleId);
        b.putString("name", circleName);

        Intent intent = new Intent(context, CircleSyncFirstActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(b);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_activity_publish_first);
        CircleActivityUtil.getStance().addActivity(this);
        if (parseIntent()) {
            initView();
        } else {
            finish();
        }
    }

    private boolean parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        Bundle b = intent.getExtras();
        if (b == null) {
            return false;
        }
        // -1 means the id extra was absent.
        mCircleId = b.getLong("id", -1L);
        if (mCircleId == -1) {
            return false;
        }
        mCircleName = b.getString("name", "");
        // An empty name is rejected as well as a missing one.
        if (TextUtils.isEmpty(mCircleName)) {
            return false;
        }
        return true;
    }

    private void initView() {
        setTitleMiddle(mCircleName);
        setTitleLeft(R.drawable.circle_back_icon);
        setTitleDivider(R.color.circle_divider_color);
    }

    public void chooseActivity(View v) {
        CircleSyncSecondActivity.launch(this, CirclePublishTargetActivity.TYPE_ACTIVITY, mCircleId);
    }

    public void chooseTrip(View v) {
        // Passes the literal 1 for trips, while chooseActivity passes TYPE_ACTIVITY (2).
        CircleSyncSecondActivity.launch(this, 1, mCircleId);
    }

    @Override
    protected void onDestroy() {
        CircleActivityUtil.getStance().removeActivity(this);
        super.onDestroy();
    }
}
