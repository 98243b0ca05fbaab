/*
 * Opens an equipment item's authorization page in a WebView, watches each navigation the page
 * attempts, and, once the page leaves the vendor's authorization host with a non-empty code query
 * parameter, passes that code and the logged-in user's id to the view model for binding. The steps
 * in onCreate depend on their order: the view model, then the item, then the views that read the
 * item, then the URL load. Loading state and one-off effects come back through two collectors that
 * run only while the activity is started. A success effect closes the page with RESULT_OK.
 */
package com.brivelin.sixfoot.equipment.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.ViewModelProvider

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.beans.EquipmentItem
import com.brivelin.sixfoot.equipment.EquipmentUiEffect
import com.brivelin.sixfoot.equipment.EquipmentUiState
import com.brivelin.sixfoot.equipment.EquipmentViewModel
import com.brivelin.sixfoot.lib.utils.UserInfoInstance

import kotlinx.coroutines.launch

/**
 * 设备授权页面
 *
 * 在 WebView 中打开设备厂商的授权页，拦截回调地址中的 code 并提交绑定。
 */
@NBSInstrumented
class EquipmentOAuthActivity : AppCompatActivity() {

    /**
     * Built in initViewModel with a factory given the application context and held by
     * ViewModelProvider for this activity.
     */
    private lateinit var viewModel: EquipmentViewModel

    private lateinit var webView: WebView
    private lateinit var loadingView: View

    /**
     * Set only in loadEquipmentItem, which throws when the extra is missing, so later steps can
     * read it freely.
     */
    private lateinit var equipmentItem: EquipmentItem

    companion object {
        const val EXTRA_EQUIPMENT_ITEM = "extra_equipment_item"

        /**
         * onCreate throws IllegalArgumentException when the item is absent, so any launch must put
         * it under EXTRA_EQUIPMENT_ITEM as done here.
         */
        fun createIntent(context: Context, item: EquipmentItem): Intent {
            return Intent(context, EquipmentOAuthActivity::class.java).apply {
                putExtra(EXTRA_EQUIPMENT_ITEM, item)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_equipment_oauth)
        // Must come before loadEquipmentItem, which calls viewModel.selectItem.
        initViewModel()
        loadEquipmentItem()
        // Reads equipmentItem.name for the title, so it runs after the item is loaded.
        initViews()
        bindState()
        // Runs after setupWebView, so the intercepting client is in place before any page loads.
        loadAuthUrl()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    private fun initViewModel() {
        val factory = EquipmentViewModel.Factory(applicationContext)
        viewModel = ViewModelProvider(this, factory)[EquipmentViewModel::class.java]
    }

    private fun initViews() {
        webView = findViewById(R.id.webView)
        loadingView = findViewById(R.id.loadingView)

        supportActionBar?.title = equipmentItem.name
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setupWebView()
    }

    private fun loadEquipmentItem() {
        equipmentItem = intent.getParcelableExtra<EquipmentItem>(EXTRA_EQUIPMENT_ITEM)
            ?: throw IllegalArgumentException("EquipmentItem is required")
        viewModel.selectItem(equipmentItem)
    }

    private fun loadAuthUrl() {
        NBSWebLoadInstrument.loadUrl(webView, equipmentItem.authUrl)
    }

    private fun bindState() {
        lifecycleScope.launch {
            // Both collectors are cancelled on stop and restarted on start, so no effect is
            // handled while the activity is in the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.uiState.collect { state ->
                        render(state)
                    }
                }
                launch {
                    viewModel.effects.collect { effect ->
                        handleEffect(effect)
                    }
                }
            }
        }
    }

    private fun render(state: EquipmentUiState) {
        showLoading(state.isLoading)
    }

    private fun handleEffect(effect: EquipmentUiEffect) {
        when (effect) {
            EquipmentUiEffect.AuthorizationSuccess -> {
                Toast.makeText(this, "连接成功", Toast.LENGTH_SHORT).show()
                // The caller receives RESULT_OK only on this path; every other way out leaves the
                // default cancelled result.
                setResult(RESULT_OK)
                finish()
            }
            is EquipmentUiEffect.Toast -> Toast.makeText(this, effect.message, Toast.LENGTH_SHORT).show()
            // Unbinding is not used on this page, so this effect is ignored.
            EquipmentUiEffect.UnbindSuccess -> Unit
        }
    }

    private fun setupWebView() {
        webView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
        }

        NBSWebLoadInstrument.setWebViewClient(webView, object : NBSWebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // A null request becomes the string "null", which has no code parameter and so is
                // never intercepted.
                val url = request?.url.toString()
                return interceptUrl(url)
            }
        })
    }

    /**
     * 页面已离开厂商授权域名、且不是尚未带 code 的回调页时，取出 code 提交绑定。
     */
    private fun interceptUrl(url: String): Boolean {
        // Only the ids "coros" and "suunto" can count as redirected; for any other id every URL is
        // left to the WebView.
        val isRedirect = when (equipmentItem.id) {
            "coros" -> !url.contains("open.coros.com")
            "suunto" -> !url.contains("cloudapi-oauth.suunto.cn")
            else -> false
        }
        // For example, a URL on callback.example without code= still loads normally, while one
        // that also carries code=abc passes this check and yields abc.
        val isPendingCallback = url.contains("callback.example") && !url.contains("code=")
        if (!isRedirect || isPendingCallback) return false

        // Returning true keeps the WebView from loading the redirect once its code is taken. A
        // missing or empty code returns false, and the page loads as usual.
        Uri.parse(url).getQueryParameter("code")?.let { code ->
            if (code.isEmpty()) return false
            submitAuthCode(code)
            return true
        }
        return false
    }

    private fun submitAuthCode(code: String) {
        val userId = currentUserId()
        // An empty id means no user is logged in, so the page closes without binding.
        if (userId.isEmpty()) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        viewModel.bindAccount(code, userId, equipmentItem.id)
    }

    private fun currentUserId(): String {
        val userInfo = UserInfoInstance.instance.userInfo
        // A missing user info or user_id becomes the empty string that submitAuthCode checks.
        return userInfo?.user_id?.toString() ?: ""
    }

    private fun showLoading(show: Boolean) {
        loadingView.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onSupportNavigateUp(): Boolean {
        // Closes without calling setResult, so the caller sees a cancelled result.
        finish()
        return true
    }
}
