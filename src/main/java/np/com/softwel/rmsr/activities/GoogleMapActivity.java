/*
 * Shows potholes from the internal database as map markers and opens their details on tap.
 * onCreate opens the database and asks for the map asynchronously; onMapReady then adds one marker
 * per pothole, tags it with its model and keeps it in potholeMarkers. handlePotholeToggle shows or
 * hides every kept marker, and handleMarkerClick reads a marker's tag back to fill a details
 * dialog whose photo can open showFullImage. Marker clicks are handed to a MarkerClickDispatcher
 * and the menu's check box to a CheckedChangeDispatcher.
 */
package np.com.softwel.rmsr.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

import np.com.softwel.rmsr.CommonActivity;
import np.com.softwel.rmsr.R;
import np.com.softwel.rmsr.databases.InternalDatabase;
import np.com.softwel.rmsr.models.Pothole_Model;

/**
 * Map of the potholes synced from the server. The menu's check box shows or hides them, and a
 * tapped marker opens its details with the photo, which opens full size when tapped.
 */
public class GoogleMapActivity extends CommonActivity implements OnMapReadyCallback {

    public GoogleMap googleMap;
    public InternalDatabase internalDatabase;
    /**
     * Filled only in onMapReady, so toggling before the map is ready touches no marker.
     */
    public final List<Marker> potholeMarkers = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_map);
        internalDatabase = new InternalDatabase(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Without the map fragment getMapAsync is never called, so no markers are added.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Center map near Kathmandu Valley
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(27.7172, 85.3240), 12));

        for (Pothole_Model pothole : internalDatabase.getAllPotholes()) {
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(pothole.getLat(), pothole.getLon()))
                    .title(pothole.getConsType())
                    .snippet(pothole.getObsType()));
            // The tag carries the whole model so a click can fill the details without another
            // database read.
            marker.setTag(pothole);
            potholeMarkers.add(marker);
        }
        googleMap.setOnMarkerClickListener(new MarkerClickDispatcher(this, 2));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bar, menu);
        // The check box lives inside the menu item's action view, so it is looked up there rather
        // than as a menu item.
        CheckBox showPothole = menu.findItem(R.id.nav_show_pothole).getActionView().findViewById(R.id.menu_item_checkbox);
        showPothole.setOnCheckedChangeListener(new CheckedChangeDispatcher(this, 4));
        return true;
    }

    static void handlePotholeToggle(GoogleMapActivity activity, CompoundButton button, boolean isChecked) {
        for (Marker marker : activity.potholeMarkers) {
            marker.setVisible(isChecked);
        }
    }

    static boolean handleMarkerClick(GoogleMapActivity activity, Marker marker) {
        // A marker without a pothole tag gets false and no dialog.
        Pothole_Model pothole = (Pothole_Model) marker.getTag();
        if (pothole == null) {
            return false;
        }
        View detailsView = LayoutInflater.from(activity).inflate(R.layout.pothole_details_dialog, null);
        TextView info = detailsView.findViewById(R.id.tv_potholeInfo);
        // Four lines, one per field; the area gets an m² suffix with no space before it.
        info.setText("Observation Type: " + pothole.getObsType() + "\n" +
                "Construction Type: " + pothole.getConsType() + "\n" +
                "Area: " + pothole.getArea() + "m²\n" +
                "UUID: " + pothole.getUuid());
        ImageView photo = detailsView.findViewById(R.id.iv_potholePhoto);
        // Glide loads the photo URL asynchronously and shows the platform's error icon if loading
        // fails; the same URL is reused for the full-size view.
        Glide.with(activity).load(pothole.getPhoto()).error(android.R.drawable.stat_notify_error).into(photo);
        photo.setOnClickListener(v -> activity.showFullImage(pothole.getPhoto()));

        new AlertDialog.Builder(activity)
                .setTitle(pothole.getConsType())
                .setView(detailsView)
                .setPositiveButton("Close", new DialogClickRouter(1))
                .show();
        // True reports the click as handled once the dialog is up.
        return true;
    }

    public void showFullImage(String photoUrl) {
        // Inflated without a parent, so the layout's root params are not applied; the dialog
        // supplies the frame.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.view_full_image, null);
        ImageView fullImage = dialogView.findViewById(R.id.iv_view_image);
        Glide.with(this).load(photoUrl).error(android.R.drawable.stat_notify_error).into(fullImage);
        new AlertDialog.Builder(this)
                .setView(dialogView)
                .setPositiveButton("Close", new DialogClickRouter(2))
                .show();
    }

    /**
     * Both close handlers only dismiss the dialog they belong to.
     */
    static void dismissDetailsDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    static void dismissPhotoDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
