package com.brivelin.sixfoot.utils;

public class FileSizeUtils {

    /**
     * 格式化成文件得大小 如:
     *生成原生的大小如123B KB M G
     * @param byteSize byteSize
     * @return 123M
     */
    public static String formatSize(long byteSize) {
        // Integer division truncates: 1536 gives "1KB" and 1610612736 gives "1G". Negative values
        // fall through to "B".
        long kb = 1024;// 定义KB的计算常量
        long mb = (kb * 1024);// 定义MB的计算常量
        long gb = (mb * 1024);// 定义GB的计算常量

        if (byteSize >= gb) {
            return byteSize / gb + "G";
        } else if (byteSize >= mb) {
            return byteSize / mb + "M";
        } else if (byteSize >= kb) {
            return  byteSize / kb + "KB";
        } else {
            return byteSize + "B";
        }
    }

    /**
     * 只处理到M大小 超过统统使用G为单位
     * @param byteSize byteSize
     * @return 123M | 123G
     */
    public static String formatSizeCompact(long byteSize) {
        // Each label is one unit above formatSize, so the input reads as kilobytes: 2048 gives
        // "2M" and 1048576 gives "1G".
        long kb = 1024;// 定义KB的计算常量
        long mb = (kb * 1024);// 定义MB的计算常量

        if (byteSize >= mb) {
            return byteSize / mb + "G";
        } else if (byteSize >= kb) {
            return byteSize / kb + "M";
        } else {
            return byteSize + "KB";
        }
    }
}
