/*
 * Shows a confirm dialog before an app download, with the app's details and install, close and
 * retry buttons. The constructor inflates the layout, looks up the views and hooks up clicks.
 * onStart sizes the window by orientation, and show() loads the info. How the info is loaded
 * depends on the adapter class name: either a network request to the info URL or a direct lookup
 * from the config. Then showInfo writes the details into a scrollable text view. The outcome of
 * each click is passed back through the optional listener, and any callback is skipped when it is
 * null.
 */
package com.bradedex.sdk.utils

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.text.TextUtils
import android.text.util.Linkify
import android.util.Log
import android.util.Patterns
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import com.bradedex.base.DisplayUtils
import com.bradedex.base.R
import com.bradedex.common.core.crash.CrashManager
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.regex.Matcher
import kotlin.math.log10
import kotlin.math.pow
import org.json.JSONObject

class DownloadApkConfirmDialog(
    context: Context,
    private val clickListener: InternalConfirmDialogClickListener?,
    private val appDownloadConfig: AppDownloadConfig
) :
    Dialog(context, R.style.fK), View.OnClickListener {
    /**
     * The view fields are set once in initViews; later methods dereference them with !!, so the
     * layout must contain these ids.
     */
    private var closeButton: ImageView? = null
    private var installButton: Button? = null
    private var retryButton: Button? = null
    private var infoText: TextView? = null
    private var progressBar: ProgressBar? = null
    private var contentLayout: ViewGroup? = null

    /**
     * Read fresh from the current configuration on every call, so layout choices follow the
     * orientation at that moment.
     */
    private fun getOrientation(): Int {
        val configuration = context.resources.configuration
        return configuration.orientation
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A touch outside goes through cancel(), which also notifies the listener.
        setCanceledOnTouchOutside(true)
        initViews()
    }

    private fun initViews() {
        setContentView(R.layout.C)
        val root = findViewById<View>(R.id.O)
        // In an orientation that is neither portrait nor landscape, no background is set.
        if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            root.setBackgroundResource(R.drawable.aK)
        } else if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
            root.setBackgroundResource(R.drawable.aJ)
        }
        // apply runs only when the view is found, so a missing id leaves the field null with no
        // listener.
        closeButton = findViewById<ImageView?>(R.id.I)?.apply { setOnClickListener(this@DownloadApkConfirmDialog) }
        retryButton = findViewById<Button?>(R.id.N)?.apply { setOnClickListener(this@DownloadApkConfirmDialog) }
        installButton = findViewById<Button?>(R.id.J)?.apply { setOnClickListener(this@DownloadApkConfirmDialog) }
        progressBar = findViewById(R.id.M)
        contentLayout = findViewById(R.id.K)
        initInfoView()
    }

    /**
     * The TextView is wrapped in a ScrollView so that long info text, such as a long permission
     * list, can scroll inside the fixed-size container.
     */
    private fun initInfoView() {
        val infoLayout = findViewById<FrameLayout>(R.id.L)
        infoText = TextView(context)
        val scrollView = ScrollView(context)
        scrollView.addView(infoText)
        infoLayout.addView(scrollView)
    }

    private fun showRetryLayout() {
        progressBar!!.visibility = View.GONE
        contentLayout!!.visibility = View.GONE
        retryButton!!.visibility = View.VISIBLE
    }

    private fun showContentLayout() {
        progressBar!!.visibility = View.GONE
        retryButton!!.visibility = View.GONE
        contentLayout!!.visibility = View.VISIBLE
    }

    fun showInstallLabel() {
        installButton!!.text = "立即安装"
    }

    /**
     * Back presses and outside touches arrive here, so onCancel fires after the dialog has been
     * cancelled.
     */
    override fun cancel() {
        super.cancel()
        clickListener?.onCancel()
    }

    override fun onClick(view: View) {
        // Close notifies the listener and then calls dismiss(), which does not go through
        // cancel(), so onCancel fires once.
        if (view === closeButton) {
            clickListener?.onCancel()
            dismiss()
        } else if (view === installButton) {
            clickListener?.onInstall(appDownloadConfig)
            dismiss()
        } else if (view === retryButton) {
            // Retry runs the same load path as show(), using the stored config.
            loadInfo(appDownloadConfig.appInfoUrl, appDownloadConfig.adapterClassName)
        }
    }

    override fun onStart() {
        try {
            val screenSize = DisplayUtils.getScreenSize()
            val screenHeight = DisplayUtils.dpToPx(screenSize.height.toInt())
            val screenWidth = DisplayUtils.dpToPx(screenSize.width.toInt())
            // Clearing the decor padding lets the window reach the exact size set below.
            window!!.decorView.setPadding(0, 0, 0, 0)
            val lp = window!!.attributes
            // Portrait gives a full-width sheet at the bottom; landscape gives a full-height panel
            // on the right. For example, a computed screen height of 2000 gives a portrait height
            // of 1200.
            if (getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = (screenHeight.toDouble() * 0.6).toInt()
                lp.gravity = Gravity.BOTTOM
                lp.windowAnimations = R.style.fJ
            } else if (getOrientation() == Configuration.ORIENTATION_LANDSCAPE) {
                lp.width = (screenWidth.toDouble() * 0.5).toInt()
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT
                lp.gravity = Gravity.RIGHT
                lp.windowAnimations = R.style.fI
            }
            lp.dimAmount = 0.5f
            window!!.attributes = lp
            // Once the dialog is shown, its window animations are cleared to 0, and any failure in
            // doing so is reported along with an extra message.
            setOnShowListener {
                try {
                    window!!.setWindowAnimations(0)
                } catch (e: Throwable) {
                    CrashManager.instance.reportError(
                        TAG,
                        "onStart",
                        e,
                        JSONObject().put("msg", "setWindowAnimations error").toString()
                    )
                }
            }
        } catch (e: Exception) {
            // Any sizing failure is reported rather than thrown, so the dialog still opens with
            // its default window attributes.
            CrashManager.instance.reportError(TAG, "onStart", e)
        }
    }

    override fun show() {
        // super.show() runs first so the window is visible before loadInfo switches layouts; load
        // errors are only logged, together with the URL.
        super.show()
        try {
            loadInfo(appDownloadConfig.appInfoUrl, appDownloadConfig.adapterClassName)
        } catch (e: Exception) {
            Log.e(TAG, "load error url:" + appDownloadConfig.appInfoUrl, e)
        }
    }

    private fun loadInfo(url: String?, adapterClassName: String?) {
        // An empty or null adapter name stops here, so no layout switch happens.
        if (TextUtils.isEmpty(adapterClassName)) {
            return
        }
        if (adapterClassName != null) {
            // Names containing "GDT" fetch the info from the URL; any other name reads it straight
            // from the config and shows either the content or the retry layout.
            if (adapterClassName.contains("GDT")) {
                fetchInfo(url)
            } else {
                val info = DownloadConfirmHelper.ConfirmInfo.getInfo(appDownloadConfig)
                if (info != null) {
                    showInfo(info)
                    showContentLayout()
                } else {
                    showRetryLayout()
                }
            }
        }
    }

    private fun fetchInfo(url: String?) {
        // With no URL there is nothing to retry, so the retry button shows the error message and
        // is disabled.
        if (TextUtils.isEmpty(url)) {
            showRetryLayout()
            retryButton!!.text = LOAD_ERROR_MESSAGE
            retryButton!!.isEnabled = false
        } else object :
            NetworkRequestTask() {
            public override fun onPostExecute(str: String?) {
                showContentLayout()
                // The response string is parsed; a null result switches to the retry layout.
                val info = DownloadConfirmHelper.ConfirmInfo.parseInfo(str)
                if (info == null) {
                    showRetryLayout()
                } else {
                    showInfo(info)
                    showContentLayout()
                }
            }
        }.execute(*arrayOf<String?>(url))
    }

    /**
     * Optional fields are appended only when non-null, while size, update time and the permissions
     * heading are always written. Text is appended, never replaced.
     */
    private fun showInfo(info: DownloadConfirmHelper.ConfirmInfo) {
        if (info.iconUrl != null) {
            infoText!!.append("icon链接:\n")
            infoText!!.append(info.iconUrl)
        }
        if (info.appName != null) {
            infoText!!.append("\n应用名:\n")
            infoText!!.append("\t" + info.appName)
        }
        if (info.appVersion != null) {
            infoText!!.append("\n应用版本:\n")
            infoText!!.append("\t" + info.appVersion)
        }
        if (info.developer != null) {
            infoText!!.append("\n开发者:\n")
            infoText!!.append("\t" + info.developer)
        }
        infoText!!.append("\n应用大小:\n")
        infoText!!.append("\t" + formatSize(info.appSize))
        infoText!!.append("\n更新时间:\n")
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm")
        // updateTime is taken as epoch milliseconds by Date(long).
        infoText!!.append("\t" + simpleDateFormat.format(Date(info.updateTime)))
        if (info.privacyUrl != null) {
            infoText!!.append("\n隐私条款链接:\n")
            infoText!!.append(info.privacyUrl)
        }
        infoText!!.append("\n权限信息:\n")
        if (info.permissions != null) {
            for (permission in info.permissions!!) {
                infoText!!.append("\t$permission ")
            }
        }
        // The transform filter returns the matched text unchanged, so each link's target is
        // exactly the URL that is displayed.
        val matcher = Linkify.TransformFilter { match: Matcher, _: String -> match.group() }
        Linkify.addLinks(infoText!!, Patterns.WEB_URL, null, null, matcher)
    }

    companion object {
        const val RETRY_LABEL = "重新加载"
        const val LOAD_ERROR_MESSAGE = "抱歉，应用信息获取失败"
        const val TAG = "ConfirmDialog"

        /**
         * The unit index is floor(log1024(bytes)). For example, 1536 gives log10 3.186 / 3.010 =
         * 1.058, so index 1, and 1536/1024 gives "1.5 kB"; 1023 gives index 0 and "1,023 B".
         */
        fun formatSize(bytes: Long): String {
            // Zero or negative sizes return "0" with no unit, which also avoids taking log10 of a
            // non-positive value.
            if (bytes <= 0) return "0"
            val formatSize = arrayOf<String>("B", "kB", "MB", "GB", "TB")
            val base = log10(bytes.toDouble())
            val digitsGroup = (base / log10(1024.0)).toInt()
            return DecimalFormat("#,##0.##").format(bytes / 1024.0.pow(digitsGroup.toDouble()))
                .toString() + " " + formatSize[digitsGroup]
        }
    }
}
