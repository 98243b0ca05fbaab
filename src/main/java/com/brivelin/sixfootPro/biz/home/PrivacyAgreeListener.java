/*
 * Dialog button handler that stores false under the "privacyDialog" preference key through the
 * application's editor, whichever button index arrives, so later reads of that key see false.
 */
package com.brivelin.sixfootPro.biz.home;

import android.content.DialogInterface;

import com.brivelin.sixfoot.lib.utils.EasySharePreference;

class PrivacyAgreeListener implements DialogInterface.OnClickListener
{
    final ProMainActivity activity;

    PrivacyAgreeListener(ProMainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        EasySharePreference.getEditorInstance(activity.getApplication())
                .putBoolean("privacyDialog",false)
                .apply();
    }
}
