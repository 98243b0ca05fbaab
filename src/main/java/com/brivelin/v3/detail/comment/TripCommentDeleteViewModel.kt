/*
 * Runs one comment deletion at a time and exposes a StateFlow of the comment being deleted plus a
 * SharedFlow of result effects. deleteComment marks the comment as in flight, calls the
 * repository, and emits a success or failure effect. It clears the in-flight state in every case.
 * Because effects replay the latest value to new collectors, the screen should pass each received
 * effect through acceptIfNewer before acting on it.
 */
package com.brivelin.v3.detail.comment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.brivelin.core.network.NetworkError
import com.brivelin.core.network.NetworkResult

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class TripCommentDeleteViewModel(
    private val repository: TripCommentDataSource = TripCommentRepository()
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(TripCommentDeleteUiState())
    val uiState: StateFlow<TripCommentDeleteUiState> = mutableUiState.asStateFlow()

    /**
     * With replay = 1, a collector that subscribes after the emission, for example after
     * recreation, still receives the last outcome.
     */
    private val mutableEffects = MutableSharedFlow<TripCommentDeleteEffect>(replay = 1)
    val effects: SharedFlow<TripCommentDeleteEffect> = mutableEffects.asSharedFlow()
    /**
     * Numbers effects as they are emitted, so the first effect is 1 and the next is 2.
     */
    private var sequence = 0L
    /**
     * Holds the highest sequence that acceptIfNewer has accepted. It starts at 0, so the first
     * effect (sequence 1) passes.
     */
    private var lastSequence = 0L

    // Effects are replayed, so one already handled is rejected by its sequence number.
    fun acceptIfNewer(effect: TripCommentDeleteEffect): Boolean {
        // For example, if effect 3 has been accepted and effect 3 is replayed, it is refused;
        // effect 4 would be accepted.
        if (effect.sequence <= lastSequence) return false
        lastSequence = effect.sequence
        return true
    }

    fun deleteComment(tripId: Long, commentId: Long, canManage: Boolean) {
        // Requests are ignored for an invalid id, without permission, or while another deletion is
        // still running.
        if (!canManage || tripId <= 0L || commentId <= 0L || mutableUiState.value.deletingCommentId != null) {
            return
        }
        // The state is set before launching so a second call made right away is already blocked.
        mutableUiState.value = TripCommentDeleteUiState(deletingCommentId = commentId)
        viewModelScope.launch {
            try {
                // A business error's own message is shown unless it is blank or equals the success
                // text. An HTTP 401 gets a login-expired message, and every other failure gets a
                // generic retry message.
                when (val result: NetworkResult<Unit> = repository.deleteComment(tripId, commentId)) {
                    is NetworkResult.Success -> mutableEffects.emit(
                        TripCommentDeleteEffect(
                            sequence = ++sequence,
                            deletedCommentId = commentId,
                            message = "删除成功"
                        )
                    )
                    is NetworkResult.Failure -> mutableEffects.emit(
                        TripCommentDeleteEffect(
                            sequence = ++sequence,
                            message = when (val error = result.error) {
                                is NetworkError.Business -> error.message?.takeIf { it.isNotBlank() && it != "删除成功" }
                                    ?: "删除失败，请稍后重试"
                                is NetworkError.Http -> if (error.statusCode == 401) {
                                    "登录已失效，请重新登录"
                                } else {
                                    "删除失败，请稍后重试"
                                }
                                else -> "删除失败，请稍后重试"
                            }
                        )
                    )
                }
            } finally {
                // Running in finally resets the state even if the call throws or the coroutine is
                // cancelled, so deletion never stays locked.
                mutableUiState.value = TripCommentDeleteUiState()
            }
        }
    }
}
