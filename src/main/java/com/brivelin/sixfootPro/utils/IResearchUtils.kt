package com.brivelin.sixfootPro.utils

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.os.Build
import com.brivelin.sixfoot.lib.utils.DateTimeUtils
import com.brivelin.sixfoot.lib.utils.EasySharePreference
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class IResearchUtils {
    companion object {

        /**
         * Runs at most once per calendar day. isSameDay writes today's stamp before any service is
         * started, so a start that fails still uses up the day.
         */
        fun wakeupByService(context: Context?, channel: String) {
            if (isSameDay(context)) return
            // The package manager lookup runs off the main thread, and each start call is posted
            // back to the UI thread.
            doAsync {
                val intents = createServiceIntents(context, Intent(
                        "cn.com.iresearch.phonemonitor.library.action.MonitorService"))
                try {

                    for (intent in intents) {
                        intent.putExtra("HMT_SOURCE", channel)
                        // From Android O, apps may not start background services freely, so
                        // startForegroundService is used there.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

                            uiThread {
                                try {
                                    context?.startService(intent)
                                } catch (ignored: Exception) {
                                }
                            }
                        } else {

                            uiThread {
                                try {
                                    context?.startForegroundService(intent)
                                } catch (ignored: Exception) {
                                }
                            }
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        }

        /**
         * A stored 0 means no stamp yet. The two times are compared as date strings, so any two
         * times on the same date match. Whenever this returns false, the stamp is overwritten with
         * now.
         */
        private fun isSameDay(context: Context?): Boolean {
            val targetDate = EasySharePreference.getPrefInstance(context)
                    .getLong("iResearch", 0)
            if (targetDate != 0L) {
                val targetDateStr = DateTimeUtils.getYYYYMMDDDateTime(targetDate)
                val currentDateStr =
                        DateTimeUtils.getYYYYMMDDDateTime(System.currentTimeMillis())
                if (targetDateStr.equals(currentDateStr)) {
                    return true
                }
            }
            EasySharePreference.getEditorInstance(context).putLong("iResearch", System
                    .currentTimeMillis()).apply()
            return false
        }

        /**
         * Makes one explicit intent per matching service, because implicit service intents are
         * rejected from Android 5.0 on. Returns an empty list when context is null or nothing
         * matches.
         */
        internal fun createServiceIntents(context: Context?, implicitIntent: Intent):
                List<Intent> {
            val targetIntents = ArrayList<Intent>()
            var ris: List<ResolveInfo>? = null
            val pm = context?.packageManager
            if (pm != null) {
                ris = pm.queryIntentServices(implicitIntent, 0)
            }
            if (ris == null || ris.size == 0) return targetIntents
            for (ri in ris) {
                try {
                    val packageName = ri.serviceInfo.packageName
                    val className = ri.serviceInfo.name
                    val component = ComponentName(packageName, className)
                    // The copy keeps the action and extras; only the component is set.
                    val targetIntent = Intent(implicitIntent)
                    targetIntent.component = component
                    targetIntents.add(targetIntent)
                } catch (ignored: Exception) {
                }
            }
            return targetIntents
        }
    }
}
