// Stand-in for AMap's com.amap.api.services.geocoder.GeocodeResult (AMap search SDK, not served
// here): a forward-geocoding answer; the code only receives it in its listener.
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
