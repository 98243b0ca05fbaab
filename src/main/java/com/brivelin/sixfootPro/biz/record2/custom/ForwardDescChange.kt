/*
 * Wraps the view model's description handler as a plain String callback.
 */
package com.brivelin.sixfootPro.biz.record2.custom

class ForwardDescChange(
    private val viewModel: AddMapSourceViewModel,
) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.onDescChange(value)
    }
}
