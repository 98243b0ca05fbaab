package com.obverio.maps.applib.tileprovider;

public class TileURLGeneratorGOOGLESAT extends TileURLGeneratorBase {
	
	private final String scale;
	
	private static final String galileoServers = "Galileo";
	
	public TileURLGeneratorGOOGLESAT(String base, String server, String scale) {
		super(base);
		this.scale = scale;
	}

	private String randomMirror() {
		// Yields mt0, mt1 or mt2.
		return String.format("mt%d", (int) ((Math.random() * 10)%3));
	}
	/**
	 * E.g. x=1, y=2 gives prefix length 5, "Galil"; every "mt2" then becomes a random mirror.
	 */
	@Override
	public String Get(int x, int y, int z) {
		// The "s" parameter is a prefix of "Galileo" whose length depends on the tile position
		return (this.mName + "&src=app"+"&x="+x+"&y="+y+"&z="+z+"&scale="+scale+"&gl=cn&hl=zh-CN&s="+galileoServers.substring(0, (x * 3 + y) % 8)).replace("mt2", randomMirror());
	}

}
