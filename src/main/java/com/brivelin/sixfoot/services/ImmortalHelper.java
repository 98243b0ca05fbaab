/*
 * Binds two native methods from the ImmortalLibrary shared library, which the static block loads
 * when the class initializes.
 */
package com.brivelin.sixfoot.services;

public class ImmortalHelper {

    public ImmortalHelper() {

    }

    public native void guardProcess(String from_name, String to_name, String activity_name);

    public native void restart(String from_name);

    static {
        System.loadLibrary("ImmortalLibrary");
    }
}
