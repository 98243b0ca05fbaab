/*
 * Base fragment that inflates a ViewBinding supplied by subclasses, keeps it only while the view
 * exists, and implements the tip and error callbacks by showing toasts or a modal dialog. Status
 * and navigation bar styling flows through overridable getters: configureImmersionBar feeds them
 * into an ImmersionBar, and init must come after that configuration. Child fragment helpers commit
 * add or replace transactions on the child fragment manager.
 */
package com.brivelin.sixfootMax.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.ColorRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewbinding.ViewBinding
import com.brivelin.sixfoot.R
import com.gyf.immersionbar.ImmersionBar
import com.brivelin.sixfootMax.base.dialog.ToastModalDialog
import com.brivelin.sixfootMax.base.ext.TipDelegate
import com.brivelin.sixfootMax.base.ext.TipDelegateImpl
import com.brivelin.sixfootMax.base.net.response.IResponseError
import com.brivelin.sixfootMax.base.viewmodel.BaseMaxViewModel
import com.brivelin.sixfootMax.utils.ToastHelper

/**
 * Tip behaviour not overridden here is delegated to a TipDelegateImpl instance created per
 * fragment.
 */
abstract class BaseBindingProviderFragment<VB: ViewBinding, VM: BaseMaxViewModel> :BaseMaxFragment<VM>(),
    TipDelegate by TipDelegateImpl(){

    /**
     * Null before onCreateView and after onDestroyView, so readers of binding must handle null
     * outside the view lifecycle.
     */
    private var _binding: VB? = null
    val binding:VB? get() = _binding

    protected var immersionBarEnabled:Boolean = false
    protected val autoStatusBarEnabled:Boolean = true
    private var containerViewId:Int? = null

    protected abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean):VB

    protected abstract fun initViews()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        _binding = createBinding(layoutInflater,container,false)
        return _binding!!.root
    }

    @CallSuper
    open fun onBindingViewCreated( view: View) = Unit

    override fun showToast(message: String?) {

    }

    override fun showLoadingMessage(message: String?) {
        ToastHelper.showPrimaryToast(requireContext(),message)
    }

    fun showLoading() {

    }

    override fun hideLoading() {

    }
    override fun showErrorMessage(message: String) {
        // The dialog goes through the activity's fragment manager, not this fragment's child
        // manager.
        ToastModalDialog.createWithContent(message).onShow(requireActivity().supportFragmentManager)
    }

    override fun loadData() = Unit

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the binding so the fragment does not hold the destroyed view hierarchy while it
        // stays alive, for example on the back stack.
        _binding = null
    }

    override fun handleNetError(e: IResponseError?) {
        // The toast only appears while a root view is available.
        getRootView()?.let {
            // Error codes above 100 are appended. Code 404 shows the text followed by two spaces
            // and 404, while code 100 or a null error shows the bare text.
            ToastHelper.showPrimaryToast(requireContext(),"网络异常${if (e!=null && e.errorCode>100) "  "+e.errorCode else ""}")
        }
    }

    override fun disposeNetErrors(e: IResponseError?, retry: (() -> Unit)?): Boolean {
        return showResponseError(requireActivity(),lifecycle,e,retry)
    }

    protected open fun getContainerViewId():Int?{
       return containerViewId
    }

    protected open fun isImmersionBarEnabled() = immersionBarEnabled

    protected open fun isAutoStatusBarEnabled() = autoStatusBarEnabled

    protected fun setStatusBarView(view: View?) {
        ImmersionBar.setStatusBarView(requireActivity(),view)
    }

    protected fun setTitleBarView(view: View?) {
        ImmersionBar.setTitleBar(requireActivity(),view)
    }

    /**
     * Override point for styling; the default copies the four overridable colour and icon getters
     * into the bar.
     */
    open fun configureImmersionBar(immersionBar: ImmersionBar) {
        applyImmersionBar(immersionBar)
    }

    @ColorRes
    open fun getStatusBarColorRes(): Int = R.color.Y0

    @ColorRes
    open fun getNavigationBarColorRes(): Int = R.color.Y0

    open fun isStatusBarDarkFont(): Boolean = true

    open fun isNavigationBarDarkIcon(): Boolean = true

    private fun resolveStatusBarColor(): Int = getStatusBarColorRes()

    private fun resolveNavigationBarColor(): Int = getNavigationBarColorRes()

    private fun resolveStatusBarDarkFont(): Boolean = isStatusBarDarkFont()

    private fun resolveNavigationBarDarkIcon(): Boolean = isNavigationBarDarkIcon()

    private fun initImmersionBar(immersionBar: ImmersionBar) {
        // Configuration must come before init, because init applies whatever settings the bar
        // holds at that moment.
        configureImmersionBar(immersionBar)
        immersionBar.init()
    }

    private fun applyImmersionBar(immersionBar: ImmersionBar) {
        immersionBar.statusBarColor(resolveStatusBarColor())
        immersionBar.navigationBarColor(resolveNavigationBarColor())
        immersionBar.statusBarDarkFont(resolveStatusBarDarkFont())
        immersionBar.navigationBarDarkIcon(resolveNavigationBarDarkIcon())
    }

    fun addChildFragment(frgamgnet: Fragment, containerViewId:Int){
        childFragmentManager.beginTransaction().run {
            // add stacks on top of existing fragments in the container, unlike replace below. Both
            // use commit, so they run asynchronously and throw after state is saved.
            add(containerViewId,frgamgnet)
            commit()
        }
    }

    fun replaceChildFragment(frgamgnet: Fragment,containerViewId:Int){
        childFragmentManager.beginTransaction().run {
            replace(containerViewId,frgamgnet)
            commit()
        }

    }

    fun isLifecycleResumed():Boolean = lifecycle.currentState == Lifecycle.State.RESUMED

    protected fun findContainerView():View? {
        // No container id means there is nothing to look up, so this returns null without touching
        // the view tree.
        if (getContainerViewId() == null) {
            return null
        }
        return getRootView()?.findViewById(getContainerViewId()!!)
    }

    fun dismissTip2(){
        showToast(null)
    }

    fun onFragmentActivityCreated(){
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // The subclass hook runs before the superclass handles activity creation.
        onFragmentActivityCreated()
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Bar state is released only when this fragment reports the immersion bar as enabled.
        if (isImmersionBarEnabled()){
            ImmersionBar.destroy(this)
        }
        hideLoading()
    }

    override fun checkArguments(arguments:Bundle?):Boolean = false
}
