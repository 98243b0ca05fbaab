/*
 * Extends a comment list adapter by adding a delete text to every row. The text is shown only when
 * the user may manage comments, and it is dimmed and disabled while any deletion is pending. The
 * host feeds the in-flight comment id through updatePendingDeleteId and drops a finished comment
 * with removeCommentById. Clicks pass the bound comment to onDelete.
 */
package com.brivelin.v3.detail.comment

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.adapters.CommentAdapter
import com.brivelin.sixfoot.adapters.RecyclerListAdapter
import com.brivelin.sixfoot.http.response.ResponseCommentUnit

import java.util.ArrayList

@NBSInstrumented
class TripCommentAdapter(
    context: Context,
    private val canManageComments: () -> Boolean,
    private val onDelete: (ResponseCommentUnit) -> Unit
) : CommentAdapter(context, ArrayList<ResponseCommentUnit>()) {
    /**
     * Id of the comment whose deletion is in flight. While non-null, the delete text is disabled
     * on every row, not just the affected one.
     */
    var pendingDeleteId: Long? = null
        private set
    /**
     * One id is generated per adapter and shared by all its rows, so bind can find the button that
     * create added to each row.
     */
    private val deleteButtonId = View.generateViewId()

    fun removeCommentById(id: Long) {
        // filter returns a new list, so the surviving comments are kept before clear empties the
        // data set.
        val remaining = dataSet.filter { it.id != id }
        clear()
        addAll(remaining)
    }

    fun updatePendingDeleteId(id: Long?) {
        // Skipping an unchanged id avoids a needless rebind of every row.
        if (pendingDeleteId == id) return
        pendingDeleteId = id
        // A full refresh is needed because the enabled state of every visible row's button depends
        // on this single value.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerListAdapter<ResponseCommentUnit>.ViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        // This requires the base adapter's row root to be a RelativeLayout; any other root type
        // makes the cast throw.
        val root = holder.itemView as RelativeLayout
        val density = parent.resources.displayMetrics.density
        // This is a 48dp square touch target; for example, density 2.0 gives 96 pixels.
        val buttonSize = (48 * density).toInt()
        val deleteText = TextView(parent.context).apply {
            id = deleteButtonId
            text = "删除"
            textSize = 12f
            setTextColor(Color.rgb(0x99, 0x99, 0x99))
            gravity = Gravity.CENTER
            // The text starts hidden, and bind decides whether it appears.
            visibility = View.GONE
        }
        // The button is pinned to the row's end edge.
        root.addView(deleteText, RelativeLayout.LayoutParams(buttonSize, buttonSize).apply {
            addRule(RelativeLayout.ALIGN_PARENT_END)
        })
        return holder
    }

    override fun bindCommentView(holder: RecyclerListAdapter<ResponseCommentUnit>.ViewHolder, position: Int) {
        super.bindCommentView(holder, position)
        val unit = getItem(position)
        // Comments with an id of 0 or below never get a delete button.
        val visible = canManageComments() && unit.id > 0L
        val deleteText = holder.itemView.findViewById<TextView>(deleteButtonId)
        deleteText.visibility = if (visible) View.VISIBLE else View.GONE
        // Disabled rows are drawn at half opacity so the pending state is visible.
        deleteText.isEnabled = pendingDeleteId == null
        deleteText.alpha = if (deleteText.isEnabled) 1f else 0.5f
        deleteText.setOnClickListener {
            // These conditions are re-checked at click time because permission or the pending id
            // may have changed since this row was bound.
            if (canManageComments() && pendingDeleteId == null) {
                onDelete(unit)
            }
        }
    }
}
