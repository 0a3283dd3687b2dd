/*
 * Marker click listener that delegates to one static handler chosen by index and returns its
 * result: 0 goes to RepairPothole.handleNearbyMarkerClick, 1 to
 * RepairPothole.handlePotholeMarkerClick, and any other index to
 * GoogleMapActivity.handleMarkerClick.
 */
package np.com.softwel.rmsr.activities;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/** Handles map marker click events by delegating to static methods in map activities. */
public final class MarkerClickDispatcher implements GoogleMap.OnMarkerClickListener {

    public final int index;
    public final AppCompatActivity activity;

    public MarkerClickDispatcher(AppCompatActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // The boolean goes back to GoogleMap: true consumes the click, while false lets the map
        // also move to the marker and open its info window.
        switch (index) {
            case 0:  return RepairPothole.handleNearbyMarkerClick((RepairPothole) activity, marker);
            case 1:  return RepairPothole.handlePotholeMarkerClick((RepairPothole) activity, marker);
            default: return GoogleMapActivity.handleMarkerClick((GoogleMapActivity) activity, marker);
        }
    }
}
