package com.brivelin.sixfoot.utils;

/**
 * Log相关的方法，目前均不输出任何日志
 */
public class LogAbout {

	//--<基本的日志管理，定义了不同的日志级别
	/**
	 * 信息
	 */
	public static void logInfo(String tag,String msg)
	{
	}
	
	/**
	 * 警告
	 */
	public static void logWarning(String tag,String msg)
	{
	}
	
	/**
	 * 错误
	 */
	public static void logError(String tag,String msg)
	{
	}
	
	/**
	 * 调试
	 */
	public static void logDebug(String tag,String msg)
	{
	}
	// 基本的日志管理，定义了不同的日志级别 -->
}
