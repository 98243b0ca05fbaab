/*
 * Builds tile URLs on one of two fixed track layers, picked by the generator's name, in z/x/y.png
 * order. It also holds an optional Handler and a single-thread executor, which release clears and
 * shuts down.
 */
package com.obverio.maps.applib.tileprovider;

import android.os.Handler;

import com.obverio.maps.applib.utils.SimpleThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TileURLGeneratorSixfootNet extends TileURLGeneratorBase {
	private static final String trackUrl = " http://map.lvye.cn/mapproxy/tiles/track/webmercator/";
	private static final String trackGroundUrl = " http://map.lvye.cn/mapproxy/tiles/track_g/webmercator/";
	private ExecutorService executor = Executors.newSingleThreadExecutor(new SimpleThreadFactory(  
            "TileURLGeneratorYANDEXTRAFFIC"));
	private Handler handler = null;
	
	public TileURLGeneratorSixfootNet(String base) {
		super(base);
	}

	@Override
	public String Get(int x, int y, int z) {
		// Only the exact name "sixfootNet_g" picks the ground track layer; every other name gets
		// the plain track layer.
		return ((this.mName.equals("sixfootNet_g")? trackGroundUrl : trackUrl)+z+"/"+x+"/"+y+".png");
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	@Override
	public void release() {
		handler = null;
		executor.shutdown();
	}
}
