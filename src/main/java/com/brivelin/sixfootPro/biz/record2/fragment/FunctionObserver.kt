/*
 * Wraps a lambda as a LiveData observer whose identity is the lambda, so two wrappers of the same
 * function count as equal.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import androidx.lifecycle.Observer

internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?> {
    override fun onChanged(newValue: Any?) {
        this.function(newValue)
    }

    // 以包装的函数判断相等，便于移除同一个观察者
    override fun equals(other: Any?): Boolean {
        return other is FunctionObserver && function == other.function
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
