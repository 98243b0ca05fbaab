/*
 * Supplies one shared HeaderConfig whose getUserAgent builds a User-Agent from the device's Build
 * fields on first use and returns the cached string after that. getInstance reads the companion's
 * synchronized lazy, which reads Holder's lazy, so both paths end at one HeaderConfig built once.
 * The cached string lives in the companion, so every caller shares it rather than each instance
 * holding its own.
 */
package com.brivelin.sixfootMax.base.net.http.config

import android.os.Build

/**
 * @Description: 请求头配置管理类 - 单例模式
 *
 * 负责管理和提供HTTP请求头的配置信息，特别是User-Agent
 */
class HeaderConfig private constructor() {

   // 请求头信息配置
   companion object {
      // 静态变量用于缓存userAgent
      private var userAgent: String = ""

      // 由Lazy支持的单例实例
      private val instanceLazy: Lazy<HeaderConfig> =
         lazy(LazyThreadSafetyMode.SYNCHRONIZED) { createInstance() }

      // 获取单例实例的便捷方法
      @JvmStatic
      fun getInstance(): HeaderConfig {
         return instanceLazy.value
      }

      // 创建实例的方法
      private fun createInstance(): HeaderConfig {
         return Holder.getInstance()
      }
   }

   /**
    * 静态内部Holder类，实现被动初始化的单例模式
    *
    * - 使用lazy初始化
    * - 利用类加载的延迟特性
    */
   private object Holder {
      val lazyInstance: Lazy<HeaderConfig> = lazy { createInstance() }

      /**
       * 返回唯一的实例
       */
      fun getInstance(): HeaderConfig {
         return lazyInstance.value
      }

      /**
       * 创建HeaderConfig实例
       */
      private fun createInstance(): HeaderConfig {
         return HeaderConfig()
      }
   }

   /**
    * 获取User-Agent字符串
    *
    * @return 当前请求使用的User-Agent字符串
    */
   fun getUserAgent(): String {
      // 如果userAgent为空，则重新构建
      if (userAgent.isEmpty()) {
         // An empty string marks the value as not yet built, so the Build fields are read and
         // joined only on the first call.
         userAgent = buildUserAgent()
      }
      return userAgent
   }

   /**
    * 构建User-Agent字符串
    *
    * 根据应用名称和设备信息构建User-Agent
    * 格式: "OkHttp (应用名称 ; Android版本; 设备品牌 设备型号; API级别)"
    *
    * @return 构建好的User-Agent字符串
    */
   private fun buildUserAgent(): String {
      val builder = StringBuilder()
      // 应用名称
      builder.append("OkHttp (SampleApp ; ")

      // Android系统版本
      builder.append("Android ").append(Build.VERSION.RELEASE).append("; ")

      // 设备品牌和型号
      builder.append(Build.BRAND).append(" ").append(Build.MODEL).append("; ")

      // API级别信息
      builder.append("API ").append(Build.VERSION.SDK_INT)

      builder.append(")")
      // Example: release 13, brand b, model m and SDK 33 give "OkHttp (SampleApp ; Android 13; b
      // m; API 33)".
      return builder.toString()
   }
}
