/*
 * Holds the platform type code and platform name as constants.
 */
package com.brivelin.sixfoot.constants;

/**
 * 平台相关（硬件/操作系统）
 *
 */
public class PlatformInfo {
    public interface PlatformCodes {
        int PLATFORM_TYPE = 1;
        String PLATFORM_NAME = "Android";
    }
}
