/*
 * Downloads map tiles for rectangular ranges of tile coordinates, running one AsyncTask per range
 * and handing each result to a subclass callback. startDownload launches the tasks. Each task
 * walks its range, asks shouldDownload for each tile, fetches the bytes through downloadTile using
 * the subclass's MapStrategy URL, and reports through onTileLoaded. A shared cancelled flag, set
 * by cancel, stops every task before its next tile.
 */
package com.brivelin.sixfoot.maps.tools;

import android.os.AsyncTask;
import android.util.Log;

import com.brivelin.sixfoot.maps.providers.MapStrategy;
import com.brivelin.sixfoot.maps.utils.Ut;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.velrolor.osm.views.util.StreamUtils;

public abstract class BaseLoader {

	private boolean cancelled = false;
	private MaxMinRawTile[] tiles = null;
	public BaseLoader(MaxMinRawTile[] tiles) {
		this.tiles = tiles;
	}	
	/**
	 * Hook for subclasses; by default every tile is fetched. Returning false skips the fetch, and
	 * the tile is reported with a null stream and code 1.
	 */
	protected boolean shouldDownload(RawTile tile) {
		return true;
	}
	protected abstract void onTileLoaded(RawTile tile,byte[] stream,int code);
	protected abstract MapStrategy getMapStrategy();
	
	public void startDownload() {
		for (MaxMinRawTile tile : tiles) {
			TaskGetTileToDownload taskDownloadTile = new TaskGetTileToDownload();
			taskDownloadTile.execute(tile);			
		}
	}
	InputStream input = null;
	 OutputStream output  = null;
	 /**
	  * Reads the whole response body into memory and returns it. Any exception, such as a bad URL
	  * or a network failure, closes input and gives null, which the caller reports with code 0.
	  */
	 private byte[] downloadTile(RawTile tile) {
		try {
			String tilePath = getMapStrategy().getTileUrl(tile.x, tile.y, tile.z, 0);
			Ut.log("begin to download tilePath="+tilePath);
			input = new BufferedInputStream(new URL(tilePath).openStream(), 8192);
			
			final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            output = new BufferedOutputStream(dataStream, 8192);
            StreamUtils.copy(input, output);
            output.flush();
            input.close();
            return dataStream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();				
			if (input != null) {
				try {
					input.close();
				} catch (Exception ignored) {
				}
			}
			Log.d("loading failed","return null");
			return null;
		}
    }
	public void cancel() {
		cancelled  = true;		
	} 
	protected class TaskGetTileToDownload extends AsyncTask<MaxMinRawTile, Integer, Integer>{

		@Override
		protected Integer doInBackground(MaxMinRawTile... tiles) {
			// Both ranges are inclusive. For example, minX=2, maxX=3 and minY=maxY=5 visit (2,5)
			// and then (3,5).
			for (int i =tiles[0].minX; i<= tiles[0].maxX; i++) {
      			for (int j =tiles[0].minY; j<= tiles[0].maxY; j++) {
      				// Checked before each tile, so cancel takes effect at the next tile and does
      				// not interrupt a download already in progress.
      				if (cancelled) {
      					return 0;
      				}
      				RawTile tile = new RawTile(i, j, tiles[0].z, tiles[0].s);
      				if (BaseLoader.this.shouldDownload(tile)) {
	      				try {
							byte[] stream = downloadTile(tile);
							onTileLoaded(tile, stream,0);
						} catch (Exception e) {
							e.printStackTrace();
							onTileLoaded(tile, null,0);
						}
      				} else {
      					onTileLoaded(tile, null,1);
      				}
      			}
			}			
			return tiles[0].z;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);			
		}
	}
}
