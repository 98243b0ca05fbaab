// Stand-in for the first-generation map engine's tile source com.brivelin.sixfoot.maps.tileprovider.TileSource
// (source not in the tree): names the map shown (its id, e.g. "googlemap", is also its source name); it
// fetches no tiles.
package com.brivelin.sixfoot.maps.tileprovider;

public class TileSource {

    private final String id;

    public TileSource(final String id) {
        this.id = id;
    }

    /** As the download screen builds it from the stored map name (DownloadMapActivity). */
    public TileSource(final android.content.Context context, final String id) {
        this(id);
    }

    public String getId() {
        return id;
    }

    public String getSourceName() {
        return id;
    }

    /** The name the download service is given: the source's id. */
    public String getName() {
        return id;
    }

    /** Nothing is held (no tiles are fetched here). */
    public void release() {
    }
}
