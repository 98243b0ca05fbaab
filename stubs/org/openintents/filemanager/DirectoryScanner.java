// Stand-in for OpenIntents File Manager's org.openintents.filemanager.DirectoryScanner (the file manager
// library is not served): a thread that lists one folder and hands the screen a DirectoryContents in
// message 500: "..." (up) when the folder has a parent, the sub-folders, and the files ending in the
// given extension (any case), each sorted by name. A set cancel flag drops the result.
package org.openintents.filemanager;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DirectoryScanner extends Thread {

    public volatile boolean cancel;

    private final File directory;
    private final Context context;
    private final Handler handler;
    private final String extension;

    public DirectoryScanner(final File directory, final Context context, final Handler handler, final String extension) {
        super("DirectoryScanner");
        this.directory = directory;
        this.context = context;
        this.handler = handler;
        this.extension = extension;
    }

    @Override
    public void run() {
        final DirectoryContents contents = new DirectoryContents();
        contents.upEntries = new ArrayList<IconifiedText>();
        contents.folders = new ArrayList<IconifiedText>();
        contents.files = new ArrayList<IconifiedText>();
        contents.links = new ArrayList<IconifiedText>();
        if (directory.getParentFile() != null) {
            contents.upEntries.add(new IconifiedText("...", null));
        }
        final File[] entries = directory.listFiles();
        if (entries != null) {
            Arrays.sort(entries);
            for (File entry : entries) {
                if (entry.isDirectory()) {
                    contents.folders.add(new IconifiedText(entry.getName(), null));
                } else if (entry.getName().toLowerCase().endsWith(extension.toLowerCase())) {
                    contents.files.add(new IconifiedText(entry.getName(), null));
                }
            }
        }
        if (!cancel) {
            handler.sendMessage(handler.obtainMessage(500, contents));
        }
    }
}
