/*
 * Keeps one process-wide app status value: instance hands off to a private Holder whose lazy
 * builds the single object, and status starts at the private unknown value -1 until some caller
 * sets it, for example to statusForeground (1).
 */
package com.brivelin.sixfootMax.utils

class AppStatusManager private constructor() {

    companion object {
        @JvmStatic
        val instance: AppStatusManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            Holder.getInstance()
        }

        private const val statusUnknown = -1
        const val statusForeground = 1
    }

    private object Holder {
        private val lazyInstance = lazy<AppStatusManager> {
            newInstance()
        }

        private fun newInstance(): AppStatusManager {
            return AppStatusManager()
        }

        fun getInstance() = lazyInstance.value
    }

    /**
     * 应用当前状态
     */
    var status: Int

    init {
        status = statusUnknown
    }
}
