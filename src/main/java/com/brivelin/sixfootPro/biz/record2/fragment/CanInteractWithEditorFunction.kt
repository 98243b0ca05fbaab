/*
 * Function adapter that answers whether the stamp fragment currently accepts editor interaction.
 */
package com.brivelin.sixfootPro.biz.record2.fragment

private class CanInteractWithEditorFunction(
    private val receiver: AddStampDialogFragment
) : () -> Boolean {
    override fun invoke(): Boolean {
        return AddStampDialogFragment.canInteractStatic(receiver)
    }

}
