/*
 * Shows stored potholes from the internal database on a Google map and keeps a marker at the
 * device's last known location. The user can then narrow the map to at most three potholes within
 * 25 m of that marker. onCreate calls init, which asks for the map asynchronously; onMapReady then
 * centres the camera, checks or requests fine location permission, and draws every pothole as a
 * small red dot. Tapping a tagged pothole marker opens a details dialog whose "View Photo" link
 * loads the stored photo with Glide. startRepair empties two external tables and opens
 * NewConstructionObservation with the pothole's uuid and types. userMarker is shared state: it
 * stays null until a location arrives, and the find card refuses to search until then.
 */
package np.com.softwel.rmsr.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import np.com.softwel.rmsr.CommonActivity;
import np.com.softwel.rmsr.LocationHelper;
import np.com.softwel.rmsr.R;
import np.com.softwel.rmsr.databases.ExternalDatabase;
import np.com.softwel.rmsr.databases.InternalDatabase;
import np.com.softwel.rmsr.models.Pothole_Model;

public class RepairPothole extends CommonActivity implements OnMapReadyCallback {
    /**
     * Matched in onRequestPermissionsResult; results arriving with any other request code are
     * ignored there.
     */
    private static final int LOCATION_PERMISSION_REQUEST = 1001;

    public InternalDatabase internalDatabase;
    public ExternalDatabase externalDatabase;
    public GoogleMap googleMap;
    /**
     * Null until the first location callback. The find card reads its position at tap time, so the
     * search centres on the last reported fix, not on the camera.
     */
    private Marker userMarker;

    public CardView findPotholeCard;

    // In case the marker icon is a vector, we can convert it to a Bitmap
    private BitmapDescriptor bitmapDescriptorFromVector(@DrawableRes int vectorResId) {
        // Draws the drawable into a bitmap of its own intrinsic size. If the resource cannot be
        // loaded, the toast is shown and the default pin is returned, so callers always receive a
        // usable icon.
        Drawable vectorDrawable = ContextCompat.getDrawable(this, vectorResId);
        if (vectorDrawable != null) {
            // ARGB_8888 keeps the transparent area around the icon's shape.
            Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds equal to the canvas make the drawable fill the whole bitmap.
            vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            vectorDrawable.draw(canvas);
            return BitmapDescriptorFactory.fromBitmap(bitmap);
        } else {
            Toast.makeText(this, "Marker icon not found", Toast.LENGTH_SHORT).show();
            return BitmapDescriptorFactory.defaultMarker();
        }
    }

    /**
     * Decodes a raster resource and scales both sides by scale, rounding to whole pixels: a
     * 400x600 image at 0.1 becomes 40x60. Passing false disables filtering. The resource is
     * decoded again on every call, and findNearbyPotholes calls this once for each marker it adds.
     */
    private BitmapDescriptor bitmapSizeByScale(int resId, float scale) {
        Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), resId);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                imageBitmap,
                Math.round(imageBitmap.getWidth() * scale),
                Math.round(imageBitmap.getHeight() * scale),
                false
        );
        return BitmapDescriptorFactory.fromBitmap(resizedBitmap);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repair_pothole2);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayUseLogoEnabled(true);
        }

        // Hide keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Initialize components
        init();

        // The position is read from the marker when the card is tapped, not cached, so each tap
        // searches around the newest fix.
        findPotholeCard.setOnClickListener(v -> {
            if (userMarker != null) {
                LatLng userLoc = userMarker.getPosition();
                findNearbyPotholes(userLoc);
            } else {
                Toast.makeText(this, "User location not available yet.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void init() {
        // Must run after setContentView, since it looks up views from that layout.
        findPotholeCard = findViewById(R.id.cv_findPothole);

        // Get map fragment
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Without the fragment, onMapReady never runs, so no potholes are drawn and no location is
        // requested.
        if (mapFragment != null) {
            mapFragment.getMapAsync(this);
        }

        // Initialize database
        externalDatabase = new ExternalDatabase(this);
        // Both findNearbyPotholes and loadPotholesOnMap read potholes through this instance.
        internalDatabase = new InternalDatabase(this);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(@NonNull GoogleMap googleMap) {
        this.googleMap = googleMap;

        // Center map near Kathmandu Valley
        LatLng kathmanduValley = new LatLng(27.7172, 85.3240);
        // This jump is instant at zoom 12; a later location fix animates to zoom 15 around the
        // user.
        this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(kathmanduValley, 12));

        // Handle user location permission
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            enableUserLocation();
        } else {
            // The answer arrives in onRequestPermissionsResult. Potholes are still loaded below
            // whether or not permission is granted.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    LOCATION_PERMISSION_REQUEST);
        }

        // Load existing potholes
        loadPotholesOnMap();
    }

    @SuppressLint("MissingPermission")
    private void enableUserLocation() {
        // Every caller reaches this only after fine location has been granted, which is why the
        // lint check is suppressed.
        googleMap.setMyLocationEnabled(true);
        getUserLocation();
    }

    /**
     * Walks all potholes in database order, keeps those within 25 m straight-line distance of
     * userLoc, and stops at the third match. Example: if the 2nd, 5th and 9th records lie 10 m, 24
     * m and 20 m away, those three are drawn and the loop ends at the 9th, leaving later records
     * unchecked.
     */
    private void findNearbyPotholes(LatLng userLoc) {
        if (internalDatabase == null || googleMap == null) return;
        List<Pothole_Model> allPotholes = internalDatabase.getAllPotholes();

        // Clearing removes every marker, including the red dots and the user marker, so afterwards
        // only the matches are shown.
        googleMap.clear();

        int count = 0; // to track how many we've added

        for (Pothole_Model pothole : allPotholes) {
            LatLng position = new LatLng(pothole.getLat(), pothole.getLon());
            float[] results = new float[1];
            // distanceBetween writes the distance in metres into results[0].
            Location.distanceBetween(userLoc.latitude, userLoc.longitude,
                    position.latitude, position.longitude, results);
            // The 25 m limit is inclusive: a pothole exactly 25 m away still counts.
            if (results[0] <= 25) {
                BitmapDescriptor icon = bitmapSizeByScale(R.drawable.marker, 0.1f);
                // Add marker with scaled icon
                Marker marker = googleMap.addMarker(new MarkerOptions()
                        .position(position)
                        .title(pothole.getConsType())
                        .snippet(pothole.getObsType())
                        .icon(icon));
                // The tag lets the click handler recover the model from the marker.
                marker.setTag(pothole);

                count++;
            }

            // Stop after 3 markers
            if (count >= 3) {
                // The check follows every record, so the loop ends as soon as a third match is
                // added.
                break;
            }
        }

        // Handle marker click to show details. This listener replaces the one set in
        // loadPotholesOnMap.
        googleMap.setOnMarkerClickListener(new MarkerClickDispatcher(this, 0));

        // Inform user if none found
        if (count == 0) {
            // A count of zero leaves the map empty, because clear already ran.
            Toast.makeText(this, "No nearby potholes found.", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadPotholesOnMap() {
        // Unlike findNearbyPotholes, nothing is filtered here; every stored pothole gets a dot.
        List<Pothole_Model> potholes = internalDatabase.getAllPotholes();

        for (Pothole_Model pothole : potholes) {
            LatLng position = new LatLng(pothole.getLat(), pothole.getLon());

            // Create custom red marker
            BitmapDescriptor smallMarker = getSmallMarker(Color.RED);

            // Add marker with smaller size
            Marker marker = googleMap.addMarker(new MarkerOptions()
                    .position(position)
                    .title(pothole.getConsType())
                    .icon(smallMarker));

            // The click handlers read this tag to open the details dialog.
            marker.setTag(pothole);
        }

        // Handle marker click
        googleMap.setOnMarkerClickListener(new MarkerClickDispatcher(this, 1));
    }

    static boolean handleNearbyMarkerClick(RepairPothole activity, Marker marker) {
        // Nearby markers open the same details dialog as the full map.
        return handlePotholeMarkerClick(activity, marker);
    }

    /**
     * Markers without a tag, such as the user marker, show no dialog, but the click is still
     * consumed.
     */
    static boolean handlePotholeMarkerClick(RepairPothole activity, Marker marker) {
        // Returning true suppresses the default info window and camera move.
        Pothole_Model pothole = (Pothole_Model) marker.getTag();
        if (pothole != null) {
            activity.showPotholeDetails(pothole);
        }
        return true;
    }

    /**
     * Clears the observation and file tables only when the database check on CURRENT_DB_PATH
     * passes. The next screen therefore starts without earlier rows. The pothole's uuid and both
     * types travel as extras.
     */
    static void startRepair(RepairPothole activity, Pothole_Model pothole, DialogInterface dialog, int which) {
        Toast.makeText(activity, "Repair Initiated", Toast.LENGTH_SHORT).show();

        Intent intent = new Intent(activity, NewConstructionObservation.class);

        if (activity.externalDatabase.checkDataBase(CommonActivity.CURRENT_DB_PATH)) {
            activity.externalDatabase.emptyTable("tbl_construction_observation_details");
            activity.externalDatabase.emptyTable("tbl_file");
        }
        intent.putExtra("uuid", pothole.getUuid());
        intent.putExtra("cons_type", pothole.getConsType());
        intent.putExtra("obs_type", pothole.getObsType());
        activity.startActivity(intent);
    }

    static void dismissDetailsDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    static void dismissPhotoDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private BitmapDescriptor getSmallMarker(int color) {
        // A 35x35 bitmap holds a circle centred at (17.5, 17.5) with radius 35 / 2.5 = 14, which
        // leaves a 3.5 px transparent margin for the anti-aliased edge.
        int width = 35, height = 35;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // Paint for marker
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);

        // Circular marker
        float cx = width / 2f;
        float cy = height / 2f;
        float radius = width / 2.5f; // smaller than width/2
        canvas.drawCircle(cx, cy, radius, paint);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * Builds a text dialog from the model's fields and makes the trailing "View Photo" text a link
     * to the photo dialog.
     */
    private void showPotholeDetails(Pothole_Model pothole) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(pothole.getConsType());

        String message = "Observation Type: " + pothole.getObsType() + "\n" +
                "Construction Type: " + pothole.getConsType() + "\n" +
                "Area: " + pothole.getArea() + "m²\n" +
                "UUID: " + pothole.getUuid() + "\n" +
                "Photo: View Photo";

        SpannableString spannableString = new SpannableString(message);

        // Clickable "View Photo"
        int start = message.indexOf("View Photo");
        int end = start + "View Photo".length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String photoUrl = pothole.getPhoto();
                // The photo path is read when the link is tapped, from the model captured by this
                // dialog.
                showPhotoInAlert(photoUrl);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(RepairPothole.this, R.color.teal_700));
                ds.setUnderlineText(true);
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView messageView = new TextView(this);
        messageView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setPadding(50, 20, 50, 20);
        messageView.setTextSize(16);
        builder.setView(messageView);

        builder.setPositiveButton("Repair", new DialogClickDispatcher(this, pothole, 2));
        builder.setNegativeButton("Cancel", new DialogClickRouter(9));
        builder.show();
    }

    /**
     * Shows the photo in a square view 80% of the screen width: a 1080 px wide screen gives
     * 864x864. Glide shows the placeholder while loading and the error icon if loading fails.
     */
    private void showPhotoInAlert(String photoUrl) {
        // Create ImageView
        ImageView imageView = new ImageView(this);

        // Set size based on screen width (80%)
        int size = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(size, size);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        // Load image into ImageView using Glide
        Glide.with(this)
                .load(photoUrl)
                .placeholder(android.R.drawable.progress_indeterminate_horizontal)
                .error(android.R.drawable.stat_notify_error)
                .into(imageView);

        // Show AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(imageView);
        builder.setPositiveButton("Close", new DialogClickRouter(8));
        builder.show();
    }

    @SuppressLint("MissingPermission")
    private void getUserLocation() {
        // Before the map is ready there is nowhere to put the marker, so nothing is requested.
        if (googleMap == null) return;

        LocationHelper.getLastLocation(this, new LocationHelper.LocationCallback() {
            @Override
            public void onLocationReceived(Location location) {
                if (location != null) {
                    LatLng userLoc = new LatLng(location.getLatitude(), location.getLongitude());
                    // The first fix creates the marker and later fixes only move it, so there is
                    // never more than one user marker.
                    if (userMarker == null) {
                        // Add marker only once
                        BitmapDescriptor icon = bitmapDescriptorFromVector(R.drawable.my_location);
                        userMarker = googleMap.addMarker(new MarkerOptions().position(userLoc).icon(icon));
                    } else {
                        // Update marker position
                        userMarker.setPosition(userLoc);
                    }

                    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(userLoc, 15));
                } else {
                    Toast.makeText(RepairPothole.this, "Unable to get current location", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Only one permission is requested with this code, so only the first result is checked; an
     * empty array counts as refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATION_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                enableUserLocation();
            } else {
                Toast.makeText(this, "Location Permission Required!", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
