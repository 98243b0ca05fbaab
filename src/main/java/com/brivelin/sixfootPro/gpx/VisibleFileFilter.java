/*
 * Accepts only directory entries that are regular files or directories and are not hidden.
 */
package com.brivelin.sixfootPro.gpx;

import java.io.File;
import java.io.FilenameFilter;

class VisibleFileFilter implements FilenameFilter {
	final ImportTrackActivity activity;

	VisibleFileFilter(ImportTrackActivity a) {
		this.activity = a;
	}

	@Override
	public boolean accept(final File dir, final String filename) {
		final File sel = new File(dir, filename);
		// On Unix-like systems isHidden is true for names starting with a dot, so an entry such as
		// ".nomedia" is rejected.
		return (sel.isFile() || sel.isDirectory()) && !sel.isHidden();
	}
}
