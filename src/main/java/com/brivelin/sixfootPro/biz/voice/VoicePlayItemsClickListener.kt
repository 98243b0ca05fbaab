/*
 * Opens VoiceSelectorActivity from the config screen when the play-items row is tapped.
 */
package com.brivelin.sixfootPro.biz.voice

import android.view.View

internal class VoicePlayItemsClickListener(private val activity: VoiceConfigActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        VoiceSelectorActivity.start(activity)
    }

}
