/*
 * Starts an Activity by its class from any Context, optionally carrying extras; the entry point
 * without extras simply delegates with a null bundle.
 */
package com.brivelin.sixfoot.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * 功能描述:启动Activity
 */

public class ToActivityUtils {
    public static void startActivity(Context context,Class<?> targetClass){
        Bundle bundle=null;
        startActivityWithExtras(context,targetClass,bundle);
    }

    /**
     * 启动Activity函数
     * 同时可以传入intent的的附加参数
     */
    public static void startActivityWithExtras(Context context,Class<?> targetClass,Bundle bundle){
        Intent intent = new Intent(context,targetClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);//将已存在的Activity移到前台
        // NEW_TASK lets a Context that is not an Activity, such as the application context, start
        // the Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // A null bundle means no extras are added.
        if (bundle!=null)
            intent.putExtras(bundle);

        context.startActivity(intent);
    }
}
