/*
 * Two integer constants, 1 and 2, plus one shared instance.
 */
package com.bradedex.base;

public final class SdkIntCodes {
    public static final int codeOne = 1;
    public static final int codeTwo = 2;
    public static final SdkIntCodes INSTANCE = new SdkIntCodes();
}
