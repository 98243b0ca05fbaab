/*
 * Static file helpers with no shared state. One concatenates numbered asset parts into a single
 * file, one deletes a file or a whole directory tree, and one extracts a zip archive into a
 * directory while skipping entries whose resolved path falls outside it.
 */
package com.brivelin.sixfoot.maps.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

	public static void mergeAssetParts(Context context, String type, String toPath) throws IOException{
		byte[] buffer = new byte[1024];
		File mergerMap = new File(toPath);
		// Opening the output truncates any existing file at toPath.
		FileOutputStream out = new FileOutputStream(mergerMap);
		try {
		// The loop count is the number of entries in the offset folder, so that folder should hold
		// only this type's parts. With type map, k = 1 opens map.001 and k = 12 opens map.0012.
		String[] parts = context.getAssets().list("offset");
		int number;
		int k = 1;
		Log.d("fileutil", parts.length+"");
		while(k<=parts.length){
			Log.d("fileutil", k+"");
			BufferedInputStream inPart = new BufferedInputStream(context.getAssets().open("offset/"+type+".00"+k), 1024);
			k++;
			while((number = inPart.read(buffer)) != -1){
				out.write(buffer, 0, number);
				out.flush();
			}
			inPart.close();
		}
		} finally {
			out.close();
		}
	}
	
	/**
	 * Directories are emptied first because File.delete does not remove a non-empty directory. The
	 * exists check at the end then removes the directory itself.
	 */
	public static void deleteRecursively(File ff) {
		if (ff.exists()) {
			if (ff.isFile()) {
				ff.delete();
			} else {
				File[] files = ff.listFiles();
				for (int i = 0; i < files.length; i++) {
					if (files[i].isFile()) {
						files[i].delete();
					}
					else {
						deleteRecursively(files[i]);
					}
				}
			}
			if (ff.exists())
				ff.delete();
		}
	}


	public static void deletePath(String path){
		deleteRecursively(new File(path));
	}
	
	public static void unzip(String toPath, String fromFile,Context context) throws IOException{
		FileInputStream is = new FileInputStream(new File(fromFile));
		ZipInputStream zis = new ZipInputStream(is);
		try {
		ZipEntry mZipEntry = null;
		// The trailing separator keeps a sibling such as /data/out2 from passing the prefix test
		// for /data/out.
		String rootPath = new File(toPath).getCanonicalPath() + File.separator;
		while((mZipEntry = zis.getNextEntry()) != null){
			Log.d("fileutils", "unzip");
			String entryName = toPath + File.separator + mZipEntry.getName();
			File temp = new File(entryName);
			// skip entries that would be written outside the target directory
			if(!temp.getCanonicalPath().startsWith(rootPath)){
				zis.closeEntry();
				continue;
			}
			// An existing file at the entry path is deleted before it is rewritten.
			if(temp.exists())
				temp.delete();
			if(zis.available() == 0);
			// Parent directories are not created for file entries, so they must already exist or
			// come earlier as directory entries. Otherwise FileOutputStream throws.
			if(!mZipEntry.isDirectory()){
				FileOutputStream fos = new FileOutputStream(entryName);
				BufferedOutputStream bos = new BufferedOutputStream(fos, 2048);
				try {
				
				int count2 = 0;
				byte data[] = new byte[2048];
				// read returns -1 at the end of the current entry, not the end of the archive.
				while ((count2 = zis.read(data, 0, 2048)) != -1) {
					bos.write(data, 0, count2);
				}
				bos.flush();
				} finally {
					bos.close();
				}
			}
			else 
				temp.mkdirs();
			zis.closeEntry();
		}
		} finally {
			zis.close();
		}
	}
}
