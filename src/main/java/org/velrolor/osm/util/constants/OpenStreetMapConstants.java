package org.velrolor.osm.util.constants;

/** Marker interface of the vendored tile-map library's overlays (their constants live elsewhere). */
public interface OpenStreetMapConstants {
}
