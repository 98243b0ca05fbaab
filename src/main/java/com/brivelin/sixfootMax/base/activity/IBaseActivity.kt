/*
 * Supplies the shared startup, font-scale and input handling for the app's activities. onCreate
 * drops saved fragment state, then calls either handleInvalidStatus or initContent, so subclasses
 * fill in only those two hooks. Exceptions thrown by back and key handling are swallowed, and
 * onDestroy clears keyboard references and pending toasts.
 */
package com.brivelin.sixfootMax.base.activity

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.KeyEvent

import androidx.appcompat.app.AppCompatActivity

import com.brivelin.sixfootMax.utils.AppStatusManager
import com.brivelin.sixfootMax.utils.KeyboardHelper
import com.brivelin.sixfootMax.utils.ToastHelper

/**
 * Base Activity 基类
 */
abstract class IBaseActivity : AppCompatActivity() {

    private val fragmentsStateKey = "android:support:fragments"

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        // 不保存界面状态
    }

    /**
     * 初始化界面View和变量
     * @param savedInstanceState Bundle?
     */
    protected abstract fun initContent(savedInstanceState: Bundle?)

    protected abstract fun handleInvalidStatus()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Clears the entry under fragmentsStateKey before super.onCreate reads the bundle, so
        // previously saved fragments are not recreated from it.
        savedInstanceState?.putParcelable(fragmentsStateKey, null)
        super.onCreate(savedInstanceState)

        // 应用状态为 -1 时交由子类处理，不初始化界面
        if (AppStatusManager.instance.status == -1)  {
            // When the status is -1, initContent is never called, so subclasses must not assume
            // their views are set up in this case.
            handleInvalidStatus()
            return
        }

        initContent(savedInstanceState)
    }

    override fun onBackPressed() {
        try {
            super.onBackPressed()
        } catch (e: Exception) {
            // 忽略回退时的异常
        }


    }

    override fun getResources(): Resources? {
        val res = super.getResources()
        val config = res.configuration
        // Any scale other than 1.0, for example 1.3 from a larger system font, applies a default
        // Configuration, which puts fontScale back at 1.0.
        if (config?.fontScale != 1.0f) {//非默认值
            val newConfig = Configuration()
            newConfig.setToDefaults() //设置默认
            res.updateConfiguration(newConfig, res.displayMetrics)
        }
        return res
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (newConfig.fontScale != 1.0f) {
            // Called only for its side effect of resetting the font scale before the base class
            // handles the change.
            getResources()
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        try {
            return super.onKeyDown(keyCode, event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when the base class threw; false reports the key as not handled.
        return false
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        try {
            return super.dispatchKeyEvent(event)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun onDestroy() {
        KeyboardHelper.fixSoftInputLeaks(this)
        super.onDestroy()
        //结束Activity时，取消弹框
        ToastHelper.cancelToasts()
    }

}
