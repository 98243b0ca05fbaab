/*
 * Reminder dialog for the life line feature, with a close button, a confirm button and a
 * do-not-remind checkbox. Callers that pass runnables get them run after dismissal. Otherwise,
 * confirm routes to a Flutter page chosen by whether the user is a guest.
 */
package com.brivelin.sixfootPro.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.brivelin.sixfoot.R;
import com.brivelin.sixfoot.lib.utils.EasySharePreference;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfoot.utils.LifeLineManager;
import com.brivelin.v2.biz.flutter.SFRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * 提醒救命线 弹窗
 */

public class RemindLifeLineDialog extends Dialog {

    /**
     * Both stay null with the one-argument constructor. Close then only dismisses, and confirm
     * falls through to routing.
     */
    private Runnable onConfirm;
    private Runnable onCancel;

    public RemindLifeLineDialog(Context context) {
        super(context);
    }

    /** The record screen's reminder: its own actions run on confirm and on close. */
    public RemindLifeLineDialog(Context context, Runnable onConfirm, Runnable onCancel) {
        super(context);
        this.onConfirm = onConfirm;
        this.onCancel = onCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_remind_life_line);
        ImageView mCloseView = findViewById(R.id.mCloseView);
        CheckBox mCheckBox = findViewById(R.id.mCheckBox);
        mCloseView.setOnClickListener(v -> {
            dismiss();
            if (onCancel != null) {
                onCancel.run();
            }
        });
        findViewById(R.id.rewardOk).setOnClickListener(v -> {
            dismiss();
            // A supplied onConfirm replaces the routing entirely; the return skips it.
            if (onConfirm != null) {
                onConfirm.run();
                return;
            }

            // Guests go to the login page with empty arguments. Signed-in users open
            // lifeLineManager with their user id as a string, plus the current enabled flag and
            // interval in seconds from LifeLineManager.
            if (UserInfoInstance.instance.isGuestUser()) {
                SFRouter.INSTANCE.open("flutter://wx_login", new HashMap<String, Object>());
            } else {
                Map<String, Object> map = new HashMap<>();
                map.put("userId", UserInfoInstance.instance.getUserInfo().user_id + "");
                map.put("open", LifeLineManager.getInstance().getEnabled());
                map.put("value", LifeLineManager.getInstance().getIntervalSeconds());
                SFRouter.INSTANCE.open("flutter://lifeLineManager", map);
            }

        });
        // Only checking the box writes the preference (false); unchecking it again does not
        // restore it.
        mCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                //去修改shared 会不在弹窗
                EasySharePreference.saveLifeLineRemind(getContext(), false);
            }
        });
    }
}
