// Stand-in for afinal's ACache (a single-file utility that no repository serves): a small cache
// of strings and JSON arrays in files under the app's cache directory; an entry put with a lifetime
// in seconds reads as null once it has expired.
package org.afinal.simplecache;

import android.content.Context;

import org.json.JSONArray;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class ACache {
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        mCacheDir.mkdirs();
    }

    public static ACache get(Context ctx) {
        return new ACache(new File(ctx.getCacheDir(), "ACache"));
    }

    public void put(String key, String value) {
        write(key, "-1\n" + value);
    }

    public void put(String key, JSONArray value, int saveTime) {
        write(key, (System.currentTimeMillis() + saveTime * 1000L) + "\n" + value.toString());
    }

    public String getAsString(String key) {
        File file = new File(mCacheDir, String.valueOf(key.hashCode()));
        if (!file.exists()) return null;
        String content;
        try (FileInputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) break;
                read += n;
            }
            content = new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
        int newline = content.indexOf('\n');
        if (newline < 0) return null;
        long expiry = Long.parseLong(content.substring(0, newline));
        if (expiry >= 0 && System.currentTimeMillis() > expiry) {
            file.delete();
            return null;
        }
        return content.substring(newline + 1);
    }

    public JSONArray getAsJSONArray(String key) {
        String json = getAsString(key);
        if (json == null) return null;
        try {
            return new JSONArray(json);
        } catch (Exception e) {
            return null;
        }
    }

    private void write(String key, String content) {
        File file = new File(mCacheDir, String.valueOf(key.hashCode()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
            // A value that cannot be written is simply not cached.
        }
    }
}
