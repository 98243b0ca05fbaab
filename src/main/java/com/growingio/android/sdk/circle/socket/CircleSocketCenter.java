/*
 * Holds one process-wide bridge to a socket class passed in at init, and reaches that class's
 * constructor and methods only through reflection. The private constructor looks up the
 * seven-argument constructor and six methods. It also wraps three local Runnables that pass
 * connection events on to listeners keyed by circle type. openSocket creates and starts the socket
 * instance on first use, or restarts the existing one, and stop tears it down and clears the
 * listeners. Outgoing traffic goes through sendMessage, which sends only when the socket is open
 * and in edit mode; the screenshot and client-info messages are built on top of it.
 */
package com.growingio.android.sdk.circle.socket;

import android.annotation.TargetApi;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import com.growingio.android.sdk.circle.CircleManager;
import com.growingio.android.sdk.circle.ScreenshotHelper;
import com.growingio.android.sdk.collection.AppState;
import com.growingio.android.sdk.collection.GConfig;
import com.growingio.android.sdk.utils.LogUtil;
import com.growingio.android.sdk.utils.WindowHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 管理Socket的打开，关闭，发送消息。
 * 监听器的注册和取消注册。
 * 分发连接状态回调
 */

public class CircleSocketCenter {
    /**
     * volatile so that the double-checked locking in init hands other threads a fully constructed
     * instance.
     */
    private static volatile CircleSocketCenter socketCenter;

    /**
     * Reflective handles looked up once in the constructor; if a lookup throws, it and every later
     * handle stay null, and invoking them falls into catch blocks that return false.
     */
    private Constructor mSocketConstructor;
    private Method mSendMessageMethod,mStartMethod,mStopMethod,mIsOpenMethod,mIsEditModeMethod,mSetVersionInfo;
    /**
     * The live socket object; null means none was created or it was stopped, and openSocket uses
     * this to choose between creating and restarting.
     */
    private Object mSocketInstance;
    public static final String KEY_WEB_CIRCLE = "web_circle";
    public static final String KEY_DEBUGGER_CIRCLE = "debugger_circle";
    /**
     * Passed into the socket constructor so the socket can report back; each Runnable routes to
     * the matching on...Callback method below.
     */
    private Runnable editorReadyCallback;
    private Runnable disconnectCallback;
    private Runnable errorCallback;

    /**
     * Keyed by circle type such as KEY_WEB_CIRCLE or KEY_DEBUGGER_CIRCLE; adding under an existing
     * key replaces the earlier listener.
     */
    private Map<String, CircleSocketListener> circleSocketListeners;
    public static final String TAG = "GIO.CircleSocketCenter";

    /**
     * Must run before getInstance returns non-null; later calls are ignored, even with a different
     * class, because the first instance is kept.
     */
    public static void init(Class SocketClass){
        com.growingio.android.sdk.utils.LogUtil.e(TAG, "init");
        if(socketCenter == null) {
            synchronized (CircleSocketCenter.class) {
                if(socketCenter == null) {
                    socketCenter = new CircleSocketCenter(SocketClass);
                }
            }
        }
    }

    public static CircleSocketCenter getInstance(){
        return socketCenter;
    }

    public static boolean isIinitialized(){
        LogUtil.e(TAG, "isIinitialized");
        return socketCenter != null;
    }

    public void addCircleSocketListener(String key,CircleSocketListener socketListener){
        LogUtil.e(TAG, "addCircleSocketListener");
        circleSocketListeners.put(key,socketListener);
    }

    public void removeCircleSocketListener(String key){
        LogUtil.e(TAG, "removeCircleSocketListener:"+key);
        if (circleSocketListeners.containsKey(key)){
            circleSocketListeners.remove(key);
        }
    }

    /**
     * Returns true once start was invoked without throwing. mWsUrl is a format pattern that the
     * log fills with project id and uuid, while the socket constructor receives the raw pattern
     * plus those values separately. On failure a toast asks the user to rescan and all listeners
     * get a disconnect notice.
     */
    public boolean openSocket(String uuid, String mWsUrl,String circleType,CircleSocketListener circleSocketListener) {
        if (mSocketInstance == null) {
            LogUtil.e(TAG, "openSocket:" + mWsUrl);
            try {
                AppState appState = AppState.getInstance();
                // Registered before construction so the listener is already in the map when the
                // socket fires its callbacks.
                addCircleSocketListener(circleType,circleSocketListener);
                LogUtil.d(TAG, "openSocket:" +String.format(Locale.US, mWsUrl, appState.getProjectId(), uuid));
                //创建实例，并传入本地控制回调
                mSocketInstance = mSocketConstructor.newInstance(
                        mWsUrl,
                        appState.getSPN(),
                        appState.getProjectId(),
                        uuid,
                        editorReadyCallback,//进入编辑模式的回调
                        disconnectCallback,//断开连接的回调
                        errorCallback);//连接出错的回调
                // Version info is set before start so the socket has it when it connects.
                mSetVersionInfo.invoke(mSocketInstance,"2.4.5_76d52be6",GConfig.sAppVersion);
                //当socket实例创建成功时，进行连接
                mStartMethod.invoke(mSocketInstance);
                return true;
            } catch (Exception e) {
                LogUtil.e(TAG, "Socket打开失败：" + e.toString());
                Toast.makeText(AppState.getInstance().getGlobalContext(),"Socket 打开连接失败，请刷新二维码页面重新扫码",Toast.LENGTH_SHORT).show();
                onSocketDisconnectCallback();
            }
            return false;
        }else {
            // Reuses the existing instance and only calls start again; the given listener is not
            // registered in this branch.
            LogUtil.e(TAG, "openSocket:invoke:" + mWsUrl);
            try {
                mStartMethod.invoke(mSocketInstance);
                return true;
            } catch (Exception e) {
                LogUtil.e(TAG, "Socket打开失败：" + e.toString());
                Toast.makeText(AppState.getInstance().getGlobalContext(),"Socket 打开连接失败，请刷新二维码页面重新扫码",Toast.LENGTH_SHORT).show();
                onSocketDisconnectCallback();
            }
            return false;
        }
    }

    /**
     * 通过Socket发送消息，采用反射调用方法。
     *
     * @param message 发送的消息
     */
    public boolean sendMessage(String message){
        LogUtil.e(TAG, "sendMessageIn:"+message);
        // Returns false without sending unless the socket exists, is open and is in edit mode.
        if(!isReadyToSendMessage())return false;
        try {
            LogUtil.d(TAG, "sendMessage:"+message);
            mSendMessageMethod.invoke(mSocketInstance,message);
            return true;
        } catch (IllegalAccessException | InvocationTargetException e) {
            return false;
        }
    }

    /**
     * 向服务器发送截图消息
     * @return 操作结果
     */
    @TargetApi(8)
    public boolean sendScreenUpdate(){
        LogUtil.e(TAG, "sendScreenUpdate:");
        final byte[] screenshot = ScreenshotHelper.captureAllWindows(WindowHelper.getSortedWindowViews(), null);
        JSONObject msg = new JSONObject();
        try {
            msg.put("msgId", "screen_update");
            msg.put("screenshotWidth", ScreenshotHelper.getScaledWidth());
            msg.put("screenshotWidth", ScreenshotHelper.getScaledWidth());
            msg.put("screenshotHeight", ScreenshotHelper.getScaledHeight());
            // The bytes are Base64-encoded without line breaks and prefixed as a JPEG data URL, so
            // the receiver can use the string directly as an image source.
            msg.put("screenshot", "data:image/jpeg;base64," + Base64.encodeToString(screenshot, Base64.NO_WRAP));
            LogUtil.d(TAG,"向Debugger发送 screen_update：");
            return sendMessage(msg.toString());
        }catch (Exception e){
            LogUtil.d(TAG,"屏幕更新失败");
            return false;
        }
    }

    public boolean sentDebuggerInit(){
        LogUtil.d(TAG,"DebuggerInit");
        JSONObject msg = new JSONObject();
        GConfig config = GConfig.getInstance();
        AppState appState = AppState.getInstance();
        CircleManager circleManager = CircleManager.getInstance();
        // Only for the debugger: it needs a ready socket and a CircleManager with the debugger
        // enabled.
        if (!isReadyToSendMessage() || circleManager == null || !circleManager.isDebuggerEnabled()) return false;
        try {
            msg.put("msgId","client_info");
            msg.put("sdkVersion","2.4.5_76d52be6");
            msg.put("u",appState.deviceFactory().getDeviceId());
            msg.put("cs1",config.getAppUserId());
            // Nested try, so a failure reading SIM data, for example with no foreground activity,
            // only leaves out "locate" and the rest of the message is still sent.
            try {
                JSONObject locate = new JSONObject();
                TelephonyManager tm = (TelephonyManager) AppState.getInstance().getForegroundActivity().getSystemService(Context.TELEPHONY_SERVICE);
                String simCountryIso = tm.getSimOperator();
                // getSimOperator gives MCC followed by MNC, so "46001" becomes "460-01"; values of
                // three characters or fewer leave locate as an empty object.
                if (!TextUtils.isEmpty(simCountryIso) && simCountryIso.length() > 3) {
                    simCountryIso = new StringBuffer(simCountryIso).insert(3, '-').toString();
                    locate.put("countryCode", simCountryIso);
                }
                msg.put("locate",locate);
            }catch (Exception e){
                LogUtil.e(TAG,"位置信息错误");
            }

            JSONObject device = new JSONObject();
            device.put("appVersion",GConfig.sAppVersion);
            device.put("appChannel",config.getChannel());
            JSONObject size = new JSONObject();
            size.put("w",ScreenshotHelper.getScaledWidth());
            size.put("h",ScreenshotHelper.getScaledHeight());
            device.put("screenSize",size);
            device.put("os","Android");
            device.put("osVersion",android.os.Build.VERSION.SDK_INT);
            device.put("deviceBrand",android.os.Build.BRAND);
            device.put("deviceType",android.os.Build.TYPE);
            device.put("deviceModel",android.os.Build.MODEL);
            msg.put("device",device);

            msg.put("page",appState.getPageName());
            // org.json removes a key when put with null, so referralPage does not appear in the
            // sent JSON.
            msg.put("referralPage",null);
            msg.put("ppl",appState.getPeopleVariable());
            // The page variable is added only while an activity is in the foreground.
            if(appState.getForegroundActivity() != null) {
                msg.put("pvar", appState.getPageVariable());
            }
            msg.put("evar",appState.getConversionVariable());

            LogUtil.d(TAG,"向Debugger发送 client_info：");
            return sendMessage(msg.toString());
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.d(TAG,"DebuggerInit 失败:"+e.getMessage());
        }
        return false;
    }




    public static boolean isReadyToSendMessage(){
        // Short-circuit order means isOpen and isInEditMode run only when an instance and a socket
        // exist.
        return getInstance() != null && getInstance().mSocketInstance != null && getInstance().isOpen() && getInstance().isInEditMode();
    }

    public boolean isOpen(){
        if(mSocketInstance == null)
            return false;
        try{
            // Any failure, including a missing method handle or a non-Boolean result, counts as
            // not open.
            return  (Boolean) mIsOpenMethod.invoke(mSocketInstance);
        }catch (Exception e ){
            return false;
        }
    }

    public boolean isInEditMode(){
        // No null check here; a null instance makes invoke throw, and the catch turns that into
        // false.
        try{
            return  (Boolean) mIsEditModeMethod.invoke(mSocketInstance);
        }catch (Exception e ){
            return false;
        }
    }

    public void start(){
        try{
            // Errors are swallowed, so callers get no sign that start failed.
            mStartMethod.invoke(mSocketInstance);
        }catch (Exception e ){
        }
    }

    public void stop(){
        LogUtil.d(TAG,"stop");
        try{
            if(mSocketInstance!=null) {
                // After stop succeeds, the instance is nulled so the next openSocket builds a new
                // one, and listeners are cleared, so they must be added again. If stop throws,
                // both stay unchanged.
                mStopMethod.invoke(mSocketInstance);
                mSocketInstance = null;
                circleSocketListeners.clear();
            }
        }catch (Exception e ){

        }
    }

    private CircleSocketCenter(Class SocketClass) {
        LogUtil.d(TAG,"Socket Init");
        try {
            // Looked up by exact declared signature; setAccessible lets a non-public constructor
            // be used.
            mSocketConstructor = SocketClass.getDeclaredConstructor(String.class,String.class,String.class,String.class,Runnable.class,Runnable.class,Runnable.class);
            mSocketConstructor.setAccessible(true);
            mIsEditModeMethod = SocketClass.getDeclaredMethod("isInEditMode");
            mIsOpenMethod = SocketClass.getDeclaredMethod("isOpen");
            mSendMessageMethod = SocketClass.getDeclaredMethod("sendMessage",String.class);
            mStartMethod = SocketClass.getDeclaredMethod("start");
            mStopMethod = SocketClass.getDeclaredMethod("stop");
            mSetVersionInfo = SocketClass.getDeclaredMethod("setVersionInfo",String.class,String.class);

            editorReadyCallback = new Runnable() {
                @Override
                public void run() {
                    onSocketEditReadyCallBack();
                }
            };

            disconnectCallback = new Runnable() {
                @Override
                public void run() {
                    onSocketDisconnectCallback();
                }
            };

            errorCallback = new Runnable() {
                @Override
                public void run() {
                    onSocketErrorCallback();
                }
            };

            // Created last, so it exists only when every lookup above succeeded; otherwise it
            // stays null.
            circleSocketListeners = new HashMap<>();
        } catch (Exception e) {
            LogUtil.e(TAG,"plugin 类加载错误");
        }
    }


    /**
     * The screenshot goes out before listeners are told, so the receiver has a first frame at
     * once.
     */
    private void onSocketEditReadyCallBack(){//编辑模式就绪：发送第一帧截屏
        //发送第一帧截屏
        sendScreenUpdate();
        LogUtil.d(TAG,"onSocketEditReadyCallBack");
        // Every registered listener is called, in HashMap order, which has no fixed sequence.
        for(String type:circleSocketListeners.keySet()) {
            circleSocketListeners.get(type).onSocketEditReadyCallBack();
        }
    }

    /**
     * Public, so openSocket's failure paths and outside code can also trigger the disconnect
     * fan-out.
     */
    public void onSocketDisconnectCallback(){//通知所有监听器连接断开
        LogUtil.d(TAG,"onSocketDisconnectCallback");
        for(String type:circleSocketListeners.keySet()) {
            circleSocketListeners.get(type).onSocketDisconnectCallback();
        }
    }

    public void onSocketErrorCallback(){//通知所有监听器连接出错
        LogUtil.d(TAG,"onSocketErrorCallback");
        for(String type:circleSocketListeners.keySet()) {
            circleSocketListeners.get(type).onSocketErrorCallback();
        }
    }
}
