/*
 * Updates the bio length counter and flags the profile as modified on every bio text change; the
 * other two callbacks do nothing.
 */
package com.brivelin.v2.biz.profile

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView

import com.brivelin.sixfoot.R

class BioTextWatcher(private val activity:MineProfileActivity) :TextWatcher{

    override fun afterTextChanged(s: Editable?) {
    }

    @SuppressLint("SetTextI18n")
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        MineProfileActivity.setModified(activity,true)
        val textView = activity.findViewById<TextView>(R.id.tvBioLength)
        // Shows the current length out of 30, e.g. 12 characters gives 12/30.
        textView.text = "${s?.length}/30"
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

}
