/*
 * Keeps the current user as a process-wide LiveData singleton backed by SharedPreferences.
 * updateUserInfo writes the user as JSON plus a few separate keys and publishes it. getUserInfo
 * returns the published value or, on first use, restores it from preferences or builds a guest.
 * The same singleton holds a spatial-record visibility flag as a StateFlow.
 */
package com.brivelin.sixfoot.lib.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.brivelin.sixfoot.lib.SixfootLibApplication;
import com.brivelin.sixfoot.lib.net.response.ResponseUserInfo;

import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public class UserInfoInstance extends LiveData<ResponseUserInfo> {

    public static final String KEY_FOR_USER_INFO = "userInfo";

    public static final UserInfoInstance instance = new UserInfoInstance();

    private UserInfoInstance() {
    }


    /**
     * Both branches end in setValue, which LiveData allows only on the main thread.
     */
    public void updateUserInfo(ResponseUserInfo userInfo) {

        if (userInfo != null) {
            String json = GsonSingleton.getGson().toJson(userInfo);
            SharedPreferences.Editor editor = EasySharePreference.getEditorInstance(SixfootLibApplication.getInstance());
            editor.putString(KEY_FOR_USER_INFO, json);
            editor.putString("lvyeToken", userInfo.token);
            editor.putString("lvye_username", userInfo.lvye_username);
            editor.putBoolean("bindedLvye", userInfo.binded_lvye);
            editor.putString("binded_phone_number", userInfo.binded_phone_number);
            editor.putBoolean("is_bound_phone_number", userInfo.is_bound_phone_number);
            // apply() writes to disk in the background, while the in-memory preferences change at
            // once.
            editor.apply();
        } else {
            // Clearing resets the string keys but leaves bindedLvye and is_bound_phone_number as
            // they were.
            SharedPreferences.Editor editor = EasySharePreference.getEditorInstance(SixfootLibApplication.getInstance());
            editor.putString(KEY_FOR_USER_INFO, null);
            editor.putString("lvyeToken", null);
            editor.putString("lvye_username", null);
            editor.putString("binded_phone_number", null);
            editor.apply();
        }
        setValue(userInfo);
    }

    public ResponseUserInfo getUserInfo() {
        // After updateUserInfo(null) the value is null, so the next call rereads the now-cleared
        // key and returns a new guest.
        ResponseUserInfo userInfo = getValue();
        if (userInfo == null) {
            String s = EasySharePreference.getPrefInstance(SixfootLibApplication.getInstance()).getString(KEY_FOR_USER_INFO, null);
            if (TextUtils.isEmpty(s)) {
                userInfo = generateTempUser();
            } else {
                userInfo = GsonSingleton.getGson().fromJson(s, ResponseUserInfo.class);
            }
            // Caches the result so later calls skip the preference read; this too must run on the
            // main thread.
            setValue(userInfo);
        }
        return userInfo;
    }

    /** Whether the record map shows the spatial record layer; on until hidden. */
    private final MutableStateFlow<Boolean> spatialRecordVisibility = StateFlowKt.MutableStateFlow(true);

    public static boolean getSpatialRecordEnabled() {
        // Reads the singleton's current flag without subscribing to the flow.
        return instance.spatialRecordVisibility.getValue();
    }

    public Flow<Boolean> getSpatialRecordVisibility() {
        return spatialRecordVisibility;
    }

    /** The spatial record's content; nothing in this app publishes any, so the flow is empty. */
    public Flow<String> getSpatialRecordFlow() {
        return FlowKt.emptyFlow();
    }

    public boolean isGuestUser() {
        // A guest is recognised only by the user_id of -1 that generateTempUser assigns.
        return getUserInfo().user_id == -1;
    }



    private ResponseUserInfo generateTempUser() {

        ResponseUserInfo userInfo = new ResponseUserInfo();
        userInfo.user_id = -1;
        userInfo.nickname = "游客";
        userInfo.avatar_url = "";
        userInfo.session_id = "";
        return userInfo;
    }

    @Override
    protected void onInactive() {
        super.onInactive();
    }

    @Override
    protected void onActive() {
        super.onActive();
    }
}
