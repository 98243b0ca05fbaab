/*
 * Hosts a data-bound layout that shows a loading, empty or error state with a retry button. The
 * texts and the current state live in one LoadingStateData instance. Each setter changes that
 * instance and then assigns it back to the binding, because its plain fields cannot notify the
 * layout on their own. All three constructors call init, which inflates the layout, binds the
 * lifecycle owner and loads the animated GIF through Glide.
 */
package com.brivelin.sixfootPro.ui

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.databinding.LayoutLoadingViewBinding

/**
 * Loading视图
 * 支持加载中、空数据和错误状态显示
 * 使用DataBinding实现数据绑定
 */
class LoadingView : FrameLayout {

    private lateinit var binding: LayoutLoadingViewBinding
    /**
     * All setters share this one instance and never replace it. getCurrentState therefore returns
     * whatever setState last wrote, and LOADING until then.
     */
    private val viewModel = LoadingStateData()
    private var onRetryClickListener: View.OnClickListener? = null

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context)
    }

    private fun init(context: Context) {
        // 加载布局并获取DataBinding
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.layout_loading_view,
            this,
            true
        )
        
        // 设置LifecycleOwner
        setLifecycleOwner(context)
        
        // 绑定ViewModel
        binding.loadingState = viewModel

        // 设置重试按钮点击事件
        binding.retryButton.setOnClickListener(onRetryClickListener)

        // 使用Glide加载GIF资源
        Glide.with(this)
            .asGif()
            .load(R.drawable.icon_loading)
            .into(binding.loadingIcon)
    }

    /**
     * 设置LifecycleOwner
     */
    fun setLifecycleOwner(context: Context?) {
        // A context that is neither null nor a LifecycleOwner leaves any existing owner in place.
        if (context is LifecycleOwner) {
            binding.lifecycleOwner = context
        } else if (context == null) {
            binding.lifecycleOwner = null
        }
    }

    /**
     * 设置加载中提示文字
     */
    fun setLoadingText(text: String?) {
        // Null restores the default caption instead of showing an empty label; the other text
        // setters below work the same way.
        viewModel.loadingText = text ?: "加载中..."
        // Assigning the same object again marks the binding dirty and schedules a rebind, which is
        // how the new text reaches the view.
        binding.loadingState = viewModel
    }

    /**
     * 设置空数据提示文字
     */
    fun setEmptyText(text: String?) {
        viewModel.emptyText = text ?: "暂无数据"
        binding.loadingState = viewModel
    }

    /**
     * 设置错误提示文字
     */
    fun setErrorText(text: String?) {
        viewModel.errorText = text ?: "加载失败"
        binding.loadingState = viewModel
    }

    /**
     * 设置重试按钮文字
     */
    fun setRetryButtonText(text: String?) {
        viewModel.retryButtonText = text ?: "重试"
        binding.loadingState = viewModel
    }

    /**
     * 获取当前加载状态
     */
    fun getCurrentState(): LoadingState {
        return viewModel.loadState
    }

    /**
     * 设置加载状态
     */
    fun setState(state: LoadingState) {
        viewModel.loadState = state
        binding.loadingState = viewModel
    }

    /**
     * 设置重试按钮点击事件
     */
    fun setOnRetryClickListener(listener: View.OnClickListener?) {
        // The listener is stored in the field and also set on the button; passing null removes the
        // click handler.
        this.onRetryClickListener = listener
        binding.retryButton.setOnClickListener(listener)
    }
}
