// Stand-in for the Google Maps SDK's BitmapDescriptorFactory: makes marker icons for the stand-in map.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Unlike the Maps SDK, needs no initialised maps first.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        if (image == null) throw new IllegalArgumentException("image must not be null");
        return new BitmapDescriptor(image);
    }

    /** The default marker: drawn by the stand-in map as a plain solid red dot. */
    public static BitmapDescriptor defaultMarker() {
        return new BitmapDescriptor(null);
    }
}
