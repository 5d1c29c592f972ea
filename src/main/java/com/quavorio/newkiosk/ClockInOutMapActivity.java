/*
 * Displays one clock location on a Google map: onCreate makes a MapView the whole screen and asks
 * for the map, and onMapReady reads the coordinate extras from the launching intent, drops a
 * marker and centers the camera there. Every lifecycle call is passed on to the MapView, which the
 * map library needs in order to load, pause and free its map.
 */
package com.quavorio.newkiosk;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows the place of a clock record on a map, with a marker on it. The latitude and longitude
 * arrive as string extras.
 */
public class ClockInOutMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Google Maps zoom level used when centering; higher numbers show a closer, street-scale view.
     */
    private static final float MAP_ZOOM = 16f;

    private MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = new MapView(this);
        setContentView(mapView);
        // The saved bundle goes back to the MapView so it can restore what onSaveInstanceState
        // stored in it; getMapAsync must follow this call.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }

    /**
     * Missing values or values that are not numbers place the marker at 0,0.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        LatLng latLng = new LatLng(parseCoordinate(Constants.EXTRA_LATITUDE), parseCoordinate(Constants.EXTRA_LONGITUDE));
        googleMap.addMarker(new MarkerOptions().position(latLng));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, MAP_ZOOM));
    }

    /**
     * Reads one coordinate from the intent; for example "12.5" gives 12.5, while a missing extra
     * or "abc" gives 0.0.
     */
    private double parseCoordinate(String extraName) {
        String value = getIntent().getStringExtra(extraName);
        if (value == null)
            return 0.0;
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map is paused before the activity, the reverse of the order used in onStart and
        // onResume.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
