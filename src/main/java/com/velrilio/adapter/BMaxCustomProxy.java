/*
 * Starts the BMax SDK once for the host ad framework. initializeADN reads the app id from the
 * server's custom_info JSON and builds an SDK configuration. When the framework config supplies a
 * custom controller, it also installs a privacy controller that answers the SDK's device-data
 * questions from that controller. Before starting the SDK it looks in assets for a certificate
 * named after the package and, if the file has content, hands its text to the SDK. The SDK
 * listener reports the outcome through callInitSuccess or callInitFail, and only success sets the
 * flag that turns later calls into no-ops.
 */
package com.velrilio.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.location.Location;

import com.bradedex.sdk.BMaxSdk;
import com.bradedex.sdk.BMaxSdkConfiguration;
import com.bradedex.sdk.BMaxSdkInitialListener;
import com.bradedex.sdk.UserPrivateController;
import com.bradedex.utils.Log;
import com.velrilio.sdk.WMAdConfig;
import com.velrilio.sdk.WMCustomController;
import com.velrilio.sdk.WindMillAd;
import com.velrilio.sdk.WindMillError;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.custom.WMCustomAdapterProxy;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import org.json.JSONObject;

public class BMaxCustomProxy extends WMCustomAdapterProxy {
    private String TAG = this.getClass().getSimpleName();
    /**
     * Stays null unless the framework config supplies a custom controller; while null, the SDK
     * gets no privacy controller and keeps its own defaults.
     */
    private WMCustomController wmCustomController;
    /**
     * Set only in onInitComplete, so a failed or still-pending start leaves it false and the next
     * initializeADN call runs the whole setup again.
     */
    private boolean isInitialized = false; // 防止重复初始化

    @Override
    public void initializeADN(Context context, Map<String, Object> serverExtra) {

        if (!isInitialized) {
            try {
                WMAdConfig wmAdConfig = WindMillAd.sharedAds().getAdConfig();
                if (wmAdConfig != null) {
                    if (wmAdConfig.getCustomController() != null) {
                        wmCustomController = wmAdConfig.getCustomController();
                    }
                }
                // Malformed custom_info text throws JSONException, and a value that is not a
                // String throws ClassCastException; both land in the catch below and become
                // callInitFail.
                JSONObject jsonObject = new JSONObject((String) serverExtra.get("custom_info"));
                // optString does not throw when appId is absent, so a missing id reaches the
                // builder instead of failing here.
                String appId = jsonObject.optString("appId"); // bmax后台对应应用Id
                BMaxSdkConfiguration.Builder builder = new BMaxSdkConfiguration.Builder(
                        context).setAppId(appId).setDebug(WMLogUtil.isEnableLog);

                if (wmCustomController != null) {
                    // Each override answers one of the SDK's device-data questions from the host
                    // controller: permission checks map to its isCanUse flags and identifiers to
                    // its getters, so the host's privacy choices decide what the SDK may read.
                    builder.setController(new UserPrivateController() {
                        @Override
                        public boolean canReadInstalledPackages() {
                            // The field is checked again when the SDK asks, falling back to the
                            // base UserPrivateController answer if it is null at that moment.
                            if (wmCustomController != null) {
                                return wmCustomController.isCanUseAppList();
                            }
                            return super.canReadInstalledPackages();
                        }

                        @Override
                        public Location getLocation() {
                            if (wmCustomController != null) {
                                return wmCustomController.getLocation();
                            }
                            return super.getLocation();
                        }

                        @Override
                        public boolean canUseLocation() {
                            if (wmCustomController != null) {
                                return wmCustomController.isCanUseLocation();
                            }
                            return super.canUseLocation();
                        }

                        @Override
                        public boolean canUseMacAddress() {
                            // MAC address use and network-state use both follow the host's Wi-Fi
                            // state flag.
                            if (wmCustomController != null) {
                                return wmCustomController.isCanUseWifiState();
                            }
                            return super.canUseMacAddress();
                        }

                        @Override
                        public boolean canUseNetworkState() {
                            if (wmCustomController != null) {
                                return wmCustomController.isCanUseWifiState();
                            }
                            return super.canUseNetworkState();
                        }

                        @Override
                        public boolean canUseOaid() {
                            // OAID use follows the phone-state flag, the same flag
                            // canUsePhoneState returns.
                            if (wmCustomController != null) {
                                return wmCustomController.isCanUsePhoneState();
                            }
                            return super.canUseOaid();
                        }

                        @Override
                        public boolean canUsePhoneState() {
                            if (wmCustomController != null) {
                                return wmCustomController.isCanUsePhoneState();
                            }
                            return super.canUsePhoneState();
                        }

                        @Override
                        public boolean canUseStoragePermission() {
                            if (wmCustomController != null) {
                                return wmCustomController.isCanUseWriteExternal();
                            }
                            return super.canUseStoragePermission();
                        }

                        @Override
                        public String getAndroidId() {
                            if (wmCustomController != null) {
                                return wmCustomController.getAndroidId();
                            }
                            return super.getAndroidId();
                        }

                        @Override
                        public String[] getImeis() {
                            if (wmCustomController != null) {
                                // The host's single IMEI is wrapped in a one-element array, even
                                // when that value is null.
                                return new String[]{wmCustomController.getDevImei()};
                            }
                            return super.getImeis();
                        }

                        @Override
                        public String getMacAddress() {
                            if (wmCustomController != null) {
                                return wmCustomController.getMacAddress();
                            }
                            return super.getMacAddress();
                        }

                        @Override
                        public String getOaid() {
                            if (wmCustomController != null) {
                                return wmCustomController.getDevOaid();
                            }
                            return super.getOaid();
                        }
                    });
                }
                BMaxSdkConfiguration bMaxSdkConfiguration = builder.build();
                //密钥文件存放在assets目录下 xxxx.cert.pem文件名中xxxx为应用包名 没有密钥文件则不设置
                String oaidPemContent = getOaidPemContent(context);
                // Content of two characters or fewer is skipped; because every read line gains a
                // newline, a file of one or two blank lines yields "\n" or "\n\n" and is not
                // passed on.
                if (oaidPemContent != null && oaidPemContent.length() > 2) {
                    // The certificate is set before initializeSdk, so it is already in place when
                    // the SDK starts.
                    BMaxSdk.Companion.setCertificate(oaidPemContent);
                }
                // The outcome is reported to the framework only through this listener's callbacks.
                BMaxSdk.Companion.initializeSdk(bMaxSdkConfiguration, new BMaxSdkInitialListener() {

                    @Override
                    public void onInitFailure(Error error) {
                        // SDK failures use the fixed code 90001 with the SDK error's message,
                        // unlike the adapter load code used for local errors below.
                        callInitFail(90001, error.getMessage());
                    }

                    @Override
                    public void onInitComplete(String s) {
                        // Set before callInitSuccess, so a nested initializeADN call made during
                        // that callback is already skipped.
                        isInitialized = true;
                        callInitSuccess();
                    }
                });
            } catch (Throwable e) {
                // Throwable is caught, so Errors as well as exceptions raised during setup are
                // reported through callInitFail instead of escaping to the framework.
                e.printStackTrace();
                callInitFail(WindMillError.ERROR_AD_ADAPTER_LOAD.getErrorCode(), e.getMessage());
            }
        }
    }

    @Override
    public String getNetworkSdkVersion() {
        return BMaxSdk.Companion.getSdkVersion();
    }

    @Override
    public void notifyPrivacyStatusChange() {
        // Only logs; no privacy setting is pushed to the SDK here.
        Log.debugChunked(TAG, "notifyPrivacyStatusChange");
    }

    /**
     * assets目录下创建证书文件 通过这个方法获取文件名
     */
    public String getCertFileName(Context context) {
        // No context means no lookup, and callers treat null as no certificate.
        if (context == null) {
            return null;
        }
        // Only an exact match at the assets root counts; for package com.example.app the file must
        // be named com.example.app.cert.pem.
        String expectedName = context.getPackageName() + ".cert.pem";
        AssetManager ama = context.getAssets();
        try {
            // Listing "" enumerates the top level of assets; any failure while listing is treated
            // as no certificate.
            String list[] = ama.list("");
            if (list != null) {
                for (String name : list) {
                    if (name.equals(expectedName)) {
                        return expectedName;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    public String getOaidPemContent(Context context) {
        // A null name means no certificate, so null is returned without opening anything.
        String pemName = getCertFileName(context);
        if (pemName == null) {
            return null;
        }
        AssetManager ams = context.getAssets();
        StringBuilder sb = new StringBuilder();
        String line;
        // try-with-resources closes the reader and stream on every exit; bytes are decoded with
        // the platform default charset.
        try (InputStream is = ams.open(pemName);
             BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
            while ((line = br.readLine()) != null) {
                // Lines are re-joined with "\n", so CRLF endings become LF and a non-empty file's
                // text always ends with a newline.
                sb.append(line).append("\n");
            }
            return sb.toString();
        } catch (IOException e) {
            // A read error returns null just like a missing file, so initialization continues
            // without a certificate.
            return null;
        }
    }

    @Override
    public int baseOnToBidCustomAdapterVersion() {
        return 2;
    }

}
