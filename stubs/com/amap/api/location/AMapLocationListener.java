// Stand-in for the AMap location SDK's com.amap.api.location.AMapLocationListener (not served); written from the app's callers.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
    void onLocationChanged(AMapLocation location);
}
