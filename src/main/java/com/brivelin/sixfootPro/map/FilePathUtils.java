package com.brivelin.sixfootPro.map;

/**
 * The app's storage paths under the map package's name: the same class as
 * {@link com.obverio.maps.applib.utils.FilePathUtils}, whose static members it shares.
 */
public class FilePathUtils extends com.obverio.maps.applib.utils.FilePathUtils {
}
