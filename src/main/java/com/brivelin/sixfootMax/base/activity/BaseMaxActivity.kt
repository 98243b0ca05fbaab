/*
 * Sets the creation order for view-model activities: onPreCreate runs before the superclass's
 * onCreate, then initContent either finishes at once when shouldRestart is true or builds the
 * content view and wires observers, data and listeners in that order. View-model UI events are
 * routed to abstract display hooks.
 */
package com.brivelin.sixfootMax.base.activity

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import com.brivelin.sixfootMax.base.ext.finishOrBack
import com.brivelin.sixfootMax.base.net.response.IResponseError
import com.brivelin.sixfootMax.base.viewmodel.BaseMaxViewModel

abstract class BaseMaxActivity<VM: BaseMaxViewModel> : IBaseActivity() {

    /**
     * @return VM? 返回 VM 类型的可空对象
     */
    abstract fun getViewModel(): VM?

    abstract fun shouldRestart(intent: Intent?, extras: Bundle?): Boolean

    override fun initContent(savedInstanceState: Bundle?) {
        if (shouldRestart(intent, intent?.extras)) {
            // Restarting skips initContentView and initLifecycle, so no content or observers are
            // set up.
            finishOrBack(true)
        } else {
            initContentView()
            initLifecycle()
        }
    }

    abstract fun initContentView()

    override fun onCreate(savedInstanceState: Bundle?) {
        onPreCreate()
        super.onCreate(savedInstanceState)
    }


    open fun onPreCreate() {}

    private fun initLifecycle() {
        // Observers are registered before initData, so view-model events raised while data loads
        // already have handlers.
        observeUiEvents()
        initData()
        initListeners()
    }



    abstract fun initData()

    abstract fun initListeners()


    fun observeUiEvents() {
        // Use safe call to handle nullable getViewModel()
        getViewModel()?.let { viewModel ->
            viewModel.uiChangeEvent?.let { ui ->
                ui.modalLoadingMessage.observeInActivity(this, Observer { showLoading(it) })
                // A loadingState change triggers releaseResources and the net error payload is
                // ignored; toast and alert values must be non-null, as !! throws on null.
                ui.loadingState.observeInActivity(this, Observer { releaseResources() })
                ui.netErrorMessage.observeInActivity(this, Observer { showNetError(null) })
                ui.toastMessage.observeInActivity(this, Observer { showErrorToast(it!!) })
                ui.alertMessage.observeInActivity(this, Observer { showErrorDialog(it!!) })
            }
        }
    }

    abstract fun showLoading(message: String?)
    abstract fun showErrorToast(message: String)
    abstract fun showErrorDialog(message: String)
    abstract fun releaseResources()
    abstract fun disposeNetErrors(
        e: IResponseError?,
        finish: (() -> Unit)? = null
    ): Boolean
    abstract fun showNetError(e: IResponseError?)

}
