/*
 * Checks a passphrase typed into a dialog and, if it matches, offers the local Realm database file
 * to other apps through a send intent. The expected passphrase is the lowercase MD5 hex of today's
 * date. The dialog's EditText and the owning CipherInputListener are passed in by whoever builds
 * this listener. The activity that starts the share is reached through that listener.
 */
package com.brivelin.sixfoot.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.baidu.tts.tools.MD5;
import com.brivelin.sixfoot.lib.utils.ToastGlobal;
import com.brivelin.sixfoot.lib.utils.UserInfoInstance;
import com.brivelin.sixfootPro.map.FilePathUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class AppShareDialogListener implements DialogInterface.OnClickListener {
    AppShareDialogListener(CipherInputListener listener, EditText editText) {
        dialog = listener;
        input = editText;
    }

    final CipherInputListener dialog;
    final EditText input;

    @Override
    public void onClick(DialogInterface dialog, int which) {

        String text = input.getText().toString();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale
                .getDefault());
        Date date = new Date(System.currentTimeMillis());
        // The date string is eight digits in yyyyMMdd form in the default locale, so the expected
        // code changes each local day and yesterday's code no longer matches.
        String dateStr = dateFormat.format(date);
        MD5 mdInstance = MD5.getInstance();
        String md5 = mdInstance.getMD5(dateStr.getBytes());
        md5 = md5.toLowerCase();

        // Only the hash is lowercased, so input with uppercase hex digits or extra spaces fails
        // this exact comparison and gets the toast instead.
        if (md5.equals(text)) {
            UserInfoInstance.instance.getUserInfo();
            Intent iShare = new Intent();
            iShare.setAction(android.content.Intent.ACTION_SEND) ;
            // The file sits in the app's main folder and is attached as a file URI in
            // EXTRA_STREAM.
            iShare.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(FilePathUtils.getMainFolder
                    (), "sixfootRealm.realm")));
            iShare.setType("application/zip");
            this.dialog.activity.startActivity(iShare);
        } else {
            ToastGlobal.showToast("暗号不对");
        }
    }
}
