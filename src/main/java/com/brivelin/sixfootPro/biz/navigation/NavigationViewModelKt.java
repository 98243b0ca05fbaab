/*
 * Holds one shared int constant, themeColor, which is read statically without any instance.
 */
package com.brivelin.sixfootPro.biz.navigation;

public final class NavigationViewModelKt {
    public static final int themeColor = -10688875;
}
