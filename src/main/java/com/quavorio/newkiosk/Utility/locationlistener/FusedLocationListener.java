/*
 * Runs the same one-shot request on the fused location provider. start checks the permissions,
 * builds a high-accuracy request, asks the settings client whether the device settings satisfy it
 * and arms the shared timeout. It then seeds bestLocation from the last location and subscribes to
 * updates. Fixes from the callback go through the inherited onNewLocation, so interim updates, the
 * accuracy threshold and the single completion follow the parent's rules. stop adds unsubscribing
 * the callback to the parent's teardown, and all listeners run on the main looper next to the
 * timeout.
 */
package com.quavorio.newkiosk.Utility.locationlistener;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.quavorio.newkiosk.Constants;

/**
 * Location source used when Play services are available. The last location of the fused provider
 * counts as a candidate. A fix with an accuracy of ACCURACY_METRES or better ends the updates at
 * once. Otherwise the best candidate (or null when there is none) is reported after TIMEOUT_MILLIS.
 * The choice of the best fix and its reporting are DefaultLocationListener's.
 */
public class FusedLocationListener extends DefaultLocationListener {

    /**
     * Requested interval of 2 s; the provider may deliver faster, down to
     * FASTEST_UPDATE_INTERVAL_MILLIS, when updates are available sooner.
     */
    private static final long UPDATE_INTERVAL_MILLIS = 2000;
    private static final long FASTEST_UPDATE_INTERVAL_MILLIS = 1000;

    private FusedLocationProviderClient fusedLocationProviderClient;

    /**
     * Only the newest fix of a batched result is considered; earlier fixes in the same result are
     * skipped.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult != null)
                onNewLocation(locationResult.getLastLocation());
        }
    };

    public FusedLocationListener(Context context, OnLocationUpdateListener onLocationUpdateListener) {
        super(context, onLocationUpdateListener);
    }

    /**
     * Without a location permission this completes at once with null. A failed request completes
     * with the best candidate so far.
     */
    @Override
    public void start() throws SecurityException {
        // Same reset as the parent's start. This class never sets the parent's LocationManager, so
        // that part of stop stays idle here.
        stop();
        bestLocation = null;
        running = true;
        // Either fine or coarse permission is enough. With both missing, the run completes before
        // any client is created and no timeout is armed.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            complete(null);
            return;
        }
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        // One request drives both the settings check and the updates, so the settings asked for
        // match what is requested.
        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL_MILLIS)
                .setFastestInterval(FASTEST_UPDATE_INTERVAL_MILLIS);
        // Location settings that must change are put to the user; the activity's onActivityResult
        // gets the answer under REQUEST_CHECK_SETTINGS.
        LocationServices.getSettingsClient(context)
                .checkLocationSettings(new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).build())
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A resolution dialog is shown only from an Activity context. Other
                        // failures, or a non-activity context, are ignored, and the run goes on
                        // until the timeout or a failed update request.
                        if (e instanceof ResolvableApiException && context instanceof Activity) {
                            try {
                                ((ResolvableApiException) e).startResolutionForResult((Activity) context, Constants.REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException sendException) {
                                sendException.printStackTrace();
                            }
                        }
                    }
                });
        // Armed before the asynchronous calls below, so the window also covers the wait for the
        // last location and the first fix.
        handler.postDelayed(timeoutRunnable, TIMEOUT_MILLIS);
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // running is checked again because this answer can arrive after completion or
                // stop. As in the parent, a cached fix is reported as an update but never
                // completes the run.
                if (running && location != null && isBetter(location)) {
                    bestLocation = location;
                    onLocationUpdateListener.onLocationUpdate(location);
                }
            }
        });
        // Registered on the main looper, so fixes arrive on the same thread as the timeout and the
        // task listeners.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper())
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // A rejected update request ends the run at once with whatever the last
                        // location gave, instead of waiting for the timeout.
                        complete(bestLocation);
                    }
                });
    }

    @Override
    public void stop() {
        super.stop();
        // Null before the first start that got past the permission check.
        if (fusedLocationProviderClient != null)
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
    }
}
