/*
 * Gives view-binding activities a shared shell: the binding's root becomes the content view,
 * ImmersionBar styles the status and navigation bars after the superclass's onCreate, and
 * view-model UI events become toasts and error tips through the delegated TipDelegateImpl. Bar
 * settings flow from the open color and font properties, through the public wrappers, into
 * applyImmersionBar, which configureImmersionBar calls unless a subclass overrides it. On destroy
 * the binding is cleared, then releaseResources and dismissTip run.
 */
package com.brivelin.sixfootMax.base.activity

import android.content.Intent
import android.os.Bundle
import android.os.Process
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.viewbinding.ViewBinding
import com.brivelin.sixfoot.R
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.brivelin.sixfootMax.base.ext.TipDelegate
import com.brivelin.sixfootMax.base.ext.TipDelegateImpl
import com.brivelin.sixfootMax.base.ext.finishOrBack
import com.brivelin.sixfootMax.base.ext.getContentView
import com.brivelin.sixfootMax.base.net.response.IResponseError
import com.brivelin.sixfootMax.base.viewmodel.BaseMaxViewModel
import com.brivelin.sixfootMax.utils.ToastHelper
import kotlin.system.exitProcess

abstract class BaseBindingProviderActivity<VB : ViewBinding, VM : BaseMaxViewModel> : BaseMaxActivity<VM>(), TipDelegate by TipDelegateImpl() {

    var binding: VB? = null
    open var statusBarView: View? = null
    open var barReady = false

    /**
     * Read on each initImmersionBar call; overriding it to false skips all bar setup,
     * configureImmersionBar included.
     */
    open val isImmersionEnabled = true

    @get:ColorRes
    open val navigationBarColorRes: Int get() = R.color.Y0
    @get:ColorRes
    open val statusBarColorRes: Int get() = R.color.Y0
    open val isStatusBarDarkFont: Boolean get() = true
    open val isNavigationBarDarkIcon: Boolean get() = true

    /**
     * These wrappers forward to the open properties, so a subclass override is what
     * applyImmersionBar and applyNavigationBar hand to ImmersionBar.
     */
    @get:ColorRes
    val statusBarColor: Int get() = statusBarColorRes
    @get:ColorRes
    val navigationBarColor: Int get() = navigationBarColorRes
    val statusBarDarkFont: Boolean get() = isStatusBarDarkFont
    val navigationBarDarkIcon: Boolean get() = isNavigationBarDarkIcon


    /**
     * configureImmersionBar must run before init(), since ImmersionBar applies its collected
     * settings when init is called.
     */
    fun initBar(bar: ImmersionBar) {
        configureImmersionBar(bar)
        bar.init()
    }

    override fun initContentView() {
        // The binding stays in binding until onDestroy sets it back to null, so reading it through
        // !! after destruction throws.
        binding = createBinding(layoutInflater)
        setContentView(binding!!.root)
    }

    /**
     * Modal loading messages from the view model are dropped unless a subclass overrides this.
     */
    override fun showLoading(message: String?) {
    }

    override fun showErrorToast(message: String) {
        showToast(message, this)
    }

    override fun showErrorDialog(message: String) {
        showErrorTip(this, message)
    }


    private fun initImmersionBar() {
        if (isImmersionEnabled) {
            // FLAG_SHOW_BAR keeps both bars visible; each call reconfigures and reinitializes,
            // which is how refreshImmersionBar reapplies changed properties.
            val bar = ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR)
            initBar(bar)
        }
    }


    abstract fun createBinding(inflater: LayoutInflater): VB


    abstract fun setupViews()



    open fun configureImmersionBar(immersionBar: ImmersionBar) {
        applyImmersionBar(immersionBar)
    }


    open fun isKeyboardEnabled(): Boolean = false


    open fun getKeyboardMode(): Int = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
            WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN

    fun immersionStatusView(view: View?) {
        ImmersionBar.setStatusBarView(this, view)
    }

    fun applyImmersionBar(immersionBar: ImmersionBar) {
        immersionBar.statusBarColor(statusBarColor)
        immersionBar.statusBarDarkFont(statusBarDarkFont)
        immersionBar.navigationBarColor(navigationBarColor)
        immersionBar.navigationBarDarkIcon(navigationBarDarkIcon)
        immersionBar.fitsSystemWindows(true)

        val isEnabled = isKeyboardEnabled()

        immersionBar.keyboardEnable(
            isEnabled,
            getKeyboardMode()
        )

    }

    /**
     * Sets only the font, navigation color and icon, leaving status bar color, fitsSystemWindows
     * and keyboard handling alone, and does not call init.
     */
    fun applyNavigationBar(immersionBar: ImmersionBar) {
        immersionBar.statusBarDarkFont(statusBarDarkFont)
        immersionBar.navigationBarColor(navigationBarColor)
        immersionBar.navigationBarDarkIcon(navigationBarDarkIcon)
    }

    fun refreshImmersionBar() {
        initImmersionBar()
    }

    // Relaunches the launcher activity in a fresh task and kills the current process
    override fun handleInvalidStatus() {
        val intent =
            packageManager.getLaunchIntentForPackage(packageName)
        if (intent != null) {
            try {
                intent.flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                // Passing 0,0 around finishing and starting suppresses the animation of both the
                // closing and the relaunched screen.
                overridePendingTransition(0, 0)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                finishOrBack(true)
                overridePendingTransition(0, 0)
                // The relaunch is issued before killProcess and exitProcess end this process; with
                // no launch intent nothing happens.
                startActivity(intent)
                overridePendingTransition(0, 0)
                val currentPid = Process.myPid()
                Process.killProcess(currentPid)
                exitProcess(0)
            } catch (e: Exception) {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs after super.onCreate, so the bars are set up once the superclass has created
        // the content view.
        super.onCreate(savedInstanceState)
        initImmersionBar()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
        releaseResources()
        dismissTip()
    }

    override fun releaseResources() {
    }

    override fun disposeNetErrors(
        e: IResponseError?,
        finish: (() -> Unit)?
    ): Boolean {
        return showResponseError(this, null, e, finish)
    }

    override fun shouldRestart(intent: Intent?, extras: Bundle?): Boolean {
        return false
    }

    override fun initListeners() {
    }

    override fun showNetError(e: IResponseError?) {
        getContentView()?.let {
            // A toast shows only when getContentView() is non-null; error 404 shows the message
            // followed by 404, while a null error, as observeUiEvents passes, becomes 0 and gives
            // the plain message.
            val errorCode = e?.errorCode ?: 0
            ToastHelper.showPrimaryToast(this,
                if (errorCode > 100) "网络异常  $errorCode" else "网络异常")
        }
    }

}
