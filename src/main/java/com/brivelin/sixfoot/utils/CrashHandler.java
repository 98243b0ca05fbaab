/*
 * Installs itself as the JVM default uncaught-exception handler and remembers the previous one. On
 * a crash, handleException fills a Properties set with version info, every Build field and the
 * stack trace, then writeReport appends it to a per-day file in the crash-log directory. The
 * handler then pauses, closes the Realm, stops the record service, may restart it, and kills the
 * process. init must be called first so the application is set. cleanupReports deletes files
 * ending in the report suffix from the application's internal files directory.
 */
package com.brivelin.sixfoot.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.format.Time;
import android.util.Log;

import com.obverio.maps.applib.utils.FilePathUtils;
import com.brivelin.sixfoot.SixfootApp;
import com.brivelin.sixfootPro.realm.SixfootRealm;
import com.brivelin.sixfootPro.utils.RecordHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
	/**
	 * Only gates logging.
	 */
	public static final boolean DEBUG = true;
	public static final String TAG = "crash";
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
	
	private static final String VERSION_NAME_KEY = "versionName";
	private static final String VERSION_CODE_KEY = "versionCode";
	private static final String STACK_TRACE_KEY = "STACK_TRACE";
	private static final String REPORT_SUFFIX = ".cr";
	private static final long CRASH_SLEEP_MS = 1000;
	
	/**
	 * Created on the first getInstance call.
	 */
	private static CrashHandler instance;
	
	private Application application;
	private Thread.UncaughtExceptionHandler defaultHandler;
	/**
	 * Shared across crashes; cleared at the start of each handleException so a report holds only
	 * the current crash.
	 */
	private final Properties reportProperties = new Properties();
	
	private CrashHandler(){}
	
	public static CrashHandler getInstance(){
		if(instance == null){
            instance = new CrashHandler();
        }
		
		return instance;
	}
	
	public void init(Application application){
		this.application = application;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Delegates only when handleException declines, which happens only for a null throwable,
		// and a previous handler exists; every other case runs the shutdown steps below.
		if(!handleException(ex) && defaultHandler != null){
			defaultHandler.uncaughtException(thread, ex);
		}else{
			try {
				Thread.sleep(CRASH_SLEEP_MS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			if(!SixfootRealm.getInstance().getRealm().isClosed()){
				SixfootRealm.getInstance().getRealm().close();
			}

			SixfootApp.getInstance().stopRecordService();
			// Starts at 1 so that if getRecordStatus throws IllegalArgumentException, the service
			// is not restarted.
			byte resumeState = 1;
			try{
				resumeState = RecordHelper.getRecordStatus();
			}catch (IllegalArgumentException e){
				e.printStackTrace();
			}

			// 崩溃前正在记录轨迹时重新启动记录服务
			if(resumeState == 2){
				SixfootApp.getInstance().startRecordService();
			}

			// Nothing after these two calls runs; the process ends here.
			Process.killProcess(Process.myPid());
			System.exit(0);
		}
	}
	
	/**
	 * Kills the process of each running instance of the given service class, but only when it is
	 * not running in the foreground.
	 */
	private void killServiceProcesses(Activity activity, Class<?> clazz){
		ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
		for(ActivityManager.RunningServiceInfo info : services){
			if(clazz.getName().equals(info.service.getClassName())){
				if(!info.foreground){
					Process.killProcess(info.pid);
				}
			}
		}
	}
	
	private boolean handleException(Throwable ex){
		if(ex == null){
			if(DEBUG){
				Log.w(TAG, "handleException --- ex==null");
			}
			return false;
		}
		
		if(DEBUG) Log.e(TAG, "uncaughtException", ex);
		
		reportProperties.clear();
		collectDeviceInfo(application);
		writeReport(ex);
		
		return true;
	}
	
	public void cleanupReports(){
        deleteReportFiles(application);
    }
	
	private void deleteReportFiles(Application app) {
        String[] reportFiles = listReportFiles(app);
        if (reportFiles != null && reportFiles.length > 0) {
            // The TreeSet sorts the names and drops duplicates, so files are deleted in
            // lexicographic order, each passed to onDeleteReport first.
            TreeSet<String> sortedFiles = new TreeSet<>();
            sortedFiles.addAll(Arrays.asList(reportFiles));

            for (String fileName : sortedFiles) {
                File reportFile = new File(app.getFilesDir(), fileName);
                onDeleteReport(reportFile);
                reportFile.delete();

            }
        }
    }
	
	private String[] listReportFiles(Application app) {
        // list returns null when the directory cannot be read, which the check at 268 handles.
        return app.getFilesDir().list(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return isReportFile(dir, name);
            }
        });
    }

    private static boolean isReportFile(File dir, String fileName) {
        return fileName.endsWith(REPORT_SUFFIX);
    }
	
	/**
	 * Has no body, so deletion goes ahead with no per-file handling.
	 */
	private void onDeleteReport(File reportFile) {
		
	}
	
	private String writeReport(Throwable throwable) {
		StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        // printStackTrace includes the cause chain.
        throwable.printStackTrace(printWriter);
        String stackTrace = stringWriter.toString();
        printWriter.close();

        reportProperties.put(STACK_TRACE_KEY, stackTrace);
        
        try{
        	 // Uses the time-zone id "GMT+8" for the date parts below.
        	 Time time = new Time( "GMT+8" );
        	 time.setToNow();
	        
        	 // Time.month is zero-based, so month 0 with monthDay 5 gives "-1-5" with no zero
        	 // padding; all crashes on one day go to one file because it is opened in append mode.
        	 String reportFileName = "crash-" +time.year +"-" + (time.month+1) + "-" + time.monthDay +REPORT_SUFFIX;
	        
	        File f = new File(FilePathUtils.getCrashLogDir());
	        System.out.println("-------------------f =" +f + " .... "+ f.exists());
	        // If mkdirs fails, the exists check below skips writing, yet the file name is still
	        // returned.
	        if(!f.exists()){
	        	f.mkdirs();
	        }
	        
	        if(f.exists()){
	        	FileOutputStream foutStream = new FileOutputStream( new File(f, reportFileName), true);
		        // store writes the given comment line, a timestamp line, then one key=value line
		        // per entry.
		        reportProperties.store(foutStream, "###"+DateTimeUtils.formatDateTime(new Date(System.currentTimeMillis())) + "###");
		        foutStream.flush();
		        foutStream.close();
	        }

	        return reportFileName;
        }catch(Exception e){
        	Log.e(TAG, "an error occured while writing report file...", e);  
        }
        
        // Reached only when creating or writing the file threw.
        return null;
	}
	
	public void collectDeviceInfo(Application app){
		try {
            PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);

            if (pi != null) {
                // versionName can be null, so a placeholder is stored instead.
                String versionName = (pi.versionName == null) ? "not set" : pi.versionName;
                reportProperties.put(VERSION_NAME_KEY, versionName);
                reportProperties.put(VERSION_CODE_KEY, "" + pi.versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Error while collect package info", e);
        }

        // Reflects over Build's declared fields; get(null) succeeds for its static fields, and a
        // field that fails is logged and skipped.
        for (Field field : Build.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                reportProperties.put(field.getName(), "" + field.get(null));
            } catch (Exception e) {
                Log.e(TAG, "Error while collect crash info", e);
            }
        }
	}
}
