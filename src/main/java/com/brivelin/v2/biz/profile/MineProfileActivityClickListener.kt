/*
 * Any click opens the image picker from the profile activity, whichever view was clicked.
 */
package com.brivelin.v2.biz.profile

import android.view.View

import com.soundcloud.android.crop.Crop

class MineProfileActivityClickListener(private val activity:MineProfileActivity) :View.OnClickListener{

    override fun onClick(v: View?) {
        Crop.pickImage(activity)
    }

}
