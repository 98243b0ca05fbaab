/*
 * Holds the equipment screen's state and one-shot effects for linking and unlinking accounts.
 * State is a StateFlow of EquipmentUiState that starts from the preset equipment list. Effects
 * such as toasts go out on a SharedFlow. Bind, unbind and list-load calls run through
 * EquipmentRepository as Rx streams kept in a CompositeDisposable, and each turns the loading flag
 * on and back off. Results are routed into state updates or effects. A successful unbind clears
 * the platform's flag and then reloads the user's list.
 */
package com.brivelin.sixfoot.equipment

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.brivelin.core.ui.UiState
import com.brivelin.sixfoot.beans.BindStateResponse
import com.brivelin.sixfoot.beans.EquipmentItem
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class EquipmentViewModel(context: Context) : ViewModel() {

    private val repository = EquipmentRepository(context)
    private val disposables = CompositeDisposable()

    private val uiStateFlow = MutableStateFlow(
        EquipmentUiState(
            listState = UiState.Success(EquipmentItem.presetList)
        )
    )
    val uiState = uiStateFlow.asStateFlow()

    /**
     * The single extra buffer slot lets tryEmit succeed without suspending. With no collector, an
     * emission is simply dropped. If the slot is still full, tryEmit returns false and the effect
     * is lost.
     */
    private val effectFlow = MutableSharedFlow<EquipmentUiEffect>(extraBufferCapacity = 1)
    val effects = effectFlow.asSharedFlow()

    fun selectItem(item: EquipmentItem) {
        uiStateFlow.update { it.copy(selectedItem = item) }
    }

    /**
     * doFinally clears the loading flag on success, on error and on disposal.
     */
    fun bindAccount(code: String, userId: String, platform: String) {
        setLoading(true)
        disposables.add(
            repository.bindPlatform(code, userId, platform)
                .doFinally { setLoading(false) }
                .subscribe(
                    { resp -> handleBindResponse(platform, resp) },
                    { e -> handleBindError(e) }
                )
        )
    }

    private fun handleBindResponse(platform: String, resp: BindStateResponse) {
        if (resp.isSuccess()) {
            updateAuthorization(platform, true)
            effectFlow.tryEmit(EquipmentUiEffect.AuthorizationSuccess)
        } else {
            // When the response carries no message, a fixed fallback text is shown instead.
            effectFlow.tryEmit(EquipmentUiEffect.Toast(resp.msg ?: "连接失败"))
        }
    }

    private fun handleBindError(e: Throwable) {
        effectFlow.tryEmit(EquipmentUiEffect.Toast(e.message ?: "连接失败"))
    }

    fun unbindAccount(userId: String, platform: String) {
        setLoading(true)
        disposables.add(
            repository.fetchBindState(userId, platform)
                // Before the handlers: a successful unbind starts a reload that sets loading again.
                .doOnNext { setLoading(false) }
                .doOnError { setLoading(false) }
                .subscribe(
                    { resp -> handleUnbindResponse(platform, userId, resp) },
                    { e -> handleUnbindError(e) }
                )
        )
    }

    private fun handleUnbindResponse(platform: String, userId: String, resp: BindStateResponse) {
        if (resp.isUnbindSuccess()) {
            updateAuthorization(platform, false)
            effectFlow.tryEmit(EquipmentUiEffect.UnbindSuccess)
            // Reloads the list with the same userId. A blank userId makes loadEquipmentList return
            // without loading.
            loadEquipmentList(userId)
        } else {
            effectFlow.tryEmit(EquipmentUiEffect.Toast(resp.msg ?: "解绑失败"))
        }
    }

    private fun handleUnbindError(e: Throwable) {
        effectFlow.tryEmit(EquipmentUiEffect.Toast(e.message ?: "解绑失败"))
    }

    // Without a loaded list the preset list is updated; the result is cached in the connection store.
    fun updateAuthorization(platform: String, isAuthorized: Boolean) {
        // The item whose id equals platform is rewritten in both the list and the selection, so
        // the two stay in step. The preset list is used only when the state is Loading or Error.
        // An Empty state yields an empty list, which maps back to Empty.
        uiStateFlow.update { state ->
            val currentList = state.listState.getItems() ?: EquipmentItem.presetList
            val newList = currentList.map { item ->
                if (item.id == platform) item.copy(isConnected = isAuthorized) else item
            }
            state.copy(
                listState = newList.toUiState(),
                selectedItem = state.selectedItem?.let { item ->
                    if (item.id == platform) item.copy(isConnected = isAuthorized) else item
                }
            )
        }
        // Reads the state after the update, so the store receives the rewritten list.
        val items = uiStateFlow.value.listState.getItems() ?: EquipmentItem.presetList
        EquipmentConnectionStore.cacheEquipment(items)
    }

    fun updateSelectedAuthorization(isAuthorized: Boolean) {
        // Does nothing when no item is selected.
        val selected = uiStateFlow.value.selectedItem ?: return
        updateAuthorization(selected.id, isAuthorized)
    }

    fun isPlatformAuthorized(platform: String): Boolean {
        return repository.isPlatformBound(platform)
    }

    fun loadEquipmentList(userId: String) {
        if (userId.isBlank()) return
        setLoading(true)
        disposables.add(
            repository.fetchEquipmentList(userId)
                .doFinally { setLoading(false) }
                .subscribe(
                    { list -> applyListResult(list) },
                    { e -> handleListError(e) }
                )
        )
    }

    private fun applyListResult(list: List<EquipmentItem>) {
        // The selection is replaced by the fresh item with the same id. If the new list lacks that
        // id, the old selected object is kept as is.
        uiStateFlow.update { current ->
            val selected = current.selectedItem?.let { old ->
                list.firstOrNull { it.id == old.id } ?: old
            }
            current.copy(
                listState = list.toUiState(),
                selectedItem = selected
            )
        }
    }

    private fun handleListError(e: Throwable) {
        effectFlow.tryEmit(EquipmentUiEffect.Toast(e.message ?: "加载失败"))
    }

    private fun setLoading(isLoading: Boolean) {
        uiStateFlow.update { it.copy(isLoading = isLoading) }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes pending requests so their callbacks no longer touch state after the ViewModel
        // is cleared.
        disposables.clear()
    }

    internal class Factory(private val context: Context) : ViewModelProvider.Factory {
        /**
         * Whatever modelClass is asked for, it returns an EquipmentViewModel built on the
         * application context rather than the caller's context.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return EquipmentViewModel(context.applicationContext) as T
        }
    }
}
