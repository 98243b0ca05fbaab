/*
 * Three static bitmap helpers that share only the two grid colour fields and can be called in any
 * order: one draws grey grid lines onto a new ARGB bitmap, one decodes an image file subsampled by
 * its longer side and then resizes it against a 1080-pixel limit, and one writes a bitmap to disk
 * as a JPEG.
 */
package com.brivelin.sixfoot.maps.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.brivelin.sixfoot.utils.LogAbout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap 工具类
 */
public class BitmapUtils
{
	/** 格线背景色 **/
	public static int gridBackgroundColor = Color.argb(255, 128, 128, 128);

	/** 格线线条色 **/
	private static int gridLineColor = Color.argb(255, 154, 154, 154);


	/**
	 * 创建格子图（由线条组成）
	 * 
	 * @param width
	 *            格子宽度
	 * @param height
	 *            图片高度
	 * @param cellsPerWidth
	 *            图片宽度
	 * 
	 * @return 包含格线信息的 {@link Bitmap}
	 */
	public static Bitmap createGridBitmap(int width, int height,
			int cellsPerWidth)
	{
		// The bitmap is cellsPerWidth pixels wide and height pixels tall, and width is the spacing
		// between grid lines.
		Bitmap gridBitmap = Bitmap.createBitmap(cellsPerWidth, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(gridBitmap);
		Paint paintCanvas = new Paint();
		paintCanvas.setColor(gridBackgroundColor);
		canvas.drawRect(0, 0, cellsPerWidth, height, paintCanvas);
		Paint paintPen = new Paint();
		paintPen.setAntiAlias(true);
		paintPen.setColor(gridLineColor);
		// Integer division sets the line count, and width must be non-zero or an
		// ArithmeticException is thrown. For example, cellsPerWidth 256 and width 32 draw 8
		// vertical lines at x = 0 to 224, with none on the right edge.
		for (int i = 0; i < cellsPerWidth / width; i++)
			canvas.drawLine(i * width, 0, i * width, height, paintPen);
		for (int j = 0; j < height / width; j++)
			canvas.drawLine(0, j * width, cellsPerWidth, j * width, paintPen);

		return gridBitmap;
	}
	public static Bitmap loadScaledBitmap(String fileName, int maxSize)
	{
		Bitmap bitmap;
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight and allocates no pixels, so the
		// sample size can be chosen before the real decode.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(fileName, options);
		options.inJustDecodeBounds = false;
		final int OrignWidth = options.outWidth;
		final int OrignHeight = options.outHeight;
		// For example, a 4000x3000 file with maxSize 1000 gives 4.0, so inSampleSize is 4. A ratio
		// below 1 truncates to 0 and becomes 1 on the next line.
		float inSampleSize = options.outHeight > options.outWidth ? (float)options.outHeight/(float)maxSize :(float)options.outWidth/(float)maxSize; //按较长边计算采样率
		options.inSampleSize = (int)inSampleSize > 0 ? (int) inSampleSize : 1;
		// RGB_565 uses two bytes per pixel and keeps no alpha channel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		// 这里一定要将其设置回false，因为之前我们将其设置成了true
        // 开始读入图片，此时把options.inJustDecodeBounds 设回false了
		bitmap = BitmapFactory.decodeFile(fileName, options);
		// An unreadable or non-image file leaves the bounds unset and the decode null, so null is
		// returned.
		if (bitmap == null || OrignWidth <= 0 || OrignHeight <= 0) {
			return null;
		}

		// The target size comes from the original dimensions, not the subsampled ones. A 4000x3000
		// file is landscape with height over 1080, so scale is 0.36 and the result is 1440x1080.
		// An 800x2000 file keeps scale 1 and stays 800x2000.
		float scale= 1.0f;
		if((OrignWidth > OrignHeight) && (OrignHeight > 1080.0f)){
			scale= 1080.0f / OrignHeight;
		}else if(OrignWidth > 1080.0f){
			scale = 1080.0f / OrignWidth;
		}

		return Bitmap.createScaledBitmap(bitmap, 
				 (int)((float)OrignWidth * scale), 
				 (int)((float)OrignHeight * scale), true);
	}
	
	/**
	 * Creates only the last directory level and writes at full JPEG quality. With no bitmap, or if
	 * the stream cannot be opened, it returns without writing anything.
	 */
	public static void saveBitmap(String path, String picname, Bitmap bm){
		if (bm == null) {
			return;
		}
		File foptions = new File(path);  
    	if(!foptions.exists())  
    	{    		
    		foptions.mkdir();  
    	}  
    	File f = new File(path, picname);  
    	LogAbout.logInfo("BitmapUtils", "image path:" + path + ",[filename:" + picname + "]");
    	try {  
    		// A failure here is only logged, and the method still tries to open the stream below.
    		f.createNewFile();//此处就创建了空文件    	
    	}catch(IOException ee){
    		Ut.logError("在保存图片时出错：" + ee.toString());
    	}  
    	FileOutputStream fOut = null;
    	try{
    		fOut = new FileOutputStream(f);
    		LogAbout.logInfo("BitmapUtils", "----------->" + f.getPath());
    	}catch(FileNotFoundException e){
    		e.printStackTrace();
    	}
    	if(fOut == null){
    		return;
    	}
    	bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut);                                       //将传入的bitmap转化为格式，此处需要用JPEG格式   	
    	try{
    		fOut.flush();
    	}catch(IOException e){
    		e.printStackTrace();
    	}
    	try{
    		// Closing sits in its own try so that a failed flush still reaches the close.
    		fOut.close();
    	}catch(IOException e){
    		e.printStackTrace();
    	}																		//关闭
    }  
}
