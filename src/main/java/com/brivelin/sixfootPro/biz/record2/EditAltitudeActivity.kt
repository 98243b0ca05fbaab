/*
 * Lets the user type a new altitude and hands it back to the calling activity. start passes the
 * current value under "altitude". Save returns RESULT_OK with the parsed value under the same key.
 * Cancel, like the back button, finishes without setResult, so the caller receives
 * RESULT_CANCELED.
 */
package com.brivelin.sixfootPro.biz.record2

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.brivelin.sixfoot.databinding.ActivityAltitudeEditorBinding
import com.brivelin.sixfoot.lib.base.BaseActivity

@NBSInstrumented
class EditAltitudeActivity : BaseActivity() {
    companion object {
        private const val ALTITUDE = "altitude"

        fun start(context: Activity, altitude: Double, requestCode: Int) {
            val intent = Intent(context, EditAltitudeActivity::class.java)
            intent.putExtra(ALTITUDE, altitude)
            context.startActivityForResult(intent, requestCode)
        }
    }

    private val binding by lazy {
        ActivityAltitudeEditorBinding.inflate(layoutInflater)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // With no extra, the field shows 0.0. A passed 1200 is shown as "1200.0".
        val altitude = intent.getDoubleExtra(ALTITUDE, 0.0)
        binding.etNum.setText(
            altitude.toString()
        )
        binding.tvCancel.setOnClickListener {
            finish()
        }
        binding.tvSave.setOnClickListener {
            // Text that is not a number, such as "abc" or "", is ignored and the screen stays
            // open. "1234.5" is returned as 1234.5.
            val value = binding.etNum.text.toString().toDoubleOrNull() ?: return@setOnClickListener
            val intent = Intent().apply {
                putExtra(ALTITUDE, value)
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

}
