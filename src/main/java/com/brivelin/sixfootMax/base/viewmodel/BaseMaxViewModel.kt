/*
 * Gives every derived view model one shared set of UI event streams for a screen to observe. Each
 * show method writes its message or flag into a lazily built UIChangeEvent holder. Each event kind
 * has its own stream.
 */
package com.brivelin.sixfootMax.base.viewmodel

import androidx.lifecycle.ViewModel

open class BaseMaxViewModel : ViewModel() {

    /**
     * Built on first use, so a view model that never raises a UI event never creates the holder or
     * any of its streams.
     */
    val uiChangeEvent by lazy { UIChangeEvent() }

    fun showLoading() {
        uiChangeEvent.loadingState.value = true
    }

    /**
     * The empty default still writes a value, so callers can raise the event without any text.
     */
    fun showModalLoading(message: String = "") {
        uiChangeEvent.modalLoadingMessage.value = message
    }

    fun showNetError(message: String = "") {
        uiChangeEvent.netErrorMessage.value = message
    }

    fun showToast(message: String) {
        uiChangeEvent.toastMessage.value = message
    }

    fun showAlert(message: String) {
        uiChangeEvent.alertMessage.value = message
    }

    inner class UIChangeEvent {
        val modalLoadingMessage: EventLiveData<String> by lazy { createModalLoadingEvent() }
        private fun createModalLoadingEvent() = EventLiveData<String>()

        val loadingState: EventLiveData<Boolean> by lazy { createLoadingEvent() }
        private fun createLoadingEvent() = EventLiveData<Boolean>()

        val netErrorMessage: EventLiveData<String> by lazy { createNetErrorEvent() }
        private fun createNetErrorEvent() = EventLiveData<String>()

        val toastMessage: EventLiveData<String> by lazy { createToastEvent() }
        private fun createToastEvent() = EventLiveData<String>()

        val alertMessage: EventLiveData<String> by lazy { createAlertEvent() }
        private fun createAlertEvent() = EventLiveData<String>()
    }
}
