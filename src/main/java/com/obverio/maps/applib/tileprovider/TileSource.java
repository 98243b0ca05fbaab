/*
 * Turns a stored source description into a URL generator and a tile provider chosen by type and
 * generator id, then passes tile requests, cache settings, handler and shutdown on to that
 * provider. When a source is paired with a second source id, the two are compared on projection
 * and on centre coordinates to six decimal places. A match keeps the second description as
 * sourceBase, and a mismatch builds a separate TileSource, which the caller collects once through
 * takePendingSource. The tile-size pair also serves as the tint colour and level of the overlay
 * provider.
 */
package com.obverio.maps.applib.tileprovider;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.obverio.maps.applib.utils.RException;
import com.obverio.maps.applib.utils.Ut;

import org.velrolor.osm.util.GeoPoint;

public class TileSource extends TileSourceBase{
	private TileProviderBase tileProvider;
	private TileURLGeneratorBase urlGenerator;
	private TileSourceBase sourceBase;
	private TileSource pendingSource;
	private int tileSizeX;
	private int tileSizeY;
	/**
	 * The two values are passed to setTint as colour and level, and the cast requires the provider
	 * to be the overlay provider.
	 */
	public void setTileSize(int x, int y) {
		tileSizeX = x;
		tileSizeY = y;
		if (tileProvider != null) ((TileProviderFileAndInternetForSixfootNetOverlay)tileProvider).setTint(x, y);
	}
	public void setCacheMode(int mode) {
		// Other provider types ignore the cache mode.
		if (tileProvider instanceof TileProviderFileAndInternet) ((TileProviderFileAndInternet)tileProvider).setCacheMode(mode);
		else if (tileProvider instanceof TileProviderFileAndInternetForSixfootNetOverlay) ((TileProviderFileAndInternetForSixfootNetOverlay)tileProvider).setCacheMode(mode);
	}

	public TileSource(final Context context, final String tileSourceId) throws SQLiteException, RException{
		this(context, tileSourceId, true, true);
	}
	public TileSource(final Context context, final String tileSourceId, final boolean needLoad) throws SQLiteException, RException{
		this(context, tileSourceId, needLoad, true);
	}
	/**
	 * When all is false, other source types end up with no provider, and getTile, setHandler and
	 * setCacheOnly then have nothing to call.
	 */
	public TileSource(final Context context, final String tileSourceId, final boolean needLoad, final boolean all) throws SQLiteException, RException{
		super(context, tileSourceId);
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		if (sourceType == 2) {
			final MapTileMemCache memCache = new MapTileMemCache();
			this.urlGenerator = createUrlGenerator(this, settings);
			// createProvider reads tileSizeX and tileSizeY, which are still 0 here, so a new
			// overlay provider does no tinting until setTileSize runs.
			this.tileProvider = createProvider(this, this.urlGenerator, null);
			if (needLoad) {
				final TileSourceBase sourceBase1 = new TileSourceBase(context, sourceId);
				// Coordinates are truncated to millionths of a degree, so 51.5000004 and
				// 51.5000009 both give 51500000 and match, while 51.500001 gives 51500001 and does
				// not.
				if (projection == sourceBase1.projection && (int) (centerLat * 1000000) == (int) (sourceBase1.centerLat * 1000000)
							&& (int) (centerLon * 1000000) == (int) (sourceBase1.centerLon * 1000000)) {
					this.sourceBase = sourceBase1;
					TileProviderBase tProvider = createProvider(sourceBase1, createUrlGenerator(sourceBase1, settings), null);
				}
				else {
					this.urlGenerator = createUrlGenerator(this, settings);
					this.tileProvider = createProvider(this, this.urlGenerator, null);
					this.sourceBase = null;
					// A mismatch leaves sourceBase null and builds a separate source, which the
					// caller picks up with takePendingSource.
					this.pendingSource = new TileSource(context, sourceId);
				}
			}
			else {
				// Replaces the provider created above, or clears it when all is false.
				this.tileProvider = (all ? createProvider(this, this.urlGenerator, null) : null);
			}	
		}else{
			this.urlGenerator = createUrlGenerator(this, settings);
			tileProvider = all ? createProvider(this, this.urlGenerator, null) : null;
			this.sourceBase = null;
		}
	    
	}	
	/**
	 * Pairs this source with tileSourceId1 using the same projection and centre test as the
	 * four-argument constructor.
	 */
	public TileSource(final Context context, final String tileSourceId, final String tileSourceId1) throws SQLiteException, RException{
		super(context, tileSourceId);
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		final TileSourceBase sourceBase1 = new TileSourceBase(context, tileSourceId1);
		if (projection == sourceBase1.projection && (int) (centerLat * 1000000) == (int) (sourceBase1.centerLat * 1000000)
				&& (int) (centerLon * 1000000) == (int) (sourceBase1.centerLon * 1000000)) {
			final MapTileMemCache memCache = new MapTileMemCache();
			this.urlGenerator = createUrlGenerator(this, settings);
			this.tileProvider = createProvider(this, this.urlGenerator, null);
			this.sourceBase = sourceBase1;
			TileProviderBase tProvider = createProvider(sourceBase1, createUrlGenerator(sourceBase1, settings), null);
		}
		else {
			this.urlGenerator = createUrlGenerator(this, settings);
			this.tileProvider = createProvider(this, this.urlGenerator, null);
			this.sourceBase = null;
			this.pendingSource = new TileSource(context, tileSourceId1);
		}
	}
	/**
	 * Hands the pending source over once; a second call returns null.
	 */
	public TileSource takePendingSource() {
		final TileSource ts = this.pendingSource;
		this.pendingSource = null;
		return ts;
	}
	public TileSourceBase getSourceBase() {
		return this.sourceBase;
	}
	
	public String getName(){
		// Gives "" when this source was not matched to a second one.
		return sourceBase == null ? "" : sourceBase.name;
	}
	
	/**
	 * Every caller passes a null memCache, so each provider builds its own MapTileMemCache. Type 0
	 * gives a file-and-internet provider, types 3 to 6 give null, and every other type gives a
	 * bare TileProviderBase.
	 */
	private TileProviderBase createProvider(final TileSourceBase source,final TileURLGeneratorBase urlGenerator, final MapTileMemCache memCache) throws SQLiteException, RException{
		TileProviderBase tProvider=null;
		switch (source.type){
			case 0:
				if (source.useFileCache) {
					TileProviderFileAndInternetForSixfootNetOverlay tmpAndNet = new TileProviderFileAndInternetForSixfootNetOverlay(urlGenerator, resolveSourceName(source), memCache, null);
					tmpAndNet.setTint(tileSizeX, tileSizeY);
					tProvider=tmpAndNet;
				}else 
					tProvider = new TileProviderFileAndInternet(urlGenerator, resolveSourceName(source), memCache);
				break;

			case 3:
			case 4:
			case 5:
			case 6:
				break;

			default:
				tProvider = new TileProviderBase();

		}
		
		return tProvider;

		
	}
	/**
	 * Only type 0 gets a generator, chosen by generatorId. Ids missing from the inner switch, and
	 * every other type, return null.
	 */
	private TileURLGeneratorBase createUrlGenerator(final TileSourceBase source, final SharedPreferences settings){
		TileURLGeneratorBase tProvider=null;
		switch (source.type){
			case 0:
				switch (source.generatorId) {
				case 0:
					tProvider = new TileURLGeneratorOSM(source.baseUrl, source.urlSuffix);
					break;

				case 1:
					tProvider = new TileURLGeneratorGOOGLEMAP(source.baseUrl, source.urlKey, "2");
					break;
				case 4:
					tProvider = new TileURLGeneratorGOOGLESAT(source.baseUrl, source.urlKey, "2");
					break;
				case 5:
					tProvider = new TileURLGeneratorOrdnanceSurveyMap(source.baseUrl, source.minZoom);
					break;
				case 6:
					tProvider = new TileURLGeneratorMS(source.baseUrl, source.urlSuffix);
					break;
				case 9:
					tProvider = new TileURLGeneratorAVC(source.baseUrl, source.urlSuffix);
					break;

				case 11:
					tProvider = new TileURLGeneratorVFRCB(source.baseUrl, source.urlSuffix);
					break;
					
				case 10:
					tProvider = new TileURLGeneratorSovMilMap(source.baseUrl);
					break;
				case 12:
					tProvider = new TileURLGeneratorCustom(source.baseUrl);
					break;
				case 8:
					tProvider = new TileURLGeneratorVFR(source.baseUrl);
					break;
				case 213:
				case 214:
				case 215:
					tProvider = new TileURLGeneratorTianMap(source.baseUrl);
					break;

				case 2:
					tProvider = new TileURLGeneratorYANDEX(source.baseUrl, "sixfootNet");
					break;

				case 7:
					tProvider = new TileURLGeneratorDOCELUPL(source.baseUrl);
					break;

				case 3:
					// This generator is built from the source name instead of the base URL.
					tProvider = new TileURLGeneratorSixfootNet(source.name);
					break;

				case 13:
					tProvider = new TileURLGeneratorGaoDeSatellite(source.baseUrl);
				}
				break;
			case 3:
			case 4:
			case 5:
			case 6:

			default:
		}
		
		return tProvider;

		
	}

	private String resolveSourceName(final TileSourceBase source){
		// A customUrl that is empty or only whitespace, such as "  ", falls back to the name, and
		// the result becomes the provider's cache directory argument.
		return source.customUrl.trim().equalsIgnoreCase("") ? source.name : source.customUrl;
	}
	public void setCacheOnly(boolean co) {
		tileProvider.cacheOnly=co;
	}

	public Bitmap getTile(int x, int y, int z) {
		return tileProvider.getTile(x, y, z);
	}
	public void shutdown(){
		if (tileProvider!=null) tileProvider.shutdown();
	}
	@Override
	protected void finalize() throws Throwable {
		Ut.log("TileSource finalize");
		super.finalize();
	}
	public GeoPoint getGeoPoint(int zoom) {
		return null;
	}
	public int getMinZoom() {
		return this.minZoom;
	}
	public int getMaxZoom() {
		return this.maxZoom;
	}
	public int getTileSizeAt(float pZoomLevel) {
		return this.tileSize;
	}
	/**
	 * The zoom the map is about to be shown at. Tiles are one size at every zoom (getTileSizeAt),
	 * so nothing in the source changes; the view clamps and applies the zoom itself.
	 */
	public void setZoom(float zoomLevel) {
	}
	public int getTileCountForZoom(int zoomlevel) {
		// Zoom 3 gives 8 tiles per axis; zoom 31 gives 2147483647, because converting a double to
		// int clamps at the largest int.
		return  (int) Math.pow(2, zoomlevel);
	}
	public void setHandler(Handler h) {
		tileProvider.setHandler(h);
	}
	public TileProviderBase getProvider() {
		return tileProvider;
	}
	public TileURLGeneratorBase getUrlGenerator() {
		return urlGenerator;
	}
	public void bindProvider() {
   			tileProvider.bind(this);
	}
}
