/*
 * Checks storage space and formats byte counts. Every space figure is measured on the partition
 * that holds the app's files directory, even where the method checks external storage state first.
 * The two warning methods show a Toast when space is short, and their return values mean opposite
 * things.
 */
package com.brivelin.sixfoot.utils.storeutil;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.widget.Toast;

import com.example.common_lib.BaseApp;

import java.io.File;
import java.text.DecimalFormat;

/**
 * sdcard处理工具
 */
public class SdCardUtils {
	/**
	 * 获得剩余容量，即可用大小（KB）
	 */
	public static long getUsableSpaceKb() {
		// Integer division rounds down, so any leftover of less than 1024 bytes is dropped.
		return BaseApp.appContext.getFilesDir().getUsableSpace() / 1024;
	}
	/**
	 * 判断SD卡是否被挂载
	 *
	 * @return 是否挂载
	 */
	public static boolean isSdCardMounted() {
		// 得到当前外部存储设备的状态
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; read-only and every other state return false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
	/**
	 * 格式化单位
	 */
	public static String formatSize(long size) {
		// Sizes below 1024 keep a null suffix and get no unit: 500 gives "500.00", while 1536
		// gives "1.50KB".
		String suffix = null;
		float fSize = size;

		if (size >= 1024) {
			suffix = "KB";
			fSize = size / 1024f;
			if (fSize >= 1024) {
				suffix = "MB";
				fSize /= 1024;
				if (fSize >= 1024) {
					suffix = "GB";
					fSize /= 1024;
				}
			}
		}
		DecimalFormat df = new DecimalFormat("#0.00");
		df.setGroupingSize(3);
		String result = df.format(fSize).toString();
		StringBuilder resultBuffer = new StringBuilder(result);
		if (suffix != null)
			resultBuffer.append(suffix);
		return resultBuffer.toString();
	}
	/**
	 * 获取文件大小
	 * 也就是分区大小
	 */
	public static long getExternalTotalSize() {
		long externalSize = 0;
		// If external storage is not mounted, this returns 0.
		if (isSdCardMounted()) {
			File path = BaseApp.appContext.getFilesDir();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			externalSize = totalBlocks * blockSize;
		}
		return externalSize;
	}

	public static boolean showLowSpaceWarning(Context context) {
		File path = BaseApp.appContext.getFilesDir();
		long usableSpace=path.getUsableSpace();
		long totalSpace=path.getTotalSpace();
		String usableSpaceStr = Formatter.formatFileSize(context, usableSpace);
		String totalSpaceStr=Formatter.formatFileSize(context, totalSpace);
		// The threshold is 200 MiB, which is 209715200 bytes. It fits in an int, so the int
		// arithmetic is exact. Returning true means the warning was shown.
		if (usableSpace < 1024 * 1024 * 200) {
			Toast.makeText(context,"sdcard剩余空间不足,无法满足下载；剩余空间为："+usableSpaceStr,Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
	}
	public static boolean hasEnoughSpace(Context context,int needSizeInMb) {
		File path = BaseApp.appContext.getFilesDir();
		long usableSpace=path.getUsableSpace();
		long totalSpace=path.getTotalSpace();
		String usableSpaceStr = Formatter.formatFileSize(context, usableSpace);
		String totalSpaceStr=Formatter.formatFileSize(context, totalSpace);
		// The 1024L makes the product a long, so a large needSizeInMb does not overflow int.
		// Unlike the method above, true here means there is enough space.
		if (usableSpace < 1024L * 1024 * needSizeInMb) {
			Toast.makeText(context,"sdcard剩余空间不足,无法满足下载；剩余空间为："+usableSpaceStr,Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
}
