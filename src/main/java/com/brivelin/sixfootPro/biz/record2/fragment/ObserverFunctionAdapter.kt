/*
 * Wraps a plain function as a LiveData Observer that forwards each changed value to it.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class ObserverFunctionAdapter(
    private val delegate: (Any?) -> Unit,
) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = delegate

    override fun onChanged(value: Any?) {
        delegate(value)
    }

    /**
     * Adapters wrapping equal delegates are equal and hash alike, so an observer rebuilt from the
     * same function matches the one registered earlier.
     */
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
