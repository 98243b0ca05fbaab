// Stand-in for Tray's net.grandcentrix.tray.AppPreferences (Tray 0.12 is not served): the app-wide
// preference module, persisted in SharedPreferences instead of Tray's ContentProvider.
package net.grandcentrix.tray;

import android.content.Context;

import net.grandcentrix.tray.core.AbstractTrayPreference;
import net.grandcentrix.tray.provider.ContentProviderStorage;

public class AppPreferences extends AbstractTrayPreference<ContentProviderStorage> {
    public AppPreferences(Context context) {
        super(new ContentProviderStorage(context, context.getPackageName()));
    }
}
