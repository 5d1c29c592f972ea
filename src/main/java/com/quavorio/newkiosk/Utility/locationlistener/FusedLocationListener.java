package com.quavorio.newkiosk.Utility.locationlistener;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Location source used when Play services are available. The last location of the fused provider
 * counts as a candidate. A fix with an accuracy of ACCURACY_METRES or better ends the updates at
 * once. Otherwise the best candidate (or null when there is none) is reported after TIMEOUT_MILLIS.
 */
public class FusedLocationListener implements ILocationListener {

    static final float ACCURACY_METRES = 50f;
    static final long TIMEOUT_MILLIS = 30 * 1000;
    private static final long UPDATE_INTERVAL_MILLIS = 2000;
    private static final long FASTEST_UPDATE_INTERVAL_MILLIS = 1000;

    private Context context;
    private OnLocationUpdateListener onLocationUpdateListener;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private Handler handler = new Handler(Looper.getMainLooper());
    private Location bestLocation;
    private boolean running;

    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult != null)
                onNewLocation(locationResult.getLastLocation());
        }
    };

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            complete(bestLocation);
        }
    };

    public FusedLocationListener(Context context, OnLocationUpdateListener onLocationUpdateListener) {
        this.context = context;
        this.onLocationUpdateListener = onLocationUpdateListener;
    }

    /**
     * Without a location permission this completes at once with null. A failed request completes
     * with the best candidate so far.
     */
    @Override
    public void start() throws SecurityException {
        stop();
        bestLocation = null;
        running = true;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            complete(null);
            return;
        }
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL_MILLIS)
                .setFastestInterval(FASTEST_UPDATE_INTERVAL_MILLIS);
        handler.postDelayed(timeoutRunnable, TIMEOUT_MILLIS);
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                if (running && location != null && isBetter(location)) {
                    bestLocation = location;
                    onLocationUpdateListener.onLocationUpdate(location);
                }
            }
        });
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        complete(bestLocation);
                    }
                });
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(timeoutRunnable);
        if (fusedLocationProviderClient != null)
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }

    private void onNewLocation(Location location) {
        if (!running || location == null)
            return;
        if (isBetter(location))
            bestLocation = location;
        if (location.hasAccuracy() && location.getAccuracy() <= ACCURACY_METRES)
            complete(location);
        else
            onLocationUpdateListener.onLocationUpdate(location);
    }

    /**
     * A fix with an accuracy beats one without, and a smaller accuracy radius beats a larger one.
     */
    private boolean isBetter(Location location) {
        if (bestLocation == null)
            return true;
        if (!location.hasAccuracy())
            return !bestLocation.hasAccuracy();
        return !bestLocation.hasAccuracy() || location.getAccuracy() <= bestLocation.getAccuracy();
    }

    private void complete(Location location) {
        if (!running)
            return;
        stop();
        onLocationUpdateListener.onLocationUpdateCompleted(location);
    }
}
