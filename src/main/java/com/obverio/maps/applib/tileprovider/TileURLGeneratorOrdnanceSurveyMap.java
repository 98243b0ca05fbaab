package com.obverio.maps.applib.tileprovider;

/** URLs whose level counts from the source's lowest zoom: base + (z - min)/x/y.png. */
public class TileURLGeneratorOrdnanceSurveyMap extends TileURLGeneratorBase {

	private final int minZoom;

	public TileURLGeneratorOrdnanceSurveyMap(final String baseUrl, final int minZoom) {
		super(baseUrl);
		this.minZoom = minZoom;
	}

	@Override
	public String Get(final int x, final int y, final int z) {
		return mName + (z - minZoom) + slash + x + slash + y + ".png";
	}
}
