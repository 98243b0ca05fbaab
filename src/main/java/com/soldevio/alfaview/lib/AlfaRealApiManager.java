/*
 * Holds one process-wide binding to the remote glass service and forwards calls through it.
 * registerApplication resolves the service action to exactly one installed component and asks to
 * bind to it. The service proxy only arrives later, in onServiceConnected, which stores it in
 * mService and registers mCallback under this app's package name. sendData and getState reach the
 * service only after that step. Data pushed by the service goes through mCallback to whatever
 * MessageListener is set. unRegisterApplication and onServiceDisconnected both clear mService,
 * after which calls report CODE_NO_SERVICE.
 */
package com.soldevio.alfaview.lib;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.aiglass.api.service.IGlassService;
import com.aiglass.api.service.IGlassServiceCallback;

import java.util.List;

/**
 * Alfa Api 管理类
 */
public class AlfaRealApiManager {
    private static final String TAG = "AlfaRealApiManager";
    /**
     * 成功的状态码
     */
    public static final int CODE_OK = 0;
    /**
     * 未知错误的状态码
     */
    public static final int CODE_UNKONWN = -1;
    /**
     * 没有对应的上下文的状态码
     */
    public static final int CODE_NO_CONTEXT = 100;
    /**
     * 服务未连接的状态码
     */
    public static final int CODE_NO_SERVICE = 101;
    /**
     * 服务未连接的状态码
     */
    public static final int CODE_DISCONNECT = 102;
    /**
     * 服务未连接的状态码
     */
    public static final int CODE_UNBOUND = 103;
    /**
     * 有连接的状态码
     */
    public static final int CODE_CONNECTED = 1000;
    /**
     * 消息监听
     */
    private MessageListener mMessageListener;
    /**
     * 包名
     */
    private static final String PACKAGENAME = "com.soldevio.alfaview";
    /**
     * 唯一实例
     */
    private static AlfaRealApiManager sInstance;

    /**
     * Alfa api 服务
     */
    private IGlassService mService;

    private AlfaRealApiManager(Context context) {
        mContext = context;
    }

    /**
     * Creates the instance on the first call only. Later calls ignore their context argument, so
     * the context passed first is the one used for every bind and unbind.
     */
    public static AlfaRealApiManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AlfaRealApiManager(context);
        }
        return sInstance;
    }

    /**
     * 绑定用户
     *
     * @return
     */
    public boolean registerApplication() {
        // True means only that bindService accepted the request. The proxy arrives later in
        // onServiceConnected, so mService may still be null right after this returns true.
        boolean mIsBinding = false;
        if (mContext == null) {
            Log.e("AlfaApiManager", "register fail, Context is null");
        } else {
            // The action string is the fully qualified name of the service interface, and that is
            // what the package manager matches installed services against.
            Intent intent = new Intent(IGlassService.class.getName());
            // Android rejects implicit intents for binding services on recent releases, so the
            // action is first resolved to a concrete component.
            Intent bindIntent = getExplicitIntent(mContext, intent);
            if (bindIntent == null) {
                Log.e("AlfaApiManager", "can not get bindIntent!!");
            } else {
                try {
                    // BIND_AUTO_CREATE starts the remote service if it is not running and keeps it
                    // alive while this connection stays bound.
                    mIsBinding = mContext.bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    Log.e("AlfaApiManager", e.toString());
                }
            }
        }
        return mIsBinding;
    }

    /**
     * Asks the package manager which services handle the implicit intent. It returns null unless
     * exactly one matches, so both zero and several matches make the bind fail. The returned copy
     * keeps the action and extras of the original and only adds the component.
     */
    public Intent getExplicitIntent(Context context, Intent implicitIntent) {
        // Retrieve all services that can match the given intent
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
        // Make sure only one match was found
        if (resolveInfo == null || resolveInfo.size() != 1) {
            Log.e("AlfaApiManager", "has multiple AlfaApiService: " + resolveInfo);
            return null;
        }
        // Get component info and create ComponentName
        ResolveInfo serviceInfo = resolveInfo.get(0);
        String packageName = serviceInfo.serviceInfo.packageName;
        String className = serviceInfo.serviceInfo.name;
        Log.e("AlfaRealApiManager", packageName);
        ComponentName component = new ComponentName(packageName, className);
        // Create a new intent. Use the old one for extras and such reuse
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(component);
        return explicitIntent;
    }

    /**
     * 解绑用户
     */
    public void unRegisterApplication() {
        if (mContext == null) {
            Log.e("AlfaApiManager", "unregister fail,Context is null");
        } else if (mService != null) {
            try {
                // Unregisters the callback while the binder is still live, before unbinding. Each
                // step has its own try block, so a failure in the first still lets the unbind run.
                mService.unregisterCallback(mContext.getPackageName(), mCallback);
            } catch (Exception e) {
                Log.e("AlfaApiManager", "unregister callback fail: " + e);
            }
            try {
                mContext.unbindService(mConnection);
            } catch (Exception e) {
                Log.e("AlfaApiManager", "unbind fail: " + e);
            }
            // Cleared here because unbindService does not call onServiceDisconnected. Without
            // this, sendData would keep using the old proxy.
            mService = null;
        } else {
            Log.e("AlfaApiManager", "unregister fail, not bind");
            try {
                // Tries to unbind anyway, in case a bind is pending and the connection callback
                // has not fired yet. unbindService throws IllegalArgumentException when nothing is
                // bound, and that is caught.
                mContext.unbindService(mConnection);
            } catch (IllegalArgumentException e) {
                Log.e("AlfaApiManager", "unbind fail: " + e);
            }
        }
    }

    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 服务连接监听
     */
    private ServiceConnection mConnection = new ServiceConnection() {
        // Runs on the main thread after the bind completes. It turns the binder into the service
        // proxy and registers mCallback under this app's package name, so the service can push
        // data back.
        public void onServiceConnected(ComponentName className, IBinder service) {
            mService = IGlassService.Stub.asInterface(service);
            if (mService != null) {
                try {
                    mService.registerCallback(mContext.getPackageName(), mCallback);
                } catch (RemoteException e) {
                }
            }
        }

        public void onServiceDisconnected(final ComponentName className) {
            // Called when the service's process goes away. After this, sendData returns
            // CODE_NO_SERVICE, which AlfaView answers by asking for a rebind.
            mService = null;
        }
    };

    /**
     * 回调
     */
    private IGlassServiceCallback.Stub mCallback = new IGlassServiceCallback.Stub() {

        // The remote side calls this through binder, normally on a binder thread rather than the
        // main thread. A listener that touches views must switch threads itself.
        public void sendDate2Client(String data) throws RemoteException {
            if (mMessageListener != null)
                mMessageListener.handlerMessage(data);
        }
    };

    /**
     * 设置消息监听
     *
     * @param mMessageListener
     */
    public void setMessageListener(MessageListener mMessageListener) {
        this.mMessageListener = mMessageListener;
    }

    /**
     * 发送数据
     *
     * @param data
     * @return
     */
    public int sendData(String data) {
        // Starts as CODE_UNKONWN, so a RemoteException during the call leaves that value as the
        // result. Otherwise the remote service's own return code is passed back, and AlfaView
        // treats CODE_OK as success.
        int ret = CODE_UNKONWN;
        if (mContext == null) {
            Log.e("AlfaApiManager", "Context is null");
            ret = CODE_NO_CONTEXT;
        } else if (mService != null) {
            try {
                // Sends under the fixed PACKAGENAME constant, not under the running app's package
                // name.
                ret = mService.sendDate2Peer(PACKAGENAME, data);
            } catch (RemoteException e) {
            }
        } else {
            Log.e("AlfaApiManager", "send data fail, not bind");
            ret = CODE_NO_SERVICE;
        }
        return ret;
    }

    /**
     * 获取状态
     *
     * @return
     */
    public int getState() {
        // Uses the same checks and fallback codes as sendData. On success it returns whatever
        // state code the remote service reports.
        int ret = CODE_UNKONWN;
        if (mContext == null) {
            Log.e("AlfaApiManager", "Context is null");
            ret = CODE_NO_CONTEXT;
        } else if (mService != null) {
            try {
                ret = mService.getState();
            } catch (RemoteException e) {
            }
        } else {
            Log.e("AlfaApiManager", "send data fail, not bind");
            ret = CODE_NO_SERVICE;
        }
        return ret;
    }

    /**
     * 消息监听
     */
    public interface MessageListener {
        /**
         * 消息监听
         *
         * @param message
         */
        void handlerMessage(String message);
    }
}
