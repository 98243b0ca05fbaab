/*
 * Shows an upgrade prompt built from an UpgradeInfo: newInstance packs its description, link and
 * force value into the arguments, and onActivityCreated, which runs after the layout is inflated,
 * reads them to fill the text and wire the buttons. Views are found through findCachedView, which
 * remembers each lookup until onDestroyView clears them. Confirm starts DownloadUtils with the
 * link, dismisses the dialog and shows a toast, while cancel only dismisses.
 */
package com.brivelin.sixfoot.fragments

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.brivelin.sixfoot.R
import com.brivelin.sixfoot.lib.bean.UpgradeInfo
import com.brivelin.sixfoot.lib.receiver.DownloadUtils
import com.brivelin.sixfoot.lib.utils.ToastGlobal

class DownLoadDialogFragment : DialogFragment() {
    /**
     * Keyed by view id, it holds only views that were found, and it is emptied in onDestroyView so
     * a recreated view never gets stale entries back.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_down_load, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A ColorDrawable with color 0 is fully transparent, so only the inflated layout is
        // visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        var s = arguments?.getString("msg")
        // Falls back to a fixed note when the "msg" argument is absent, or when newInstance stored
        // a null UpgradeInfo.des.
        if(s == null){
            s = "1. 修复已知bug"
        }
        (findCachedView(R.id.mDownloadContent) as TextView).text = s
        (findCachedView(R.id.mConfirmBtn) as Button).setOnClickListener(View.OnClickListener { view: View? ->
            DownloadUtils(requireContext(), arguments?.getString("link"), getString(R.string.app_name))
            dismiss()
            ToastGlobal.showToast("正在下载中...")
        })
        (findCachedView(R.id.mCancelBtn) as TextView).setOnClickListener(View.OnClickListener { view: View? -> dismiss() })
    }

    companion object {
        fun newInstance(upgradeInfo: UpgradeInfo): DownLoadDialogFragment {
            val downLoadDialogFragment = DownLoadDialogFragment()
            val bundle = Bundle()
            bundle.putString("msg", upgradeInfo.des)
            bundle.putString("link", upgradeInfo.url)
            bundle.putString("force_update", upgradeInfo.force)
            downLoadDialogFragment.setArguments(bundle)
            return downLoadDialogFragment
        }
    }

    /**
     * Returns null while the fragment has no view. A lookup that finds nothing is not cached, so
     * an absent id is searched again on every call.
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache.containsKey(viewId)) {
            return viewCache[viewId]
        }

        var view: View? = null
        if(getView()==null){
            return view
        }

        val foundView = getView()!!.findViewById<View>(viewId)
        if (foundView != null) {
            view = foundView
            viewCache[viewId] = foundView
        }
        return view
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
