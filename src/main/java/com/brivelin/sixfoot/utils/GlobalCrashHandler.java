/*
 * Installs a process-wide handler for uncaught exceptions that shows the exception message in a
 * long Toast. It then passes the exception to the default handler that was installed before it.
 * init installs the handler and saves the earlier one.
 */
package com.brivelin.sixfoot.utils;

import android.app.Application;
import android.widget.Toast;

import com.brivelin.sixfoot.SixfootApp;

public class GlobalCrashHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的UncaughtException处理类

    private static GlobalCrashHandler instance;

    private Application application;

    /**
     * 获取CrashHandler实例 ,单例模式
     */
    public static GlobalCrashHandler getInstance() {
        // Created lazily on the first call and reused afterwards.
        if (instance == null) {
            instance = new GlobalCrashHandler();
        }
        return instance;
    }

    public void init(Application application) {
        this.application = application;

        // The earlier handler is saved before being replaced, so uncaughtException can still pass
        // the crash on; if none was set, it stays null and the exception stops here.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * 这个是最关键的函数，当程序中有未被捕获的异常，系统将会自动调用#uncaughtException方法 参数为抛出的异常，可以通过该对象获取一些异常信息
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // After the local notice, the saved handler is always reached so the process ends and
        // reports as usual.
        try {
            handleException(ex);
        } finally {
            if (defaultHandler != null) {
                // 交给系统默认的异常处理器继续处理
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }

    /**
     * 自定义错误处理，以Toast显示异常信息.
     */
    private boolean handleException(Throwable ex) {
        // A null throwable shows nothing; otherwise the message, which getMessage may return as
        // null, is shown through the application context.
        if (ex == null) {
            return false;
        }

        final String msg = ex.getMessage();

        Toast.makeText(SixfootApp.getContext(), msg, Toast.LENGTH_LONG).show();
        return true;
    }
}
