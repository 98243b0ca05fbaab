/*
 * Handles an incoming intent: reads the data URI's text and its param1 and param2 query values
 * into locals, converts the launching intent to a URI string, then shows a toast.
 */
package com.brivelin.v2.biz.receiver

import android.content.Intent
import android.os.Bundle
import com.brivelin.sixfoot.lib.base.BaseActivity
import com.brivelin.sixfoot.lib.utils.ToastGlobal

class ReceiverActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = getIntent()
        var data = intent.getData()
        if (data != null) {
            var url = data.toString()
            var param1 = data.getQueryParameter("param1")
            var param2 = data.getQueryParameter("param2")
        }

        var intentUri  = getIntent().toUri(Intent.URI_INTENT_SCHEME)

        ToastGlobal.showToast("这是接收界面")

    }
}
