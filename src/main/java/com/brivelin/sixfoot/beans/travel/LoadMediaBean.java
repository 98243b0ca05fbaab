/*
 * Marks one media path as checked or not. Each constructor chains to the shorter one, and checked
 * stays false unless it is passed in.
 */
package com.brivelin.sixfoot.beans.travel;

import java.io.Serializable;

public class LoadMediaBean implements Serializable {
    public String path;
    public boolean checked;

    public LoadMediaBean() {
    }

    public LoadMediaBean(String path) {
        this();
        this.path = path;
    }

    public LoadMediaBean(String path, boolean checked) {
        this(path);
        this.checked = checked;
    }
}
