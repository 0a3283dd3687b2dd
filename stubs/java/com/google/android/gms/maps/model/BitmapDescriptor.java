// Stand-in for the Google Maps SDK's BitmapDescriptor: a marker icon, wrapping a Bitmap (null = default red dot).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The icon's bitmap, or null for the default marker. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
