/*
 * Builds File objects under a directory path, first creating that directory's last level if it is
 * missing.
 */
package com.util;

import java.io.File;

public class FileUtil {
	
	public static File getFile(String path, String filename) {
		File file = null;
		ensureDir(path);
		try {
			// This is plain concatenation, so path needs a trailing separator, as in "/data/" +
			// "x.png".
			file = new File(path + filename);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}
	
	public static void ensureDir(String path) {
		try {
			File file  = new File(path);
			if (!file.exists()) {
				file.mkdir();
			}
		} catch (Exception e) {
		}
	}
	
	
}
