/*
 * Generates a QR artifact for a custom map source and saves it through the repository, exposing
 * progress as a nullable state flow and sending one-off text results on a message flow. Each
 * generate call raises a request counter and stores it as the state's token. The launched
 * coroutines write back only while the current state still carries that token, so work from
 * replaced or reset requests is dropped. Saving needs a finished artifact whose token matches.
 */
package com.brivelin.sixfootPro.biz.record2.custom

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CustomMapSourceQrViewModel(
    private val repository: CustomMapSourceQrRepository,
) : ViewModel() {

    private var generateJob: Job? = null
    /**
     * Increases on every generate, so a second call gives token 2 and a late result from request 1
     * no longer matches.
     */
    private var requestId = 0L
    private val mutableState = MutableStateFlow<CustomMapSourceQrState?>(null)
    val state: StateFlow<CustomMapSourceQrState?> = mutableState.asStateFlow()

    /**
     * The one-slot buffer lets tryEmit hand over a message without suspending while a collector is
     * still busy.
     */
    private val mutableMessages = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val messages: SharedFlow<String> = mutableMessages.asSharedFlow()

    /**
     * Clearing the state also makes any running save skip its message and its saving reset,
     * because no token can match null.
     */
    fun reset() {
        mutableState.value = null
        generateJob?.cancel()
        generateJob = null
    }

    fun generate(source: CustomMapSourceItem) {
        generateJob?.cancel()
        requestId += 1
        val currentRequestId = requestId
        mutableState.value = CustomMapSourceQrState(currentRequestId, source)
        generateJob = viewModelScope.launch {
            // Results are only applied while the state still belongs to this request.
            try {
                val artifact = repository.createQrArtifact(source.draft)
                // A cancellation that arrives during the repository call stops the coroutine here,
                // before it writes any state.
                coroutineContext.ensureActive()
                mutableState.value?.takeIf { it.token == currentRequestId }?.let { current ->
                    mutableState.value = current.copy(loading = false, artifact = artifact)
                }
            } catch (error: CancellationException) {
                // Rethrown so that a cancellation is never shown to the user as a failure.
                throw error
            } catch (error: Exception) {
                mutableState.value?.takeIf { it.token == currentRequestId }?.let { current ->
                    mutableState.value = current.copy(
                        loading = false,
                        error = error.message?.takeIf { it.isNotBlank() } ?: "二维码生成失败，请重试",
                    )
                }
            }
        }
    }

    fun generateIfChanged(source: CustomMapSourceItem) {
        val current = mutableState.value
        // A null state always regenerates.
        if (current?.source?.id == source.id && current.source.draft == source.draft) return
        generate(source)
    }

    fun retry() {
        val current = mutableState.value
        if (current != null && !current.loading && !current.saving) {
            generate(current.source)
        }
    }

    /**
     * The parameter hides the field: callers pass the token they saw in the state.
     */
    fun save(requestId: Long) {
        val current = mutableState.value ?: return
        val artifact = current.artifact ?: return
        if (current.token != requestId || current.loading || current.saving) return
        mutableState.value = current.copy(saving = true)
        // This job is not stored in generateJob, so neither reset nor generate cancels it.
        viewModelScope.launch {
            try {
                val saved = repository.importQrArtifact(artifact)
                coroutineContext.ensureActive()
                mutableState.value?.takeIf { it.token == requestId }?.let {
                    mutableMessages.tryEmit(if (saved) "已保存到相册" else "保存失败，请重试")
                }
            } catch (error: CancellationException) {
                throw error
            } catch (_: Exception) {
                mutableState.value?.takeIf { it.token == requestId }?.let {
                    mutableMessages.tryEmit("保存失败，请重试")
                }
            } finally {
                mutableState.value?.takeIf { it.token == requestId }?.let {
                    mutableState.value = it.copy(saving = false)
                }
            }
        }
    }
}
