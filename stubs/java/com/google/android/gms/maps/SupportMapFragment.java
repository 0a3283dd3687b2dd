// Stand-in for the Google Maps SDK's SupportMapFragment: a fragment whose view is the stand-in map's FrameLayout
// (a pale plain background with the markers drawn on it) and which hands out the GoogleMap once that view exists.
// As with the real SDK, the callback always comes later on the main thread, never inside getMapAsync itself.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private static final int MAP_BACKGROUND = 0xFFE4EDDC; // pale green-grey

    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setBackgroundColor(MAP_BACKGROUND);
        frame.setContentDescription("map");
        if (map == null) {
            map = new GoogleMap(frame);
        } else {
            map.attach(frame);
        }
        return frame;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!pending.isEmpty()) main.post(this::deliver);
    }

    /**
     * Unlike the Maps SDK, which throws IllegalStateException off the main thread, this stub never
     * checks the calling thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback == null) throw new IllegalArgumentException("callback must not be null");
        pending.add(callback);
        if (getView() != null) main.post(this::deliver);
    }

    /** Hands the map to every waiting callback, if the map's view still exists. */
    private void deliver() {
        if (map == null || getView() == null) return;
        List<OnMapReadyCallback> ready = new ArrayList<>(pending);
        pending.clear();
        for (OnMapReadyCallback cb : ready) cb.onMapReady(map);
    }
}
