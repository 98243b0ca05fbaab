/* Stand-in for JPush (cn.jpush, not served): replaces the push client. Registers nothing: there is
 * no registration id and no message ever arrives. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    /** No device is registered, so the id is empty. */
    public static String getRegistrationID(Context context) { return ""; }

    public static void stopPush(Context context) {}
}
