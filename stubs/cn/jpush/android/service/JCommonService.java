/* Stand-in for JPush (cn.jpush, not served): replaces the push client. Registers nothing: there is
 * no registration id and no message ever arrives. */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) { return null; }
}
