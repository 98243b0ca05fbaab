/*
 * Shows each received message as a short Android toast wherever a suspending String callback is
 * expected.
 */
package com.brivelin.sixfootPro.biz.record2.custom

import android.content.Context
import android.widget.Toast

class ToastOnMessage(private val context: Context) : suspend (String) -> Unit {
    override suspend fun invoke(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
