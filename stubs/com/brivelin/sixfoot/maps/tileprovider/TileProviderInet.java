// Stand-in for the first-generation map engine's tile store com.brivelin.sixfoot.maps.tileprovider.TileProviderInet
// (source not in the tree): keeps downloaded tiles of one map source as files cache/<source>/<z>/<x>/<y> under the
// app's main folder; a tile needs downloading while its file is absent.
package com.brivelin.sixfoot.maps.tileprovider;

import android.content.Context;

import com.obverio.maps.applib.utils.FilePathUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TileProviderInet {

    private final File root;

    public TileProviderInet(final Context context, final String mapSource, final String name) {
        root = new File(new File(FilePathUtils.getMainFolder(), "cache"), mapSource);
    }

    private File file(final int x, final int y, final int z) {
        return new File(root, z + File.separator + x + File.separator + y);
    }

    public boolean needsDownload(final int x, final int y, final int z) {
        return !file(x, y, z).exists();
    }

    public void saveTile(final int x, final int y, final int z, final byte[] data) {
        final File f = file(x, y, z);
        f.getParentFile().mkdirs();
        try {
            final FileOutputStream out = new FileOutputStream(f);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            f.delete();
        }
    }

    public void close() {
    }
}
