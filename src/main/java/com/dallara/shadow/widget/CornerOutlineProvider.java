/*
 * Gives a view a rounded-rectangle outline whose size is fixed at construction and whose radius is
 * read from the owning image view.
 */
package com.dallara.shadow.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public class CornerOutlineProvider extends ViewOutlineProvider {
    public final RoundCornerImageView owner;
    public final int width;
    public final int height;

    public CornerOutlineProvider(RoundCornerImageView owner, int width, int height) {
        this.owner = owner;
        this.width = width;
        this.height = height;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // The radius is read on every call, so a changed cornerRadius takes effect on the next
        // outline query, while width and height stay as captured.
        outline.setRoundRect(0, 0, width, height, owner.cornerRadius);
    }
}
