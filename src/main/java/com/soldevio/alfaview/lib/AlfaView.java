/*
 * Runs the connect and disconnect logic behind AlfaViewService and gives callers static helpers.
 * The static connect and disconnect write a "connect" flag to shared preferences and send a
 * command to AlfaViewService, which passes it to execute on the instance. execute binds through
 * AlfaRealApiManager and starts a one-second heartbeat. The heartbeat sends a status message,
 * tracks success in REAL_CONNECTED and asks the service to rebind when the binding is lost. State
 * lives in static atomics plus two preference files, and changes reach registered ConnectListeners
 * on the main thread. A package name written to external storage decides which app owns the link,
 * and an app that finds a different name there disconnects itself.
 */
package com.soldevio.alfaview.lib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

@SuppressLint("NewApi")
public class AlfaView {

    /**
     * 名
     */
    public static String APP_NAME = "示例眼镜";

    /**
     * 偏好名称
     */
    public static final String PREFERENCENAME = "ALFAVIEWSERVICE";

    /**
     * 监听器
     */
    private static final WeakHashMap<ConnectListener, Object> sListeners = new WeakHashMap<>();

    /**
     * 链接
     */
    private static final AtomicBoolean CONNECTED = new AtomicBoolean();

    /**
     * 真正链接
     */
    private static final AtomicBoolean REAL_CONNECTED = new AtomicBoolean();

    /**
     * 最后发送数据的时间
     */
    private static final AtomicLong LAST_SEND_DATA = new AtomicLong();

    /**
     * 服务对象
     */
    private WeakReference<AlfaViewService> mAlfaViewService;

    /**
     * 定时服务
     */
    private ScheduledExecutorService mScheduledExecutorService = null;

    /**
     * alfaapi管理类
     */
    private final AlfaRealApiManager mAlfaApiManager;

    /**
     * 处理
     */
    private Handler mHandler = new Handler();

    /**
     * 偏好存储
     */
    private static SharedPreferences preferences;

    /**
     * Passes the application context to the API manager because that singleton outlives this
     * service. The service itself is held weakly, so the heartbeat can tell when it has been
     * collected. This constructor also replaces the shared static preferences reference.
     */
    public AlfaView(AlfaViewService alfaViewService) {
        mAlfaApiManager = AlfaRealApiManager.getInstance(alfaViewService.getApplicationContext());
        mAlfaViewService = new WeakReference<>(alfaViewService);
        preferences = alfaViewService.getSharedPreferences(PREFERENCENAME, Context.MODE_PRIVATE);
    }

    /**
     * 获取服务
     *
     * @return
     */
    private AlfaViewService getAlfaViewService() {
        return mAlfaViewService != null ? mAlfaViewService.get() : null;
    }

    /**
     * 定时运行段
     */
    private void scheduleRun() {
        // Shuts down any earlier heartbeat first, so repeated CONNECT commands never leave two
        // executors running.
        cancelScheduleRun();

        mScheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // A fixed-rate task with no initial delay and a one-second period, run on its own worker
        // thread. Every listener notice and disconnect it triggers is posted to mHandler. mHandler
        // was created on the thread that built this object, which is the service's main thread in
        // onCreate.
        mScheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Log.e("AlfaView", "run");
                final AlfaViewService alfaViewService = getAlfaViewService();
                // If the service has been collected, the executor is stopped through the main
                // thread. This keeps cancelScheduleRun and the field it clears on that one thread.
                if (alfaViewService == null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            cancelScheduleRun();
                        }
                    });
                    return;
                }
                // Another app has written its package name to the shared file, or the file cannot
                // be read. This app clears its own connect flag and gives up the link.
                if (!AlfaView.isCurrentPackageName(alfaViewService)) {
                    preferences = alfaViewService.getSharedPreferences(PREFERENCENAME,
                            Context.MODE_PRIVATE);
                    preferences.edit().putBoolean("connect", false).commit();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            disconnect();
                            cancelScheduleRun();
                        }
                    });
                    return;
                }
                // Sends a heartbeat only if no send has been recorded in the last second.
                // sendData(Context, String) refreshes LAST_SEND_DATA on success, so real data
                // traffic suppresses the heartbeat. Example: after a recorded send at uptime 5000
                // ms, a tick at 5600 ms skips and a tick at 6100 ms sends, because 1100 > 1000.
                if (SystemClock.uptimeMillis() - LAST_SEND_DATA.get() > 1000) {
                    // The heartbeat is a single-quoted, JSON-like string carrying code 0 and
                    // APP_NAME.
                    int ret = mAlfaApiManager.sendData("{'code':'0','name':'" + APP_NAME + "'}");
                    if (ret != AlfaRealApiManager.CODE_OK) {
                        // 当获取不到数据的时候，直接停止服务
                        boolean conSuc = preferences == null ? false : preferences.getBoolean("connect", false);
                        // compareAndSet fires the change notice once per transition from really
                        // connected to not, rather than on every failed tick.
                        if (REAL_CONNECTED.compareAndSet(true, false)) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 通知监听器 有连接改变
                                    notifyListenerRealConnectChanged();
                                }
                            });
                        }

                        // Tears the link down only when three things hold: the connect preference
                        // is false, the binding is missing, and CONNECTED still says connected.
                        // While the preference is true, the loop keeps asking for a rebind
                        // instead.
                        if (!conSuc && ret == AlfaRealApiManager.CODE_NO_SERVICE && AlfaView.isConnectedUnsafe()) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    disconnect();
                                }
                            });
                        }

                        // 服务失联
                        if (ret == AlfaRealApiManager.CODE_NO_SERVICE) {
                            // 服务中断，重新链接
                            Intent intent = new Intent(alfaViewService.getApplicationContext(), AlfaViewService.class);
                            intent.putExtra(AlfaViewService.CMD, AlfaViewService.CONNECT);
                            // Any CODE_NO_SERVICE result sends CONNECT back to AlfaViewService. On
                            // the main thread, execute then resets CONNECTED, binds again and
                            // restarts this heartbeat.
                            alfaViewService.getApplicationContext().startService(intent);
                        }
                    } else {
                        // The first success after a failure flips REAL_CONNECTED back and sends a
                        // single notice.
                        if (REAL_CONNECTED.compareAndSet(false, true)) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 通知监听器 有连接改变
                                    notifyListenerRealConnectChanged();
                                }
                            });
                        }
                    }
                    System.out.println("alfaview call sendData ret=" + ret);
                }
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * 取消定时运行
     */
    private void cancelScheduleRun() {
        // shutdown lets a tick that is already running finish but prevents future ticks. Setting
        // the field to null marks that nothing is scheduled.
        if (mScheduledExecutorService != null) {
            mScheduledExecutorService.shutdown();
            mScheduledExecutorService = null;
        }
    }

    /**
     * 执行命令
     *
     * @param ret
     */
    void execute(String ret) {
        // CONNECT clears CONNECTED first, so connect() always issues a fresh bind, and then
        // restarts the heartbeat. Any value other than CONNECT or DISCONNECT is ignored, including
        // null from an intent without the extra.
        if (AlfaViewService.CONNECT.equals(ret)) {
            CONNECTED.set(false);
            connect();
            scheduleRun();
        } else if (AlfaViewService.DISCONNECT.equals(ret)) {
            disconnect();
            cancelScheduleRun();
        }
    }

    /**
     * 链接方法
     */
    private void connect() {
        Log.e("AlfaView connect", "" + CONNECTED.get());
        if (!CONNECTED.get()) {
            // Success here means only that the bind request was accepted. Both flags are set right
            // away, and the heartbeat later clears REAL_CONNECTED if sends fail. markBinded stores
            // the bind so that init can reconnect in a later process.
            if (mAlfaApiManager.registerApplication()) {
                // 更改连接情况
                CONNECTED.set(true);
                REAL_CONNECTED.set(true);
                markBinded(getAlfaViewService(), true);
                // 通知监听器已经连接服务
                notifyListenerConnected(true);
                // Setting the send clock now makes the first heartbeat tick skip. That gives
                // onServiceConnected about a second to deliver the service proxy.
                LAST_SEND_DATA.set(SystemClock.uptimeMillis());
                Log.e("AlfaView connect", "" + CONNECTED.get());
            } else {
                markBinded(getAlfaViewService(), false);
                // 通知监听器没有连接
                notifyListenerConnected(false);
            }
        }
    }

    /**
     * 断开连接
     */
    private void disconnect() {
        // Only a recorded connection is unbound and stops the hosting service, but listeners hear
        // about the disconnect either way. When onDestroy later runs DISCONNECT, CONNECTED is
        // already false, so that pass only repeats the listener notice.
        if (CONNECTED.get()) {
            mAlfaApiManager.unRegisterApplication();
            AlfaViewService alfaViewService = getAlfaViewService();
            if (alfaViewService != null)
                alfaViewService.stopSelf();
            // 更改连接情况
            CONNECTED.set(false);
            // Uses a null-safe marker, so this does nothing once the weakly held service has been
            // collected.
            markBinded(getAlfaViewService(), false);
        }
        // 通知断开连接了
        notifyListenerDisconnected();
    }

    /**
     * 通知监听器服务已经链接
     */
    private void notifyListenerConnected(boolean isBinded) {
        // Copies the listeners before iterating, so a callback can register or unregister without
        // a ConcurrentModificationException on the weak map. The other two notifiers follow the
        // same pattern.
        List<ConnectListener> listeners = new ArrayList<>();
        listeners.addAll(sListeners.keySet());
        for (ConnectListener listener : listeners) {
            listener.onConnected(isBinded);
        }
    }

    /**
     * 通知监听器服务已经断开
     */
    private void notifyListenerDisconnected() {
        List<ConnectListener> listeners = new ArrayList<>();
        listeners.addAll(sListeners.keySet());
        for (ConnectListener listener : listeners) {
            listener.onDisconnected();
        }
    }

    /**
     * 通知监听器 真实链接改变
     */
    private void notifyListenerRealConnectChanged() {
        List<ConnectListener> listeners = new ArrayList<>();
        listeners.addAll(sListeners.keySet());
        for (ConnectListener listener : listeners) {
            listener.onRealConnectChanged();
        }
    }

    /**
     * 是否是在主线程
     *
     * @return
     */
    public static boolean isMainThread() {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 注册连接监听
     */
    public static void registerListener(ConnectListener connectListener) {
        // Calls off the main thread or with null are silently ignored, which keeps the WeakHashMap
        // on one thread. Listeners are held weakly, so one that nothing else references can drop
        // out without being unregistered.
        if (isMainThread() && connectListener != null) {
            if (!sListeners.containsKey(connectListener)) {
                sListeners.put(connectListener, "");
            }
        }
    }

    /**
     * 注销连接监听
     */
    public static void unregisterListener(ConnectListener connectListener) {
        if (isMainThread() && connectListener != null) {
            sListeners.remove(connectListener);
        }
    }

    /**
     * 链接状态
     */
    private static int status = AlfaView.STATUS_DISCONNECTED;

    /**
     * 链接状态
     *
     * 连接中
     */
    public static final int STATUS_CONNECTING = 0;
    /**
     * 连接
     */
    public static final int STATUS_CONNECTED = 1;
    /**
     * 失联
     */
    public static final int STATUS_DISCONNECTED = -1;

    /**
     * 获取链接信息
     *
     * @param context
     * @return
     */
    public static int getStatus(Context context) {
        // A true connect preference upgrades any status except CONNECTING to CONNECTED and stores
        // the result. CONNECTING therefore survives until the fragment's timer or a listener
        // changes it. Example: stored DISCONNECTED with the preference true returns CONNECTED. Off
        // the main thread isConnected is false, so the stored status comes back unchanged.
        if (isConnected(context) && status != STATUS_CONNECTING) {
            status = STATUS_CONNECTED;
        }
        Log.e("AlfaView", "getStatus " + status);
        return status;
    }

    /**
     * 设置链接状态
     *
     * @param s
     */
    public static void setStatus(int s) {
        // Stores any int without checking it, and the next getStatus call may upgrade it.
        status = s;
    }

    /**
     * 测试是否链接
     *
     * @return true联系上手机服务，否则没有
     */
    public static boolean isConnectedUnsafe() {
        // Reads only the in-process flag that connect() sets, not the persisted preference, so it
        // can differ from isConnected.
        return CONNECTED.get();
    }

    /**
     * 测试是否链接
     *
     * @return true真正链接
     */
    public static boolean isRealConnectedUnsafe() {
        // True only while this process holds a bind and no heartbeat has failed since the last
        // success.
        return CONNECTED.get() && REAL_CONNECTED.get();
    }

    /**
     * 是否安装了体感助手
     *
     * @return true已安装
     */
    public static boolean isAlfaAssistantInstall(Context context) {
        PackageInfo pi = null;
        try {
            // Checks by package lookup whether the assistant app is installed. A missing package
            // throws NameNotFoundException, which just leaves pi null.
            pi = context.getPackageManager().getPackageInfo(
                    "com.alfareal.glassassistant", 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return pi != null;
    }

    /**
     * 测试是否链接
     *
     * @return true联系上手机服务，否则没有
     */
    public static boolean isConnected(Context context) {
        // Answers from the persisted connect preference, which records what the user last asked
        // for, not the live binding. Off the main thread it always returns false. It also replaces
        // the static preferences reference.
        if (isMainThread()) {
            preferences = context.getSharedPreferences(PREFERENCENAME,
                    Context.MODE_PRIVATE);
            boolean isConnect = preferences.getBoolean("connect", false);
            Log.e("AlfaView", "isConnected " + isConnect);
            return isConnect;
        }
        return false;
    }

    /**
     * 测试是否链接
     *
     * @return true联系上手机服务，否则没有
     */
    public static boolean isRealConnected(Context context) {
        return isConnected(context) && REAL_CONNECTED.get();
    }

    /**
     * 链接服务
     */
    @SuppressLint("NewApi")
    public static void connect(Context context) {
        Log.e("AlfaView", "startService connect " + 1);
        // Calls off the main thread do nothing. Otherwise it uses commit, which writes
        // synchronously, so the flag is stored before the service starts. It then claims the link
        // by writing this app's package name to the shared file and asks AlfaViewService to bind.
        if (isMainThread()) {
            preferences = context.getSharedPreferences(PREFERENCENAME,
                    Context.MODE_PRIVATE);
            preferences.edit().putBoolean("connect", true).commit();
            writePackageName(context);
            Log.e("AlfaView", "startService connect " + 2);
            Intent intent = new Intent(context, AlfaViewService.class);
            intent.putExtra(AlfaViewService.CMD, AlfaViewService.CONNECT);
            context.startService(intent);
        }
    }

    /**
     * 断开连接
     */
    @SuppressLint("NewApi")
    public static void disconnect(Context context) {
        Log.e("AlfaView", "startService disconnect " + 1);
        if (isMainThread()) {
            preferences = context.getSharedPreferences(PREFERENCENAME,
                    Context.MODE_PRIVATE);
            // Clears the flag before sending DISCONNECT. The shared package-name file is left
            // unchanged.
            preferences.edit().putBoolean("connect", false).commit();

            Log.e("AlfaView", "startService disconnect "+2);
            Intent intent = new Intent(context, AlfaViewService.class);
            intent.putExtra(AlfaViewService.CMD, AlfaViewService.DISCONNECT);
            context.startService(intent);
        }
    }

    /**
     * 初始化
     *
     * @param context
     */
    public static void init(Context context) {
        // 如果已经绑定，但是未连接，那么连接
        if (isBinded(context) && !isConnected(context)) {
            // Re-sends a connect request when a bind was recorded earlier but the connect
            // preference is false. Off the main thread isConnected is false and connect does
            // nothing.
            connect(context);
        }
    }


    /**
     * 数据类型-海拔
     */
    public static final String DATA_ALTITUDE = "DATA_ALTITUDE";
    /**
     * 数据类型-距离
     */
    public static final String DATA_DISTANCE = "DATA_DISTANCE";
    /**
     * 数据类型-时长
     */
    public static final String DATA_DURATION = "DATA_DURATION";
    /**
     * 数据类型-累计爬升
     */
    public static final String DATA_RISE = "DATA_RISE";
    /**
     * 数据类型-時間
     */
    public static final String DATA_CURRENTTIME = "DATA_CURRENTTIME";
    /**
     * 数据类型-温度
     */
    public static final String DATA_TEMPERATURE = "DATA_TEMPERATURE";
    /**
     * 数据类型-湿度
     */
    public static final String DATA_HUMIDITY = "DATA_HUMIDITY";
    /**
     * 数据类型-心率
     */
    public static final String DATA_HRM = "DATA_HRM";
    /**
     * 数据类型
     */
    public static final String DATA_SPEED = "DATA_SPEED";
    /**
     * 数据类型
     */
    public static final String DATA_CAD = "DATA_CAD";

    /**
     * 传送数据给客户端
     *
     * @param context
     * @param data
     */
    public static int sendData(Context context, String data) {
        Log.e("AlfaView", "1.0.2");
        int ret = 0;
        // Returns 0, the same value as CODE_OK, in three cases without sending: for null or empty
        // data, when the connect preference is false, and after giving up the link because another
        // app owns it.
        if (data == null || data.isEmpty())
            return ret;
        if (isConnected(context)) {
            // Reads the shared ownership file on every call, and a mismatch runs the full
            // disconnect path.
            if (!isCurrentPackageName(context)) {
                disconnect(context);
                return ret;
            }
            ret = AlfaRealApiManager.getInstance(context.getApplicationContext()).sendData(data);
            if (ret == AlfaRealApiManager.CODE_OK) {
                // Refreshes the send clock, so the heartbeat stays quiet while real data flows.
                LAST_SEND_DATA.set(SystemClock.uptimeMillis());
            } else {
                // A lost binding triggers a rebind request through the service. Other error codes
                // are only returned to the caller.
                if (ret == AlfaRealApiManager.CODE_NO_SERVICE) {
                    Intent intent = new Intent(context, AlfaViewService.class);
                    intent.putExtra(AlfaViewService.CMD, AlfaViewService.CONNECT);
                    context.startService(intent);
                }
            }
            Log.e("AlfaView", "sendData ret = " + ret);
        }
        return ret;
    }

    /**
     * 写入包名
     *
     * @param context
     * @return
     */
    private static boolean writePackageName(Context context) {
        try {
            // Stores this app's package name as one serialized String in a fixed file on external
            // storage. isCurrentPackageName in any app reads that file back, so the last app to
            // call connect(Context) owns the link. Any exception is caught and reported as false.
            String path = Environment.getExternalStorageDirectory() + "/AlfaReal";
            File fileDir = new File(path);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            File f = new File(path + "/AlfaSport");
            if (!fileDir.exists()) {
                fileDir.createNewFile();
            }
            String packageName = context.getPackageName();
            // FileOutputStream creates or truncates the file, so the previous owner's name is
            // replaced.
            FileOutputStream fos = new FileOutputStream(path + "/AlfaSport");
            try {
                ObjectOutputStream out = new ObjectOutputStream(fos);
                out.writeObject(packageName);
                Log.e("AlfaView", "writePackageName "+packageName);
                out.flush();
                out.close();
            } finally {
                fos.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 是否有运行包名
     *
     * @param context
     * @return
     */
    private static boolean isCurrentPackageName(Context context) {
        try {
            String path = Environment.getExternalStorageDirectory() + "/AlfaReal/AlfaSport";
            // Reads the name back with an ObjectInputStream that resolves only java.lang.String.
            // Any other class descriptor raises InvalidClassException, and proxy classes are
            // refused. Any failure, including a missing file, returns false, which every caller
            // treats as another app owning the link.
            FileInputStream fis = new FileInputStream(path);
            try {
            ObjectInputStream in = new ObjectInputStream(fis) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!String.class.getName().equals(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class");
                    }
                    return super.resolveClass(desc);
                }

                @Override
                protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
                    throw new InvalidClassException("unexpected proxy class");
                }
            };
            String name = (String) in.readObject();
            Log.e("AlfaView", "readPackageName "+name +" currentPackName "+context.getPackageName());
            // Compares against the package of the given context, so the same file gives a
            // different answer in each app.
            return name.equals(context.getPackageName());
            } finally {
                fis.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static final String PREFER_NAME = "com.aiglass.api.service.AlfaApiManager-Pref";

    /**
     * 是否链接过
     *
     * @return true标记已经链接，false没有
     */
    private static boolean isBinded(Context context) {
        // Uses a preference file separate from the connect flag. A null context counts as not
        // bound.
        return context != null && context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE).getBoolean("binded", false);
    }

    /**
     * 链接标记，当真实链接时，标记已经链接过，当解除绑定时取消标记
     *
     * @param binded true标记已经链接，false没有
     */
    private static void markBinded(Context context, boolean binded) {
        if (context != null) {
            // apply writes asynchronously, unlike the commit used for the connect flag.
            context.getSharedPreferences(PREFER_NAME, Context.MODE_PRIVATE).edit().putBoolean("binded", binded).apply();
        }
    }

    /**
     * 连接监听
     */
    public interface ConnectListener {

        /**
         * 通知监听器服务已经链接
         */
        void onConnected(boolean isBinded);

        /**
         * 通知监听器服务已经断开
         */
        void onDisconnected();

        /**
         * 通知真实链接
         */
        void onRealConnectChanged();
    }
}
