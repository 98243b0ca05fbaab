/* Stand-in for Umeng update (com.umeng.update, not served): replaces the update checker. There is
 * no update service here, so no update is ever offered. */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
    public static void update(Context context) {}
}
