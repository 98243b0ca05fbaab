/*
 * A SmartRefreshLayout subclass that acts as its own OnRefreshListener and ties refreshing to the
 * load-more module of an attached BaseQuickAdapter. Construction runs initRefreshLayout, which
 * calls setupDefaults (and through it configureLoadMore) and then bindRefreshListener. A refresh
 * from the layout, or setRefresh(true), goes through refreshData, which turns adapter load-more
 * off and calls the onRefreshStarted hook.
 */
package com.brivelin.sixfootMax.base.view

import android.content.Context
import android.util.AttributeSet

import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

/**
 * 封装的下拉上拉组件
 */
class RefreshComponent @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null,
) : SmartRefreshLayout(context, attrs), OnRefreshListener {

    /**
     * Exposed as a plain Java field that starts null. Every method that touches it skips that work
     * while it is null.
     */
    @JvmField
    var adapter: BaseQuickAdapter<*, *>? = null

    init { initRefreshLayout() }

    /**
     * 初始化SmartRefreshLayout
     */
    private fun initRefreshLayout() {
        //设定是否启用下拉刷新功能
        this.fG0(true)
        //设定是否启用上拉加载更多
        this.tG0(true)
        //禁止越界拖动
        this.c(false)
        setupDefaults()
        bindRefreshListener()

    }

    /**
     * 设置默认参数并配置加载更多
     */
    open fun setupDefaults() {
        EG0(1f)
        cH0(1.5f)
        //配置加载更多
        configureLoadMore()

    }

    /**
     * 监听刷新
     */
    open fun bindRefreshListener() {
        OG0(this)
    }

    /**
     * 执行刷新动作
     */
    open fun onRefreshStarted() {}

    /**
     * 执行加载更多动作
     */
    open fun onLoadMoreStarted() {}

    /**
     * 刷新或加载更多时，更新相关状态
     */
    open fun onRefreshStateChanged(refreshing: Boolean) {}

    /**
     * 停止刷新动作
     */
    open fun onRefreshCompleted() {}


    /**
     * 发起数据请求
     */
    open fun refreshData() {
        // Without an adapter, load-more is not turned off and onRefreshStarted is not called.
        if (adapter == null) return
        setLoadMoreEnable(false)
        onRefreshStarted()
    }

    /**
     * When reached through init, adapter is still null because its initializer runs before the
     * init block, so these safe calls do nothing. They configure the module only when called after
     * adapter is set.
     */
    open fun configureLoadMore() {
        //启用加载更多
        adapter?.loadMoreModule?.isEnableLoadMore = true
        adapter?.loadMoreModule?.preLoadNumber = 2
        //加载更多回调
        adapter?.loadMoreModule?.setOnLoadMoreListener { }
        adapter?.loadMoreModule?.isAutoLoadMore = true

    }

    /**
     * This is the OnRefreshListener callback; it routes to refreshData, so it has no effect until
     * adapter is set.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        refreshData()
    }

    /**
     * 启用或禁用加载更多功能
     */
    fun setLoadMoreEnable(enable: Boolean) {
        if (adapter != null && adapter != null)
            adapter?.loadMoreModule?.isEnableLoadMore = enable
    }

    /**
     * With false this calls uG0. With true it first runs refreshData and then qG0, and qG0 runs
     * even when refreshData returned early for a null adapter.
     */
    fun setRefresh(refresh: Boolean) {
        if (!refresh) {
            uG0()
        } else {
            refreshData()
            qG0()
        }
    }
}
