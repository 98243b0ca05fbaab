/*
 * Writes text to a new, uniquely named .log file in the exception log directory, creating that
 * directory when it is missing. Setting enabled to false turns writing off, and calls are
 * synchronized on the class, so only one runs at a time.
 */
package com.brivelin.sixfoot.maps.utils;

import android.util.Log;

import com.brivelin.common.MyConstants;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.UUID;

/**
 * 结合一个file的log日志类
 * 
 */
public class LogFile{
	
	public static boolean enabled = true;

	public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public static synchronized void appendToLogFile(String text,String type)
	{
		Log.d("LogFile", "LogFile-----------");
		if (!enabled) {
			return;
		}
		File appDir = new File(MyConstants.exceptionLogDir);
		if (!appDir.exists()) {
			appDir.mkdirs();
			Log.d("LogFile", "File root create");
		}
		Log.d("LogFile", "File root created");
		// Each call creates a fresh file named by a UUID with its hyphens removed, which is 32 hex
		// characters plus .log, so calls never append to one another.
		File logFile = new File(MyConstants.exceptionLogDir, UUID.randomUUID().toString().replaceAll("-", "")+".log");
		// BufferedWriter for performance, true to set append to file flag
		FileWriter writer = null;
		try
		{
			writer = new FileWriter(logFile, true);
			BufferedWriter buf = new BufferedWriter(writer);
			buf.append(text + "\n");
			// Closing the buffered writer flushes the text into the file. The finally block then
			// closes the underlying writer again.
			buf.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}finally{
			if(writer != null){
				try
				{
					writer.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	

}
