/*
 * Groups screen size, on/off flag and count limit integers in nested interfaces, read as
 * DisplayConstants.ScreenSize.WIDTH and similar.
 */
package com.brivelin.sixfoot.constants;

/**
 * 显示相关的常量
 *
 */
public class DisplayConstants {
	
    /*========= 显示尺寸 ===============*/
    public interface ScreenSize {
        int WIDTH = 1080;
        int HEIGHT = 400;
    }
    
    /*========= 通用标志 ===============*/
    public interface Toggle {
        int OFF = 0;
        int ON = 1;
    }

    /*========= 一般限制 ===============*/
    public interface Limits {
        int MIN_COUNT = 0;
        int MAX_COUNT = 10;
    }
}
