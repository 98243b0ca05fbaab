// Stand-in for Tray's net.grandcentrix.tray.core.AbstractTrayPreference: typed get/put over a
// storage that keeps every value as text, as Tray does. A missing key gives the default; a stored
// value that does not parse as the asked type throws WrongTypeException.
package net.grandcentrix.tray.core;

import android.content.SharedPreferences;

import net.grandcentrix.tray.provider.ContentProviderStorage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * This stub offers only string, boolean and int getters and string, int, long and boolean puts,
 * while Tray's preference class also has long and float getters, remove and clear.
 */
public abstract class AbstractTrayPreference<T extends ContentProviderStorage> {
    private final T storage;

    protected AbstractTrayPreference(T storage) {
        this.storage = storage;
    }

    public T getStorage() {
        return storage;
    }

    private SharedPreferences prefs() {
        return storage.getPreferences();
    }

    public Collection<TrayItem> getAll() {
        ArrayList<TrayItem> items = new ArrayList<>();
        for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
            items.add(new TrayItem(e.getKey(), e.getValue() == null ? null : e.getValue().toString()));
        }
        return items;
    }

    public String getString(String key, String defaultValue) {
        return prefs().contains(key) ? prefs().getString(key, null) : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key, null);
        if (value == null) return defaultValue;
        if ("true".equalsIgnoreCase(value)) return true;
        if ("false".equalsIgnoreCase(value)) return false;
        throw new WrongTypeException("not a boolean: " + key + "=" + value);
    }

    public int getInt(String key, int defaultValue) {
        String value = getString(key, null);
        if (value == null) return defaultValue;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new WrongTypeException(e);
        }
    }

    public boolean put(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }

    public boolean put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, boolean value) {
        return put(key, String.valueOf(value));
    }
}
