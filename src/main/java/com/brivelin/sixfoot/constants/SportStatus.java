/*
 * Defines integer codes for levels, statuses and modes, and maps status codes 1 to 3 to their
 * display text.
 */
package com.brivelin.sixfoot.constants;

/**
 * 状态常量
 *
 */
public class SportStatus {
	public interface LevelCodes {
		int LEVEL_ONE = 1;
		int LEVEL_TWO = 2;
		int LEVEL_THREE = 3;
	}
	
    public interface StatusCodes {
        // 未开始
        int STATUS_ONE = 1;
        // 进行中
        int STATUS_TWO = 2;
        // 已结束
        int STATUS_THREE = 3;
        /**
         * Has no case in getStatusText, so it yields the empty string.
         */
        int STATUS_FOUR = 4;
    }
    
    public interface ModeCodes {
    	int MODE_ONE = 1;
    	int MODE_TWO = 2;
	}
    /**
     * 获取状态文字，未知状态返回空字符串
     */
    public static String getStatusText(int status) {
    	// Starts empty, so any code without a case, such as 4 or 0, returns the empty string and
    	// never null.
    	String statusText = "";
    	switch (status) {
    		// 未开始
    		case SportStatus.StatusCodes.STATUS_ONE:
    			statusText = "未开始";
    			break;
    		// 进行中
    		case SportStatus.StatusCodes.STATUS_TWO:
    			statusText = "进行中";
    			break;
    		// 已结束
    		case SportStatus.StatusCodes.STATUS_THREE:
    			statusText = "已结束";
    			break;
		}
		return statusText;
	}
}
