/*
 * Saves a chosen set of tile ranges for one map source to local storage and keeps running counts
 * for progress display. start builds a ThreadLoader, which asks the TileProviderInet whether each
 * tile needs fetching, downloads through the source's strategy and passes every result to
 * onTileResult. That method updates the counts, stores fetched bytes and sends the handler an
 * empty message. stop must follow start, because it cancels the loader that start creates.
 */
package com.brivelin.sixfoot.maps.tools;

import android.content.Context;
import android.os.Handler;

import com.brivelin.sixfoot.maps.providers.MapStrategy;
import com.brivelin.sixfoot.maps.providers.MapStrategyFactory;
import com.brivelin.sixfoot.maps.tileprovider.TileProviderInet;

import java.util.Stack;

public class MapSaver {

	private ThreadLoader loader;
	private Handler handler;	
	TileProviderInet tileProvider;
	private Context context;
	private MapStrategy strategy;
	private MaxMinRawTile[] tiles = null;
	private int tileCount = 0;
	private int savedCount = 0;
	private int failedCount = 0;
	
	public MapSaver(Context context,Stack<MaxMinRawTile> selectedTiles,String mapSource,Handler handler) {

		tiles = new MaxMinRawTile[selectedTiles.size()];
		selectedTiles.toArray(tiles);
		
		this.handler = handler;
		strategy = MapStrategyFactory.getStrategy(mapSource);
		this.context = context;
		tileProvider = new TileProviderInet(context,mapSource,mapSource);
	}
	
	/**
	 * Called from the loader's background tasks once per tile. A null stream with code 1 means the
	 * provider already had the tile. A null stream with code 0 means the fetch failed.
	 */
	private void onTileResult(RawTile tile,byte[] stream,int code) {
		if (stream == null && code == 1) {
			//不用下载，也计入成功数
			savedCount++;
		} else if (stream == null) {
			//下载失败
			failedCount++;
		} else {
			savedCount++;
			//保存下载的瓦片
			tileProvider.saveTile(tile.x, tile.y, tile.z, stream);
		}
		
		//通知界面更新进度
		handler.sendEmptyMessage(0);
	}
	
	public void start() {
		loader = new ThreadLoader(tiles);
		loader.startDownload();
	}
	
	public void stop() {
		loader.cancel();
		tileProvider.close();
	}
	
	public int getSavedCount() {
		return savedCount;
	}

	public int getFailedCount() {
		return failedCount;
	}

	class ThreadLoader extends BaseLoader {
		
		public ThreadLoader(MaxMinRawTile[] tiles) {
			super(tiles);
		}

		@Override
		protected void onTileLoaded(RawTile tile, byte[] stream,int code) {
			MapSaver.this.onTileResult(tile, stream,code);
		}
		
		@Override
		protected boolean shouldDownload(RawTile tile) {
			// Tiles that the provider reports as not needed are counted as saved without a fetch.
			return tileProvider.needsDownload(tile.x, tile.y, tile.z);
		}

		@Override
		protected MapStrategy getMapStrategy() {
			return MapSaver.this.strategy;
		}
	}
	
}
