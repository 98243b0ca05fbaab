/*
 * Accepts a directory entry only if it exists as a file or a directory and is not hidden.
 */
package com.brivelin.sixfoot.activity;

import java.io.File;
import java.io.FilenameFilter;

class VisibleFileFilter implements FilenameFilter {

    final ImportTrackActivity activity;

    VisibleFileFilter(ImportTrackActivity importTrackActivity) {
        this.activity = importTrackActivity;
    }

    @Override
    public boolean accept(File dir, String filename) {
        File sel = new File(dir, filename);
        // isFile and isDirectory both return false for an entry that no longer exists, so names
        // removed after listing are dropped.
        if (sel.isFile() || sel.isDirectory()) {
            // On Android's Linux file system, names starting with a dot count as hidden and are
            // left out.
            if (!sel.isHidden()) {
                return true;
            }
        }

        return false;
    }
}
