/*
 * Asks the editor activity to insert the image file and returns its Uri.
 */
package com.brivelin.v3.share.track

import android.net.Uri
import java.io.File

private suspend fun prepareMediaUri(
    activity: ShareTrackTemplateEditActivity,
    file: File,
): Uri = activity.insertShareImageForUri(file)
