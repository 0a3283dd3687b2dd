// Stand-in for the Google Maps SDK's GoogleMap: a plain map with no tiles that keeps its markers and draws each
// as a child view of the map's FrameLayout, placed by Web-Mercator pixel math around the camera target and zoom.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private static final double TILE_SIZE = 256.0;
    private static final int DOT_SIZE_DP = 16;

    private final Map<Marker, ImageView> markers = new LinkedHashMap<>();
    private final Marker.Owner owner = new Marker.Owner() {
        @Override
        public void onMarkerChanged(Marker marker) {
            onMain(() -> place(marker));
        }

        @Override
        public void onMarkerRemoved(Marker marker) {
            onMain(() -> {
                ImageView view = markers.remove(marker);
                if (view != null && frame != null) frame.removeView(view);
            });
        }
    };
    private final View.OnLayoutChangeListener relayout =
            (v, l, t, r, b, ol, ot, or, ob) -> placeAll();

    private FrameLayout frame;
    private LatLng cameraTarget = new LatLng(0, 0);
    private float zoom = 2f;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(FrameLayout frame) {
        attach(frame);
    }

    /** Draws the map (its markers) into this frame; used by SupportMapFragment when its view is (re)made. */
    void attach(FrameLayout newFrame) {
        if (frame != null) {
            frame.removeOnLayoutChangeListener(relayout);
            for (ImageView view : markers.values()) frame.removeView(view);
        }
        frame = newFrame;
        frame.addOnLayoutChangeListener(relayout);
        for (Map.Entry<Marker, ImageView> e : markers.entrySet()) {
            ImageView view = makeView(e.getKey());
            e.setValue(view);
            frame.addView(view);
        }
        placeAll();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, owner);
        onMain(() -> {
            ImageView view = makeView(marker);
            markers.put(marker, view);
            frame.addView(view);
            place(marker);
        });
        return marker;
    }

    public void clear() {
        onMain(() -> {
            for (ImageView view : markers.values()) frame.removeView(view);
            markers.clear();
        });
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.getTarget();
        zoom = Math.max(0f, Math.min(21f, update.getZoom()));
        onMain(this::placeAll);
    }

    /** No animation in the stand-in: the camera jumps straight to the update. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        // Only stores the flag; no permission check is made and no location dot is drawn, whereas
        // the SDK throws SecurityException when no location permission has been granted.
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    private ImageView makeView(Marker marker) {
        ImageView view = new ImageView(frame.getContext());
        Bitmap bitmap = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
        FrameLayout.LayoutParams lp;
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
            lp = new FrameLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        } else {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            view.setImageDrawable(dot);
            int size = Math.round(DOT_SIZE_DP * frame.getResources().getDisplayMetrics().density);
            lp = new FrameLayout.LayoutParams(size, size);
        }
        lp.gravity = Gravity.TOP | Gravity.START;
        view.setLayoutParams(lp);
        String title = marker.getTitle();
        view.setContentDescription(title == null || title.isEmpty() ? "marker" : title);
        view.setClickable(true);
        view.setOnClickListener(v -> {
            OnMarkerClickListener listener = markerClickListener;
            // The listener's return value is ignored; the SDK, when the listener returns false,
            // goes on to its default of moving the camera to the marker and showing its info
            // window.
            if (listener != null) listener.onMarkerClick(marker);
        });
        return view;
    }

    private void placeAll() {
        for (Marker marker : new ArrayList<>(markers.keySet())) place(marker);
    }

    /** Puts the marker's view where its position falls: icons anchored at their bottom centre, the dot at its centre. */
    private void place(Marker marker) {
        ImageView view = markers.get(marker);
        if (view == null) return;
        double world = TILE_SIZE * Math.pow(2, zoom);
        double dx = worldX(marker.getPosition(), world) - worldX(cameraTarget, world);
        // Take the shorter way round the antimeridian.
        if (dx > world / 2) dx -= world;
        if (dx < -world / 2) dx += world;
        double dy = worldY(marker.getPosition(), world) - worldY(cameraTarget, world);
        double x = frame.getWidth() / 2.0 + dx;
        double y = frame.getHeight() / 2.0 + dy;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        boolean icon = marker.getIcon() != null && marker.getIcon().getBitmap() != null;
        view.setTranslationX((float) (x - lp.width / 2.0));
        view.setTranslationY((float) (icon ? y - lp.height : y - lp.height / 2.0));
        view.setVisibility(marker.isVisible() ? View.VISIBLE : View.GONE);
    }

    private static double worldX(LatLng p, double world) {
        return (p.longitude + 180.0) / 360.0 * world;
    }

    private static double worldY(LatLng p, double world) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }

    /**
     * Runs the work at once on the main thread and otherwise posts it there, while the SDK's
     * GoogleMap throws IllegalStateException when it is used off the main thread.
     */
    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
