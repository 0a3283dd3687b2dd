/*
 * Delivers a device location to a callback, preferring cached fixes: the last GPS fix first, then
 * the last network fix, and only when both are absent a single live GPS update. The callback
 * receives null when there is no location service. It is never called if the live update does not
 * arrive.
 */
package np.com.softwel.rmsr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationHelper {
    public interface LocationCallback {
        void onLocationReceived(Location location);
    }
    /**
     * The lint check is suppressed, so the caller must already hold location permission; without
     * it, the LocationManager calls throw SecurityException.
     */
    @SuppressLint("MissingPermission")
    public static void getLastLocation(Context context, LocationCallback callback) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager == null) {
            callback.onLocationReceived(null);
            return;
        }

        // Try GPS provider first
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        if (location != null) {
            // GPS location exists
            callback.onLocationReceived(location);
            return;
        }

        // If GPS is not available, try Network provider
        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        if (location != null) {
            // Network location exists
            callback.onLocationReceived(location);
            return;
        }

        // If no last known location, request a single location update
        locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationReceived(location);
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {}

            @Override
            public void onProviderEnabled(String provider) {}

            @Override
            public void onProviderDisabled(String provider) {}
        }, null);
    }
}
