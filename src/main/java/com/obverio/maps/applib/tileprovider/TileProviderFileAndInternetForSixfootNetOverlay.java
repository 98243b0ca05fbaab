/*
 * Serves map overlay tiles for the tile source, checking the shared in-memory cache first and
 * otherwise queuing a background job on its own thread pool that reads the cache provider or
 * downloads the tile into a file under the cache directory. getTile returns immediately, either
 * the memory-cached bitmap or the default bitmap, and the job calls notifyTileReady when it
 * finishes so the caller can ask again. pendingTiles keeps one job per key at a time. Bitmaps
 * taken from the cache provider can be recoloured by colorizeBitmap before they enter the memory
 * cache, depending on the tint set through setTint.
 */
package com.obverio.maps.applib.tileprovider;

import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.util.Log;

import com.obverio.maps.applib.utils.FileDatabase;
import com.obverio.maps.applib.utils.FilePathUtils;
import com.obverio.maps.applib.utils.ICacheProvider;
import com.obverio.maps.applib.utils.RException;
import com.obverio.maps.applib.utils.SimpleThreadFactory;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.velrolor.osm.views.util.StreamUtils;

/**
 * Provides map tiles from the device's file system or if not present on the file system then tries to download the
 * files onto the file system and it also caches them in a database.
 */
public class TileProviderFileAndInternetForSixfootNetOverlay extends TileProviderBase {
	private static final String TAG = "TileProviderFileAndInternetForSixfootNetOverlay";
	private String cacheDirectory;
	private ICacheProvider cacheProvider=null;
    /**
     * Read by the download job: a colour of 0 skips colorizeBitmap, and a level of 0 is turned
     * into 100 there.
     */
    private int tintColor, tintLevel;
	/**
	 * Cached pool that grows with demand; once shutdown() runs, getTile stops queuing jobs and
	 * hands back the default bitmap.
	 */
	private final ExecutorService downloadExecutor;
	
	/**
	 * A null memcache gets a private MapTileMemCache, and a null cacheDirectory leaves
	 * cacheProvider null, which storeTile and getCacheSize dereference without checking.
	 */
	public TileProviderFileAndInternetForSixfootNetOverlay(final TileURLGeneratorBase urlGenerator, final String cacheDirectory, MapTileMemCache memcache) throws SQLiteException, RException {
		this.downloadExecutor = Executors.newCachedThreadPool(new SimpleThreadFactory("TileProviderSixfoot") );
		this.urlGenerator=urlGenerator;
		if (memcache==null) this.memCache = new MapTileMemCache();
		else this.memCache = memcache;
		this.cacheDirectory=cacheDirectory;
		if (cacheDirectory != null) {
			FileDatabase fdb = new FileDatabase();
			fdb.setFile(cacheDirectory);
			this.cacheProvider = fdb;
		}
	}
	private int cacheMode;
	/**
	 * Stored here because the download job fetches from the network only when the mode is 0, and
	 * also forwarded to a FileDatabase provider.
	 */
	public void setCacheMode(int cm) {
		cacheMode = cm;
		if (cacheProvider instanceof FileDatabase) {
			((FileDatabase)cacheProvider).setCacheMode(cm);
		}
	}
	public void setTint(int color, int level) {
		tintColor = color;
		tintLevel = level;
	}
	public TileProviderFileAndInternetForSixfootNetOverlay(final TileURLGeneratorBase urlGenerator, final String cacheDirectory, MapTileMemCache memcache, Bitmap defaultbitmap) throws SQLiteException, RException {
		this(urlGenerator, cacheDirectory, memcache);
		this.defaultBitmap=defaultbitmap;
	}
	@Override
	public void setHandler(Handler h) {
		super.setHandler(h);
		// The Yandex traffic URL generator is given the same handler as the provider.
		if (this.urlGenerator instanceof TileURLGeneratorYANDEXTRAFFIC) ((TileURLGeneratorYANDEXTRAFFIC)this.urlGenerator).setHandler(h);
	}

	@Override
	public void shutdown() {
		this.downloadExecutor.shutdown();
		if (this.cacheProvider!=null) this.cacheProvider.close();
		super.shutdown();
	}
	
	@Override
	public  void storeTile(int x, int y, int zoomLevel) {
		// The cache entry is deleted by URL before recordTile and the base storeTile run.
		String url=this.urlGenerator.Get(x, y, zoomLevel);
		this.cacheProvider.deleteTile(url, x, y, zoomLevel);
		recordTile(url);
		
		super.storeTile(x, y, zoomLevel);
	}

	@Override
	public Bitmap getTile(final int xx, final int yy, final int zoomLevel) {
		final String url = urlGenerator.Get(xx, yy, zoomLevel);
		final String key = url.replaceAll("mt\\d", "");
		Bitmap bm = null;
		// In cacheOnly mode the memory entry is evicted and the job also deletes the provider
		// entry, so a fresh download follows when cacheMode is 0.
		if (cacheOnly) this.memCache.removeTile(key);
		else {
			bm = this.memCache.getTile(key);
			if (bm != null) return bm;
		}
		if (downloadExecutor.isTerminated() || downloadExecutor.isShutdown())return this.defaultBitmap;
		// A job for this key is already queued, so no second one starts and the base class
		// answers.
		if (pendingTiles.contains(key)) return super.getTile(xx, yy, zoomLevel);
		pendingTiles.add(key);
		// Runs off the caller's thread; ok becomes true only after the whole stream is copied and
		// flushed, which the finally block relies on.
		downloadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				BufferedInputStream in = null;
				BufferedOutputStream out = null;
				File f = null;
				boolean ok = false;
				try {
					Bitmap tile = null;
					if (cacheProvider != null) {
						if (!cacheOnly) {
							long now = System.currentTimeMillis();
							tile = cacheProvider.getTile(key, xx, yy, zoomLevel);
						} else {
							cacheProvider.deleteTile(key, xx, yy, zoomLevel);
						}
					}
					// Goes to the network only when no cached bitmap was found and the cache mode
					// is 0.
					if (tile == null && cacheMode == 0) {
						Log.d(TAG, "Downloading Maptile from url: " + url);
						long now = System.currentTimeMillis();
						final URL tileURL = new URL(url);
						in = new BufferedInputStream(tileURL.openStream(), 30 * 1024);
						f = new File(FilePathUtils.getTilePath(cacheDirectory, xx, yy, zoomLevel));
						final File folder = f.getParentFile();
						if (folder != null && !folder.exists()) folder.mkdirs();
						final FileOutputStream fos = new FileOutputStream(f, false);
	        			out = new BufferedOutputStream(fos, 30 * 1024);
	            		StreamUtils.copy(in, out);
	            		out.flush();
	            		ok = true;
						// The downloaded bytes go to the file; the provider is only given the key
						// with a null bitmap, so tile stays null and the memory cache is not
						// filled on this pass.
						if (cacheProvider != null) cacheProvider.putTile(key, xx, yy, zoomLevel, null);
					}
					if (tile != null) {
						// Tinting happens once, before the bitmap is stored, so later memory-cache
						// hits return the already tinted tile.
						if (tintColor != 0) tile = colorizeBitmap(tile, tintColor, tintLevel);
						memCache.putTile(key, tile);
					}
					// Called after a cache hit and after a download alike, so listeners can ask
					// for the tile again.
					notifyTileReady();
				} catch (final OutOfMemoryError e) {
                    releaseMemory();
                    System.gc();
				} catch (final FileNotFoundException e) {
					e.printStackTrace();
				} catch (final Exception e) {
					e.printStackTrace();
                    releaseMemory();
				} finally {
					StreamUtils.closeStream(in);
					StreamUtils.closeStream(out);
					// A stream that failed part way leaves a truncated file, which is removed so a
					// later lookup does not find it.
					if (!ok && (f != null) && f.exists()) {
						Log.e(TAG,"TileProviderFileAndNet file not download complete remove it!!!");
						f.delete();
					}
				}
				// Clearing the key lets a later getTile queue a new job for this tile.
				pendingTiles.remove(key);
			}
		});
		// The caller gets the placeholder straight away, and the real tile reaches the memory
		// cache later.
		return this.defaultBitmap;
	}
	/**
	 * LightingColorFilter multiplies each channel by the colour and then adds the colour, so dark
	 * pixels take on the tint and bright ones saturate, before the source is recycled.
	 */
	public static Bitmap tintBitmap(Bitmap bm, int colorToTint) {


        // bm is recycled, so the caller must not reuse it.
        Bitmap alphaLayer = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);

        Paint paint = new Paint();
        paint.setColorFilter(new LightingColorFilter(colorToTint, colorToTint));

        paint.setColor(colorToTint);
        new Canvas(alphaLayer).drawBitmap(bm, 0.0f, 0.0f, paint);

        bm.recycle();

        return alphaLayer;
 

	}
	/**
	 * Passes a fixed level of 70, which colorizeBitmap uses as the alpha of each tinted pixel.
	 */
	public static Bitmap tintBitmapWithAlpha(Bitmap sourceBitmap, int colorIn)
	{

	    int a = Color.alpha(colorIn);
	    Bitmap newBitmap = colorizeBitmap (sourceBitmap, colorIn, 70);  	


	    return newBitmap;
	}

	/**
	 * Builds a new bitmap and leaves the source unrecycled; level is the output alpha, from 0 to
	 * 255, for tinted pixels.
	 */
	public static Bitmap colorizeBitmap(Bitmap bitmap, int color,int level) 
	{



        // A level of 0 would give fully transparent tinted pixels, so it is raised to 100.
        if (level == 0) level = 100;
	    int width = bitmap.getWidth();
	    int height = bitmap.getHeight();

	    float[] colrHSV_A = new float[3];
	    float[] colrHSV_B = new float[3];
	    float[] colrHSV_C = new float[3];

	    // White, used for pixels with strong green and weaker blue

	    float[] whiteHSV = new float[3];
	    Color.colorToHSV(Color.WHITE, whiteHSV);

	    Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

	    for(int i = 0; i < height; i++)
	    {
	        for(int j = 0; j < width; j++)
	        {
	            int pixelVal = bitmap.getPixel(j, i);
	            int alphaA = Color.alpha(pixelVal);
	            Color.colorToHSV(pixelVal, colrHSV_A);
	            // Converted on every pixel because the line below overwrites its brightness with
	            // that pixel's value.
	            Color.colorToHSV(color, colrHSV_B);

	            int r = Color.red(pixelVal);
	            int g = Color.green(pixelVal);
	            int b = Color.blue(pixelVal);

	            // Target hue and saturation with the source pixel's brightness
	            colrHSV_B[2] = colrHSV_A[2];

	            // Pixels with alpha 20 or less are skipped and stay transparent in the new
	            // ARGB_8888 bitmap.
	            if (alphaA > 20) result.setPixel(j, i, Color.HSVToColor(level, colrHSV_B));

	            // Checked after the tint and overrides it: for example r=30, g=200, b=100, a=255
	            // becomes white at alpha 255, and this also applies to pixels skipped by the alpha
	            // test.
	            if (g > 150 && b < 170) result.setPixel(j, i, Color.HSVToColor(alphaA, whiteHSV));
	        }
	    }

	    return result;
	}
	 @Override
	    public double getCacheSize() {
		 return this.cacheProvider.getCacheSize();
	 }

}
