// Stand-in for AMap's com.amap.api.location.AMapLocation (AMap location SDK, not served here):
// a fix as an android.location.Location; the code builds it itself (GPX replay), so only the
// provider constructor is needed.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(String provider) {
        super(provider);
    }
}
