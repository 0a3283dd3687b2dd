// Stand-in for the Google Maps SDK's Marker: a marker on the stand-in map; its owner map draws it as a child view.
package com.google.android.gms.maps.model;

public final class Marker {

    /** What the stand-in map does when a marker changes; implemented by GoogleMap. */
    public interface Owner {
        void onMarkerChanged(Marker marker);

        void onMarkerRemoved(Marker marker);
    }

    private final Owner owner;
    private LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;
    private Object tag;
    private boolean visible = true;
    private boolean removed;

    /** Made by GoogleMap.addMarker; not for app code. */
    public Marker(MarkerOptions options, Owner owner) {
        if (options.getPosition() == null) throw new IllegalArgumentException("a position is required");
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        if (latLng == null) throw new IllegalArgumentException("latlng cannot be null");
        position = latLng;
        if (!removed) owner.onMarkerChanged(this);
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    /** The icon it was added with, or null (drawn as a red dot). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!removed) owner.onMarkerChanged(this);
    }

    public boolean isVisible() {
        return visible;
    }

    public void remove() {
        if (removed) return;
        removed = true;
        owner.onMarkerRemoved(this);
    }
}
