package com.brivelin.sixfootPro.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip file into _location. _location is joined to entry names as a plain string prefix,
 * so it needs a trailing separator.
 */
public class Decompress {
    private String _zipFile;
    private String _location;


    public Decompress(String zipFile, String location) {
        _zipFile = zipFile;
        _location = location;

        // Creates the target directory up front.
        _dirChecker("");
    }

    public void unzip() {
        try  {
            FileInputStream fin = new FileInputStream(_zipFile);
            ZipInputStream zin = new ZipInputStream(fin);
            ZipEntry ze = null;
            while ((ze = zin.getNextEntry()) != null) {
                Log.v("Decompress", "Unzipping " + ze.getName());

                // Entries whose canonical path falls outside the target directory, such as names
                // containing "../", are skipped.
                if (!_isInsideLocation(new File(_location + ze.getName()))) {
                    Log.w("Decompress", "Skipping entry outside target directory: " + ze.getName());
                    zin.closeEntry();
                    continue;
                }

                if(ze.isDirectory()) {
                    _dirChecker(ze.getName());
                } else {
                    FileOutputStream fout = new FileOutputStream(_location + ze.getName());
                    for (int c = zin.read(); c != -1; c = zin.read()) {
                        fout.write(c);
                    }

                    zin.closeEntry();
                    fout.close();
                }

            }
            zin.close();
        } catch(Exception e) {
            // Any failure stops extraction, and files already written are kept.
            Log.e("Decompress", "unzip", e);
        }

    }

    private boolean _isInsideLocation(File file) throws IOException {
        // Adding "x" and taking the parent gives the enclosing directory. "/a/b/" gives /a/b, but
        // "/a/b" gives /a.
        File base = new File(_location + "x").getAbsoluteFile().getParentFile();
        String basePath = base.getCanonicalPath();
        // The trailing separator stops a sibling like /a/bc from matching the base /a/b.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    private void _dirChecker(String dir) {
        File f = new File(_location + dir);

        if(!f.isDirectory()) {
            f.mkdirs();
        }
    }
}
