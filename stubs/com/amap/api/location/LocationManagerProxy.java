// Stand-in for the AMap location SDK's com.amap.api.location.LocationManagerProxy (not served); written from the app's callers.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Location requests. The position comes from a test (setLocation) or else from the system property
 * "amap.location" = "lat,lng"; after requestLocationData it is delivered once to the listener on
 * the main looper. With neither given, nothing is delivered.
 */
public class LocationManagerProxy {
    private static Double givenLat;
    private static Double givenLng;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The pending delivery of each listener. */
    private final Map<AMapLocationListener, Runnable> pending = new HashMap<AMapLocationListener, Runnable>();

    private LocationManagerProxy(Context context) {
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    /** For tests: the position the next requests report. */
    public static synchronized void setLocation(double lat, double lng) {
        givenLat = lat;
        givenLng = lng;
    }

    /** For tests: forgets the given position (the system property still applies). */
    public static synchronized void clearLocation() {
        givenLat = null;
        givenLng = null;
    }

    private static synchronized AMapLocation currentLocation(String provider) {
        double lat;
        double lng;
        if (givenLat != null) {
            lat = givenLat;
            lng = givenLng;
        } else {
            String setting = System.getProperty("amap.location");
            if (setting == null || setting.trim().length() == 0) {
                return null;
            }
            String[] parts = setting.split(",");
            lat = Double.parseDouble(parts[0].trim());
            lng = Double.parseDouble(parts[1].trim());
        }
        AMapLocation location = new AMapLocation(provider);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    public void requestLocationData(final String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        removeUpdates(listener);
        Runnable delivery = new Runnable() {
            @Override
            public void run() {
                pending.remove(listener);
                AMapLocation location = currentLocation(provider);
                if (location != null) {
                    listener.onLocationChanged(location);
                }
            }
        };
        pending.put(listener, delivery);
        // Only one fix is posted, and minTime and minDistance are ignored; AMap keeps sending
        // updates until removeUpdates.
        mainHandler.post(delivery);
    }

    public void removeUpdates(AMapLocationListener listener) {
        Runnable delivery = pending.remove(listener);
        if (delivery != null) {
            mainHandler.removeCallbacks(delivery);
        }
    }

    public void destory() {
        for (Runnable delivery : pending.values()) {
            mainHandler.removeCallbacks(delivery);
        }
        pending.clear();
    }
}
