/*
 * Plain data holder with a required flag, a list of URLs and a width, and no logic.
 */
package com.dallara.fs.adplay;

import java.util.List;

public class TrackingInfo {
    public boolean required;
    public List<String> urls;
    public int width;
}
