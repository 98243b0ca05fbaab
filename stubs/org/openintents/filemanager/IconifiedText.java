// Stand-in for OpenIntents File Manager's org.openintents.filemanager.IconifiedText (the file manager
// library is not served): one row of the file list, its name and icon.
package org.openintents.filemanager;

import android.graphics.drawable.Drawable;

public class IconifiedText {

    private final String text;
    private final Drawable icon;

    public IconifiedText(final String text, final Drawable icon) {
        this.text = text;
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public Drawable getIcon() {
        return icon;
    }
}
