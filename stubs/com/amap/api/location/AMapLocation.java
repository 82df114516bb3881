// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocation (not served); written from the app's callers.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(String provider) {
        super(provider);
    }
}
