/*
 * Shows a trip's comments in a bottom sheet, with paged loading, posting and deletion by the trip
 * owner. onCreateDialog resolves the trip id from the activity-scoped view model, inflates the
 * layout, sizes it to peekHeight and starts the first load. loadComments fetches 25 comments per
 * page, and applyCommentPage replaces or appends them. Posting takes two requests:
 * postComment(tripId) returns form fields, and sendComment sends them back with the typed text.
 * Deletion runs through TripCommentDeleteViewModel, whose effects are collected in onCreate, and
 * deleted ids are remembered so later pages leave them out.
 */
package com.brivelin.v3.detail.comment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.adapters.RecyclerListAdapter
import com.brivelin.sixfoot.http.response.ResponseCommentUnit
import com.brivelin.sixfoot.http.response.ResponsePostComment
import com.brivelin.sixfoot.http.response.ResponsePostCommentReal
import com.brivelin.sixfoot.http.service.IServiceTrack
import com.brivelin.sixfoot.lib.net.SixfootFactory
import com.brivelin.sixfoot.lib.net.SixfootObservable
import com.brivelin.sixfoot.lib.ui.IconFontTextView
import com.brivelin.sixfoot.lib.utils.ToastGlobal
import com.brivelin.sixfoot.lib.utils.UserInfoInstance
import com.brivelin.sixfoot.utils.KeyboardUtils
import com.brivelin.sixfoot.views.PullRefreshLayout
import com.brivelin.sixfootPro.models.RMTrackTable
import com.brivelin.v2.biz.flutter.SFRouter
import com.brivelin.v3.detail.TripDetailActivityV3
import com.brivelin.v3.detail.viewmodel.TripDetailXViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import kotlinx.coroutines.launch

import velverix.EndLessListener
import velverix.EndLessRecyclerView

@NBSInstrumented
class BottomSheetCommentFragment : BottomSheetDialogFragment(), EndLessListener,
    RecyclerListAdapter.OnItemClickListener<ResponseCommentUnit>, View.OnClickListener {

    private var waitDialog: AlertDialog? = null
    private var deleteDialog: AlertDialog? = null
    private var requestDisposable: Disposable? = null
    private var emptyView: LinearLayout? = null
    private var commentInput: EditText? = null
    private var submitButton: TextView? = null

    var recyclerView: EndLessRecyclerView? = null
    var refreshLayout: PullRefreshLayout? = null
    private var behavior: BottomSheetBehavior<*>? = null

    /**
     * Stays 0 when no id can be resolved; confirmDeleteComment refuses to act while it is 0 or
     * less.
     */
    private var tripId: Long = 0

    private var peekHeight: Int = 0
    private var adapter: TripCommentAdapter? = null
    /**
     * One-based page counter. onLoadMoreData increments it before loading, and a failed later page
     * rolls it back.
     */
    private var page = 1

    private val tripViewModel: TripDetailXViewModel by activityViewModels()
    private val deleteViewModel: TripCommentDeleteViewModel by viewModels()
    /**
     * Ids deleted locally, filtered out of every page applyCommentPage receives, so a response
     * fetched before a deletion cannot bring the comment back.
     */
    private val deletedCommentIds = mutableSetOf<Long>()

    @SuppressLint("CheckResult")
    private fun loadComments() {
        // Captured at call time because page can be reset to 1 before the response arrives; the
        // callbacks work from these copies.
        val loadingPage = page
        val isFirstPage = isFirstPage()
        // Cancels any earlier request so that only the latest response is applied, for example a
        // refresh started while a load-more is still running.
        requestDisposable?.dispose()

        // Only a first-page load shows the pull-refresh spinner; later pages use the list's
        // load-more footer, which updateLoadingState(false) completes.
        if (isFirstPage) {
            updateLoadingState(loading = true)
        }

        requestDisposable =
            SixfootFactory.getService<IServiceTrack>(IServiceTrack::class.java)
                .getComments(tripId, loadingPage, 25)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ comment ->
                    if (recyclerView != null) {
                        if (comment?.success == true) {
                            applyCommentPage(comment.data ?: emptyList(), loadingPage)
                        } else {
                            // Undoes the increment from onLoadMoreData: if page 3 fails, page
                            // returns to 2 and the next scroll asks for page 3 again.
                            if (!isFirstPage) page--
                            updateLoadingState(loading = false)
                        }
                    }
                }, { error ->
                    if (recyclerView != null) {
                        if (!isFirstPage) page--
                        updateLoadingState(loading = false)
                        error?.printStackTrace()
                    }
                })
    }

    /**
     * Creates the adapter lazily on the first result and seeds it with any delete already in
     * progress, so that row shows as pending.
     */
    fun applyCommentPage(serverData: List<ResponseCommentUnit>, loadingPage: Int) {
        val data = serverData.filterNot { deletedCommentIds.contains(it.id) }
        val currentAdapter = adapter ?: TripCommentAdapter(
            requireContext(),
            this::canManageComments,
            this::confirmDeleteComment
        ).also { tripCommentAdapter ->
            tripCommentAdapter.updatePendingDeleteId(deleteViewModel.uiState.value.deletingCommentId)
            adapter = tripCommentAdapter
            recyclerView?.setAdapter(tripCommentAdapter)
        }

        // Page 1 replaces the list, as after a refresh, a post or a delete; any other page
        // appends.
        if (loadingPage == 1) {
            currentAdapter.clearData()
        }
        currentAdapter.addData(data)
        // The load-more check below uses serverData.size, not the filtered list. If 25 come back
        // and one is filtered out, 24 are shown and paging continues.
        updateLoadingState(loading = false)

        // 评论少于一页的话，下次就不需要出发加载更多
        recyclerView?.setEndLessListener(
            if (serverData.size < 25 || currentAdapter.itemCount == 0) null else this
        )
        updateEmptyState()
    }

    override fun onItemClick(view: View?, comment: ResponseCommentUnit?, position: Int) {

    }

    /**
     * Records the id before removing the row, so a page that is already in flight will also drop
     * it.
     */
    fun removeComment(commentId: Long) {
        deletedCommentIds.add(commentId)
        adapter?.removeCommentById(commentId)
        updateEmptyState()
    }

    /**
     * Hides the list with INVISIBLE rather than GONE. When the list is empty it also detaches the
     * load-more listener and ends any pending footer.
     */
    fun updateEmptyState() {
        val isEmpty = (adapter?.itemCount ?: 0) == 0
        emptyView?.visibility = if (isEmpty) View.VISIBLE else View.GONE
        recyclerView?.visibility = if (isEmpty) View.INVISIBLE else View.VISIBLE
        if (isEmpty) {
            recyclerView?.setEndLessListener(null)
            recyclerView?.completeLoadMore()
        }
    }

    /**
     * peekHeight is read only in onCreateDialog, so this must be called before the dialog is
     * created.
     */
    fun setPeekHeightValue(value: Int) {
        peekHeight = value
    }

    /**
     * Requires both a non-guest user and ownership of the trip. It gates the adapter's delete
     * action and is checked again when deletion is confirmed.
     */
    fun canManageComments(): Boolean {
        return UserInfoInstance.instance.isGuestUser.not() && tripViewModel.isTripOwner()
    }

    fun dismissWaitDialog() {
        if (waitDialog?.isShowing == true) {
            waitDialog?.dismiss()
        }
    }

    /**
     * Three guards: the caller must have permission and valid ids, no deletion may be in progress,
     * and no confirmation dialog may already be open.
     */
    private fun confirmDeleteComment(comment: ResponseCommentUnit) {
        if (!canManageComments() || comment.id <= 0 || tripId <= 0) {
            return
        }
        if (deleteViewModel.uiState.value.deletingCommentId != null) {
            return
        }
        if (deleteDialog?.isShowing == true) {
            return
        }

        deleteDialog = AlertDialog.Builder(requireContext())
            .setMessage("确认删除这条评论吗？")
            .setNegativeButton("取消", null)
            .setPositiveButton(
                "删除",
                DialogInterface.OnClickListener { _, _ ->
                    deleteViewModel.deleteComment(tripId, comment.id, canManageComments())
                })
            .show()
    }

    override fun onClick(v: View) {
        when {
            v.id == R.id.tvCloseDialog -> dismiss()
            v.id == R.id.tvDoComment -> {
                // Guests are sent to the login flow instead of posting.
                if (UserInfoInstance.instance.isGuestUser) {
                    SFRouter.pushToFlutter("flutter://jverifyLogin", hashMapOf<String, String>())
                    return
                }

                // Only an empty field is rejected; whitespace-only text passes through.
                if (commentInput?.text?.length == 0) {
                    ToastGlobal.showToast("请先输入内容")
                    return
                }

                submitComment()
            }
        }
    }

    /**
     * The first of two requests. It fetches the form fields for the post, and the button stays
     * disabled until one of the callbacks re-enables it, which prevents double submits.
     */
    private fun submitComment() {
        showWaitDialog()
        submitButton?.isEnabled = false

        SixfootFactory.getService<IServiceTrack>(IServiceTrack::class.java)
            .postComment(tripId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SixfootObservable<ResponsePostComment>() {
                // Left empty because on success sendComment takes over the dialog and the button.
                override fun onFinish() {

                }

                override fun onSuccess(result: ResponsePostComment?) {
                    // Without form data the post cannot continue, so the UI is restored here.
                    if (result?.data != null) {
                        sendComment(result.data)
                    } else if (activity != null) {
                        dismissWaitDialog()
                        submitButton?.isEnabled = true
                    }
                }

                override fun onError() {
                    super.onError()
                    // A null activity means the fragment has been detached, so there is no UI to
                    // restore.
                    if (activity == null) {
                        return
                    }

                    dismissWaitDialog()
                    submitButton?.isEnabled = true
                }
            })
    }

    /**
     * The second request sends back the fields from the first one together with the text currently
     * in the input.
     */
    private fun sendComment(data: ResponsePostComment.Data) {
        val iServiceTrack =
            SixfootFactory.getService<IServiceTrack>(IServiceTrack::class.java)

        iServiceTrack
            .postComment(
                tripId,
                data.security_hash,
                data.content_type,
                data.timestamp,
                data.object_pk,
                data.user_name,
                data.user_email,
                commentInput?.text.toString()
            )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SixfootObservable<ResponsePostCommentReal>() {
                // Restores the button and dialog once the request ends. dismissWaitDialog checks
                // isShowing, so it does no harm that onSuccess also calls it.
                override fun onFinish() {
                    if (activity == null) {
                        return
                    }

                    dismissWaitDialog()
                    submitButton?.isEnabled = true
                }

                override fun onError() {
                    super.onError()
                    if (activity == null) {
                        return
                    }

                    submitButton?.isEnabled = true
                    dismissWaitDialog()
                }

                override fun onSuccess(result: ResponsePostCommentReal?) {
                    if (activity == null) {
                        return
                    }

                    if (result != null) {
                        val context = context ?: return
                        KeyboardUtils.hideKeyboard(context, commentInput)
                        submitButton?.isEnabled = true
                        dismissWaitDialog()

                        // On success it jumps to the top and reloads page 1 so the new comment
                        // appears, then clears the input and notifies the hosting activity.
                        if (result.success) {
                            page = 1

                            recyclerView?.scrollToPosition(0)
                            loadComments()

                            // 清空评论
                            commentInput?.setText("")
                            ToastGlobal.showToast("评论成功")

                            (activity as? TripDetailActivityV3)?.onCommentPosted()
                        } else {
                            // If the post is rejected but the response carries a positive id, a
                            // too-frequent warning is shown; otherwise the server's description is
                            // shown.
                            if (result.data != null && result.data.id > 0) {
                                ToastGlobal.showToast(
                                    "囧～操作过于频繁，请稍后再试~",
                                    1
                                )
                            } else {
                                ToastGlobal.showToast(result.description, 1)
                            }
                        }
                    }
                }
            })
    }

    private fun isFirstPage(): Boolean {
        return page == 1
    }

    private fun updateLoadingState(loading: Boolean) {
        refreshLayout?.isRefreshing = loading
        if (!loading) {
            recyclerView?.completeLoadMore()
        }
    }

    /**
     * Called by the list when the user scrolls to the end; applyCommentPage attaches this listener
     * only when a full page came back.
     */
    override fun onLoadMoreData(index: Int) {
        page++
        loadComments()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // repeatOnLifecycle starts both collectors when the fragment reaches STARTED and cancels
        // them when it stops, so no dialog or adapter updates happen while it is stopped.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    deleteViewModel.uiState.collect { state ->
                        adapter?.updatePendingDeleteId(state.deletingCommentId)
                    }
                }

                launch {
                    deleteViewModel.effects.collect { effect ->
                        if (!deleteViewModel.acceptIfNewer(effect)) {
                            return@collect
                        }

                        // On a successful delete it cancels any load in flight, clears the
                        // spinner, removes the row, tells the activity, then reloads page 1. The
                        // toast below shows for every accepted effect, including failures where
                        // deletedCommentId is null.
                        effect.deletedCommentId?.let { deletedId ->
                            requestDisposable?.dispose()
                            requestDisposable = null
                            updateLoadingState(loading = false)
                            removeComment(deletedId)
                            (activity as? TripDetailActivityV3)?.onCommentDeleted()
                            page = 1
                            loadComments()
                        }
                        ToastGlobal.showToast(effect.message)
                    }
                }
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        // A local trip without a web id takes webTrackId from its local record and falls back to
        // 0.
        tripId = tripViewModel.currentTripId() ?: 0L
        if (tripViewModel.isLocalTripWithoutWebId()) {
            val tripFromRealm = tripViewModel.localTrack().value
            tripId = tripFromRealm?.webTrackId ?: 0L
        }

        val contentView = View.inflate(context, R.layout.pro_trip_comment, null)
        recyclerView = contentView.findViewById(R.id.recycler_view)
        refreshLayout = contentView.findViewById(R.id.pull_refresh)
        val closeButton = contentView.findViewById<IconFontTextView>(R.id.tvCloseDialog)
        commentInput = contentView.findViewById(R.id.etComment)
        submitButton = contentView.findViewById(R.id.tvDoComment)
        emptyView = contentView.findViewById(R.id.llEmpty)

        submitButton?.setOnClickListener(this)
        closeButton.setOnClickListener(this)

        // The refresh layout and the list are both given peekHeight as their height, so the
        // sheet's content matches its peek height.
        refreshLayout?.let {
            val layoutParams = it.layoutParams
            layoutParams.height = peekHeight
            refreshLayout?.layoutParams = layoutParams

            refreshLayout?.setOnRefreshListener {
                page = 1
                loadComments()
            }
        }

        recyclerView?.let {
            val layoutParams = it.layoutParams
            layoutParams.height = peekHeight
            recyclerView?.layoutParams = layoutParams

            recyclerView?.layoutManager = LinearLayoutManager(context)
        }

        // The content view has a parent only after setContentView, and BottomSheetBehavior.from
        // below depends on that parent.
        bottomSheetDialog.setContentView(contentView)

        // 获取 behavior
        behavior = BottomSheetBehavior.from(contentView.parent as View)

        // 设置弹出高度
        behavior?.setPeekHeight(peekHeight)

        // The first page loads as soon as the dialog is built, before it is shown.
        loadComments()

        return bottomSheetDialog
    }

    /**
     * Disposes the request and nulls the views, so callbacks still pending find recyclerView null
     * and skip their updates.
     */
    override fun onDestroyView() {
        requestDisposable?.dispose()
        requestDisposable = null
        deleteDialog?.dismiss()
        deleteDialog = null
        dismissWaitDialog()
        waitDialog = null
        recyclerView = null
        adapter = null
        refreshLayout = null
        emptyView = null
        commentInput = null
        submitButton = null
        super.onDestroyView()
    }

    /**
     * Opens the sheet fully expanded rather than at peek height each time the fragment starts.
     */
    override fun onStart() {
        super.onStart()

        // 设置展开
        behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
    }

    /**
     * Reuses a single dialog across posts. It is not cancelable, so the user cannot close it while
     * a request is running; the post callbacks dismiss it.
     */
    fun showWaitDialog() {
        if (waitDialog == null) {
            waitDialog = AlertDialog.Builder(requireContext())
                .setTitle(com.velneria.ads.R.string.F2)
                .setMessage(com.velneria.ads.R.string.G2)
                .show()
        } else {
            waitDialog!!.setTitle(com.velneria.ads.R.string.F2)
            waitDialog!!.setMessage(getString(com.velneria.ads.R.string.G2))
        }
        waitDialog!!.setCancelable(false)
        waitDialog!!.setCanceledOnTouchOutside(false)

        if (waitDialog!!.isShowing) {
            return
        }

        waitDialog!!.show()
    }
}
