/*
 * Wraps the Universal Image Loader singleton behind one lazily created object. getInstance creates
 * the wrapper, which binds the library loader into a static field, and on every call it
 * initializes the library with a fixed configuration if that has not happened yet. displayImage
 * either builds fresh display options from placeholder resources and a rounded-corner switch or
 * passes caller-supplied options straight through. The instance methods need getInstance to have
 * run first, because that is what sets imageLoader.
 */
package com.brivelin.sixfoot.module.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DefaultConfigurationFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.brivelin.sixfoot.SixfootApp;

/**
 * UMImageLoader
 * 
 */
public class UmImageLoader {

	public static final String TAG = UmImageLoader.class.getSimpleName();
	
	
	/**
	 * Read once during class initialization, so it holds whatever SixfootApp.getContext() returned
	 * at that moment, and initImageLoader builds its configuration from it.
	 */
	private static Context context = SixfootApp.getContext();

	
	/**
	 * This static field is assigned only by the constructor, so it stays null until the first
	 * getInstance call, and both displayImage methods dereference it.
	 */
	private static ImageLoader imageLoader;

	
	/**
	 * volatile is what makes the double-checked locking in getInstance hand other threads a fully
	 * constructed object.
	 */
	private volatile static UmImageLoader instance;
	
	protected UmImageLoader() {
		imageLoader = ImageLoader.getInstance();
	}
	
	public static UmImageLoader getInstance(){
		
		
		// The unlocked check keeps later calls cheap, and the second check inside synchronized
		// stops two threads that both saw null from each creating an instance.
		if (instance == null ) {
            synchronized (UmImageLoader.class) {
                if (instance == null) {
                    instance = new UmImageLoader();
                }
            }
        }
		
		
		// This runs on every call, not only the first, so the library gets initialized here
		// whenever it is not yet, before the wrapper is returned.
		if(!imageLoader.isInited()){
			Log.d(TAG, "ImageLoader未初始化");
			initImageLoader();
		}
		
		
		return instance;

	}
	
	
	
	public static void initImageLoader() {
		// It loads at NORM_PRIORITY - 2 (priority 3), keeps one decoded size per image in memory,
		// names disk-cache files by the MD5 of the URI, and runs tasks last-in-first-out so the
		// newest request loads first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);

		
		
		Log.d(TAG, "初始化ImageLoader");
	}
	
	/**
	 * 
	 * @param isRoundCornor 是否需要圆角
	 * @param defImage 默认显示的图片
	 * @param emptyUriImage  当url为""时，默认显示图片
	 * @param failImage  图片加载失败时显示的图片
	 * @return
	 */
	public DisplayImageOptions createDisplayOptions(int defImage,int emptyUriImage,int failImage,boolean isRoundCornor){

		// A rounded displayer is used when isRoundCornor is true, and the library's default
		// displayer otherwise.
		BitmapDisplayer bitmapDisplayer = null; 
		if(isRoundCornor)
			bitmapDisplayer = new UmRoundedBitmapDisplayer();
		else
			bitmapDisplayer = DefaultConfigurationFactory.createBitmapDisplayer();
        // RGB_565 takes 2 bytes per pixel instead of 4, which halves bitmap memory but drops
        // alpha. EXIF orientation is honoured and disk caching is enabled, and every call builds a
        // new options object.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
        	.showImageOnLoading(defImage) // resource or drawable
	        .showImageForEmptyUri(emptyUriImage) // resource or drawable
	        .showImageOnFail(failImage) // resource or drawable
	        .cacheOnDisc(true)
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .considerExifParams(true)
	        .displayer(bitmapDisplayer)
            .build();
        return options;
    }
	
	/**
	 *  图片加载类
	 * @param url	图片路径
	 * @param imageview	需要加载的imageView
	 * @param defImage 默认显示的图片
	 * @param emptyUriImage 当url为""时，默认显示图片
	 * @param failImage  图片加载失败时显示的图片
	 * @param isRoundCornor 是否需要圆角
	 */
	public UmImageLoader displayImage(String url,ImageView imageview,int defImage,int emptyUriImage,int failImage,boolean isRoundCornor){
		// Options are rebuilt on each call, and returning this lets calls be chained.
		imageLoader.displayImage(url, imageview, instance.createDisplayOptions(defImage, emptyUriImage, failImage, isRoundCornor));
		return this;
	}



	/**
	 *  图片加载类
	 * @param path	图片路径
	 * @param imageView	需要加载的imageView
	 * @param options Bitmap options
	 */
	public void displayImage(final String path, final ImageView imageView , DisplayImageOptions options) {

		// No options are built here, so one DisplayImageOptions from createDisplayOptions can be
		// reused across many images.
		imageLoader.displayImage(path, imageView, options);

	}

}
