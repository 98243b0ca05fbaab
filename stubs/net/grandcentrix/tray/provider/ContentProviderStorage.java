// Stand-in for Tray's net.grandcentrix.tray.provider.ContentProviderStorage. The real one keeps the
// values in a ContentProvider; this one keeps them in one SharedPreferences file of the app, so
// they persist across restarts (see AbstractTrayPreference).
package net.grandcentrix.tray.provider;

import android.content.Context;
import android.content.SharedPreferences;

public class ContentProviderStorage {
    private final SharedPreferences prefs;

    public ContentProviderStorage(Context context, String module) {
        prefs = context.getApplicationContext().getSharedPreferences("tray_" + module, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return prefs;
    }
}
