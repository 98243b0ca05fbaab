package com.obverio.maps.applib.tileprovider;

import android.content.Context;

import com.obverio.maps.applib.utils.RException;
import com.obverio.maps.applib.utils.source.MapSource;
import com.obverio.maps.applib.utils.source.MapSourceUtils;

/**
 * The definition of one map source, read from the map source configuration (official sources from
 * the server, user sources, or the bundled defaults: {@link MapSourceUtils}). type 0 is a tiled
 * online source whose URLs come from the generator generatorId (the config's URL_BUILDER_TYPE);
 * projection 1 is spherical, 2 ellipsoidal Mercator; googleScale marks sources drawn in the
 * GCJ-02 offset datum. sourceType 2 would pair the source with a second one (sourceId): the
 * configuration has no such pairs, so it is 0.
 */
public class TileSourceBase {

    public String id;
    public String name;
    public String baseUrl;
    public String urlSuffix;
    public String urlKey = "";
    /** Cache folder name when it is not the source's name (the config's CACHE). */
    public String customUrl = "";
    public int type;
    public int generatorId;
    public int projection;
    public int tileSize;
    public int minZoom;
    public int maxZoom;
    public boolean googleScale;
    public boolean useFileCache = true;
    public double centerLat;
    public double centerLon;
    public int sourceType;
    public String sourceId = "";

    public TileSourceBase(final Context context, final String tileSourceId) throws RException {
        final MapSource source;
        try {
            source = MapSourceUtils.Companion.getInstance().findMapSource(context, tileSourceId);
        } catch (final RuntimeException e) {
            throw new RException("no map source " + tileSourceId, e);
        }
        this.id = source.getId();
        this.name = source.getId();
        this.baseUrl = source.getBaseUrl();
        this.urlSuffix = source.getImageFileNameEnding();
        this.customUrl = source.getNote() == null ? "" : source.getNote();
        this.type = source.getTileSourceType();
        this.generatorId = source.getUrlBuilderType();
        this.projection = source.getProjection();
        this.tileSize = source.getMapTileSizePx() > 0 ? source.getMapTileSizePx() : 256;
        this.minZoom = source.getZoomMinLevel();
        this.maxZoom = source.getZoomMaxLevel();
        this.googleScale = source.isGoogleScale();
    }
}
