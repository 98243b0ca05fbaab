package com.brivelin.sixfootPro.biz.record2.custom

// Runs the action only when the view model reports success.
internal suspend fun invokeIfConfirmed(viewModel: AddMapSourceViewModel, action: () -> Unit) {
    // The action runs only after confirm returns true; false skips it silently.
    if (viewModel.confirm()) {
        action()
    }
}
