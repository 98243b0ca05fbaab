package com.brivelin.sixfoot.utils;

import android.app.Application;
import android.widget.Toast;

import com.brivelin.sixfoot.SixfootApp;

public class CrashHandler2 implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler;
	private static CrashHandler2 instance;
	private Application application;
	
	/**
	 * Installs this as the default handler for all threads. The previous default is kept for
	 * delegation.
	 */
	public void init(Application application){
		this.application = application;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The previous handler is reached whenever it exists. Without one, a real exception only
		// shows its message in a long toast.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		} else if(ex != null){
			String errMsg = ex.getMessage();
			Toast.makeText(SixfootApp.getInstance2(), errMsg, Toast.LENGTH_LONG).show();
		}
	
		
	}

	public static CrashHandler2 getInstance(){
		if(instance == null){
			instance = new CrashHandler2();
		}
		
		return instance;
	}

	
}
