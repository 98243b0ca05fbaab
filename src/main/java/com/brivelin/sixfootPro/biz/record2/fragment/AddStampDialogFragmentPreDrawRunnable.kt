/*
 * Runs after the stamp sheet's view is laid out, and either hands the view to the host activity
 * for its entry animation or closes the fragment directly. With a host, binding comes first so
 * that a dismiss or commit requested before layout can then be replayed through the host.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

import android.view.View
import com.brivelin.sixfootPro.biz.record2.RecordMainActivityV2

internal class AddStampDialogFragmentPreDrawRunnable(
    private val targetView: View,
    private val fragment: AddStampDialogFragment,
    private val transitionHost: RecordMainActivityV2?
) : Runnable {
    override fun run() {
        // Skips the work if the fragment's view has changed, the fragment is detached, or it is
        // already closed.
        if (fragment.view != targetView || !fragment.isAdded || AddStampDialogFragment.isClosedStatic(
                fragment
            )
        ) {
            return
        }
        if (transitionHost != null) {
            // Place the sheet below its final position before the host animates it in.
            targetView.translationY = targetView.height.toFloat()
            transitionHost.bindStampDialogFragment(fragment, targetView)
            if (AddStampDialogFragment.isDismissRequestedStatic(fragment) || AddStampDialogFragment.isCommittedStatic(fragment)) {
                transitionHost.dismissStampDialogFragment(fragment)
            }
        } else if (AddStampDialogFragment.isDismissRequestedStatic(fragment) || AddStampDialogFragment.isCommittedStatic(fragment)) {
            fragment.closeFragment()
        }
    }
}
