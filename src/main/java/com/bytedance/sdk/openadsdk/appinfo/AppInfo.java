/*
 * Static facade that gathers app and SDK identity values in one place; the user agent, config key,
 * app id and settings name come from helper classes and a ConfigManager singleton, while the
 * channel name, SDK id and SDK version are fixed string literals.
 */
package com.bytedance.sdk.openadsdk.appinfo;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.ConfigManager;
import com.bytedance.sdk.openadsdk.core.SettingsHelper;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.utils.UserAgentUtils;
import com.bytedance.sdk.openadsdk.utils.AppUtils;

public class AppInfo {

    public static String getUserAgent(){
        return UserAgentUtils.getUserAgent();
    }

    public static String getConfigKey() {
        return ConfigManager.getInstance().getConfigKey();
    }

    /**
     * Uses the context held by SdkContext rather than a caller-supplied one, unlike
     * getSettingsName below.
     */
    public static String getAppId() {
        return AppUtils.getAppId(SdkContext.getContext());
    }

    public static String getSettingsName(Context context) {
        return SettingsHelper.getSettingsName(context);
    }

    public static String getOpenNewsChannel() {
        return "open_news";
    }

    public static String getSdkId() {
        return "1371";
    }

    public static String getSdkVersion() {
        return "3.2.5.1";
    }
}
