// Stand-in for the renamed OSM map core's org.maps.core.util.constants.MapConstants (vendored map
// code, no artifact): the constants interface overlays implement; the code reads none of its
// constants, so it is empty.
package org.maps.core.util.constants;

public interface MapConstants {
}
