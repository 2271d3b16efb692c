/*
 * Collects upload task states from two shared flows that callers emit into and turns them into UI
 * feedback. Non-progress states pass straight through from uploadStateChannel, while progress
 * states are only taken from uploadSuccessChannel after a quiet period. observeUploadState runs a
 * caller's callback for each merged state, and observeUploadStateWithDialog builds on it to drive
 * a loading popup and toasts for the whole life of the given scope.
 */
package app.imagepicker

import android.content.Context
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.StringUtils
import com.lxj.xpopup.XPopup
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.filterNot
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.job
import kotlinx.coroutines.launch

object ImagePicker {
    private val messageChannel: Channel<String> = Channel(Channel.RENDEZVOUS)
    /**
     * Progress states emitted here are dropped by uploadStateFlow, so progress must be sent on
     * uploadSuccessChannel to be seen.
     */
    val uploadStateChannel: MutableSharedFlow<TaskState> by lazy { MutableSharedFlow() }
    val uploadSuccessChannel: MutableSharedFlow<TaskState.Progress> by lazy { MutableSharedFlow() }


    private val uploadStateFlow: Flow<TaskState> by lazy {
        flowOf(
            uploadStateChannel.filterNot { it is TaskState.Progress },
            uploadSuccessChannel.debounce(1000) //顯示最後Progress 一秒
        )
            .flattenMerge()
    }

    fun observeUploadState(scope: CoroutineScope, observer: CoroutineScope.(TaskState) -> Unit) {
        scope.launch(Dispatchers.Default) {
            // Collection runs in a child of the launched coroutine, so cancelling the caller's
            // scope ends it.
            uploadStateFlow.onEach { taskState ->
                run {
                    observer(this, taskState)
                }
            }.launchIn(this)
        }
    }

    fun observeUploadStateWithDialog(scope: CoroutineScope, context: Context) {
        // The popup is created only on first use, so it has to be built with a context that is
        // still valid at that moment.
        var loadingPopup = lazy { XPopup.Builder(context).asLoading() }

        // Dismissing and destroying the popup when the scope's job completes keeps it from
        // outliving that scope.
        scope.coroutineContext.job.invokeOnCompletion {
            loadingPopup.value.dismiss()
            loadingPopup.value.destroy()
        }

        observeUploadState(scope) { state ->
            launch(Dispatchers.Main) {
                if (state is TaskState.Fail)
                {
                        loadingPopup.value.dismissWith {
                            ToastUtils.cancel()
                            ToastUtils.showLong(StringUtils.getString(R.string.upload_failed, state.msg))
                        }
                } else if (state is TaskState.Progress) {
                    // Integer percent: current 50 of total 200 gives 25, and a total of zero or
                    // less gives 0 instead of dividing by zero.
                    val percent = if (state.totalLength > 0) (state.currentLength * 100) / state.totalLength else 0
                    loadingPopup.value.setTitle(StringUtils.getString(R.string.upload_progress, percent))
                } else if (state == TaskState.Idle.INSTANCE) {
                        loadingPopup.value.setTitle(StringUtils.getString(R.string.uploading)).show()
                } else if (state is TaskState.Success) {
                        loadingPopup.value.dismissWith {
                            ToastUtils.cancel()
                            ToastUtils.showLong(StringUtils.getString(R.string.upload_succeeded))
                        }
                }
            }
        }


    }


}
