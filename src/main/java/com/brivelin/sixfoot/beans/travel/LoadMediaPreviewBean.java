/*
 * Carries preview state for a media list: paths, per-item beans, a current index and a default
 * number. Every constructor chains back to the no-argument one, so defaultNumber starts at 9,
 * process at LAST_TIME and origin at false unless a constructor overrides them.
 */
package com.brivelin.sixfoot.beans.travel;

import java.io.Serializable;
import java.util.List;

public class LoadMediaPreviewBean implements Serializable {

    public List<LoadMediaBean> mediaPreviewBeans;
    public List<String> paths;
    public int currentIndex;
    public enum Process {
        ORIGIN,
        LAST_TIME
    }

    public int defaultNumber = 9;
    public Process process = Process.LAST_TIME;
    public boolean origin;


    public LoadMediaPreviewBean() {
    }

    public LoadMediaPreviewBean(int defaultNumber) {
        this();
        this.defaultNumber = defaultNumber;
    }

    public LoadMediaPreviewBean(boolean origin, List<String> paths) {
        this();
        this.origin = origin;
        this.paths = paths;
    }

    /**
     * Leaves origin false and defaultNumber at 9; only process and paths come from the caller.
     */
    public LoadMediaPreviewBean(Process process, List<String> paths) {
        this();
        this.process = process;
        this.paths = paths;
    }

    /**
     * Chains through the origin-and-paths constructor and then overwrites defaultNumber, so the
     * default of 9 never survives here.
     */
    public LoadMediaPreviewBean(boolean origin, int currentIndex, List<LoadMediaBean> mediaPreviewBeans, List<String> paths, int defaultNumber) {
        this(origin, paths);
        this.mediaPreviewBeans = mediaPreviewBeans;
        this.currentIndex = currentIndex;
        this.defaultNumber = defaultNumber;
    }
}
