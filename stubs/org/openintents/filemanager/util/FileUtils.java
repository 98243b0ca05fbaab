// Stand-in for OpenIntents File Manager's org.openintents.filemanager.util.FileUtils (the file manager
// library is not served): path helpers of the file lists.
package org.openintents.filemanager.util;

import java.io.File;

public class FileUtils {

    private FileUtils() {
    }

    /** The extension with its dot (".gpx"), "" when the name has none. */
    public static String getExtension(final String name) {
        final int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public static File getFile(final String directory, final String name) {
        return new File(directory, name);
    }

    public static File getFile(final File file) {
        return file;
    }

    /** The file itself when it is a folder, else the folder holding it. */
    public static File getDirectory(final File file) {
        if (file.isDirectory()) return file;
        final File parent = file.getParentFile();
        return parent != null ? parent : file;
    }
}
