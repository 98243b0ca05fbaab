/*
 * Wraps a lambda as a LiveData Observer, forwarding each value to it; equality and hash come from
 * the wrapped function, so two wrappers of the same lambda count as the same observer.
 */
package com.brivelin.v3.detail.fragment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * 用于 LiveData 观察者
 */
private class ChangeObserver<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            getFunctionDelegate() == other.getFunctionDelegate()
        } else false
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
