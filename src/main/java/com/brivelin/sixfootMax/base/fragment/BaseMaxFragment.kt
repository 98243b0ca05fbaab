/*
 * Base fragment that wires a view model's UI events to abstract display hooks and defers data
 * loading until the first resume. In onCreate, a true result from checkArguments sets skipInit and
 * finishes the host activity. skipInit also suppresses setup in onActivityCreated and the first
 * loadData. The root view is kept across onCreateView calls until onDestroyView clears it.
 * firstResume chooses between loadData and onResumeAgain and is reset in onDestroy. Lifecycle
 * overrides also report to instrumentation sessions and a tracking helper.
 */
package com.brivelin.sixfootMax.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.brivelin.sixfootMax.base.ext.finishFragmentActivity
import com.brivelin.sixfootMax.base.net.response.IResponseError
import com.brivelin.sixfootMax.base.viewmodel.BaseMaxViewModel

@NBSInstrumented
abstract class BaseMaxFragment<VM : BaseMaxViewModel> : Fragment() {

    private var rootView: View? = null
    protected var skipInit: Boolean = false
    protected var firstResume: Boolean = true

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?

    abstract fun initView2()

    abstract fun initListeners()

    abstract fun loadData()

    open fun onResumeAgain() {}

    /**
     * Called from onResume, while the lifecycle is still STARTED (RESUMED is set only after
     * onResume returns). The first call therefore runs loadData once, and later calls run
     * onResumeAgain. With skipInit set, firstResume stays true and neither runs.
     */
    fun checkLazyLoad() {
        val state = lifecycle.currentState
        if (state == Lifecycle.State.STARTED && firstResume) {
            if (!skipInit) {
                loadData()
                firstResume = false
            }
        } else if (lifecycle.currentState == Lifecycle.State.STARTED && !firstResume) {
            onResumeAgain()
        }
    }

    abstract fun getViewModel(): VM?

    abstract fun checkArguments(bundle: Bundle?): Boolean

    /**
     * Runs only from onActivityCreated when skipInit is false. Observers are registered before
     * initView2 and initListeners.
     */
    private fun setupFragment() {
        observeUiEvents()
        initView2()
        initListeners()
    }

    fun getRootView(): View? = rootView

    fun setRootView(view: View?) {
        rootView = view
    }

    /**
     * Observes only when a view model and its event holder exist. Toast and alert messages are
     * force-unwrapped, so a posted null throws. handleNetError always receives null, whatever
     * value was posted.
     */
    private fun observeUiEvents() {
        getViewModel()?.uiChangeEvent?.let { uiEvent ->
            uiEvent.modalLoadingMessage.observeInFragment(this, Observer { title -> showLoadingMessage(title) })
            uiEvent.loadingState.observeInFragment(this, Observer { hideLoading() })
            uiEvent.netErrorMessage.observeInFragment(this, Observer { handleNetError(null) })
            uiEvent.toastMessage.observeInFragment(this, Observer { msg -> showToast(msg!!) })
            uiEvent.alertMessage.observeInFragment(this, Observer { msg -> showErrorMessage(msg!!) })
        }
    }

    abstract fun hideLoading()

    abstract fun showLoadingMessage(msg: String?)

    abstract fun disposeNetErrors(error: IResponseError?, block: (() -> Unit)? = null): Boolean

    abstract fun handleNetError(error: IResponseError?)

    abstract fun showErrorMessage(msg: String)

    abstract fun showToast(msg: String?)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (!skipInit) {
            setupFragment()
        }
    }

    /**
     * Runs before onActivityCreated and onResume, so setting skipInit here blocks both
     * setupFragment and the lazy load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (checkArguments(arguments)) {
            skipInit = true
            finishFragmentActivity(true)
        }
    }

    /**
     * Creates the root view only when none is held. A held view is detached from its previous
     * parent first, since a view that still has a parent cannot be added to a new container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        if (rootView == null) {
            rootView = createView(inflater, container, savedInstanceState)
        } else {
            (rootView?.parent as? ViewGroup)?.removeView(rootView)
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return rootView
    }

    /**
     * Resetting the flag makes the next resume of this instance run loadData again.
     */
    override fun onDestroy() {
        super.onDestroy()
        firstResume = true
    }

    /**
     * Clearing the reference makes the next onCreateView build a fresh view through createView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (rootView != null) {
            rootView = null
        }
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        // The instrumentation begin and end calls bracket both super.onResume and the lazy-load
        // check.
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()
        checkLazyLoad()
        NBSFragmentSession.fragmentResumeEnd(this)
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
