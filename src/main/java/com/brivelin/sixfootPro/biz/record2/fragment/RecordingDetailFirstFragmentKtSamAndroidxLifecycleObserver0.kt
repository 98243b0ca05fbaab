/*
 * Adapts a Kotlin (Any?) -> Unit to a LiveData Observer and passes each changed value straight to
 * the function. equals and hashCode go through the wrapped function, so two adapters around the
 * same function compare equal.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class RecordingDetailFirstFragmentKtSamAndroidxLifecycleObserver0(
    private val function: (Any?) -> Unit,
) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
