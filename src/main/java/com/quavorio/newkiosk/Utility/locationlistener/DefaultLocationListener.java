/*
 * Tracks one bounded location request. start registers the enabled GPS and network providers, and
 * every fix goes through onNewLocation. onNewLocation keeps bestLocation through isBetter and
 * either reports the fix as an interim update or, once it is accurate enough, finishes through
 * complete. The timeout runnable on the main-looper handler also ends in complete, and the running
 * flag lets at most one onLocationUpdateCompleted through per start. stop is the shared teardown,
 * and start calls it first so a restart leaves no earlier timer or registration behind.
 * FusedLocationListener reuses these fields and methods.
 */
package com.quavorio.newkiosk.Utility.locationlistener;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Location source used when Play services are not available. It listens to the GPS and network
 * providers of the LocationManager; their last known locations count as candidates too.
 * A fix with an accuracy of ACCURACY_METRES or better ends the updates at once. Otherwise the best
 * candidate (or null when there is none) is reported after TIMEOUT_MILLIS.
 */
public class DefaultLocationListener implements ILocationListener {

    static final float ACCURACY_METRES = 50f;
    static final long TIMEOUT_MILLIS = 30 * 1000;
    /**
     * Every fix is taken as the provider delivers it; the updates last TIMEOUT_MILLIS at most.
     */
    private static final long UPDATE_INTERVAL_MILLIS = 0;

    Context context;
    OnLocationUpdateListener onLocationUpdateListener;
    private LocationManager locationManager;
    /**
     * Bound to the main looper, the same looper the provider callbacks are registered on, so the
     * timeout and the fixes arrive on one thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Best candidate since the last start and the value the timeout reports; it is reset to null
     * on every start.
     */
    Location bestLocation;
    /**
     * True from start until completion or stop; onNewLocation and complete ignore anything that
     * arrives while it is false.
     */
    boolean running;

    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onNewLocation(location);
        }

        // The three callbacks below are abstract before API 30, so they stay even though no
        // decision depends on them.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Reads bestLocation when the timer fires, not when it was posted, so it reports the
            // best fix of the whole window.
            complete(bestLocation);
        }
    };

    public DefaultLocationListener(Context context, OnLocationUpdateListener onLocationUpdateListener) {
        this.context = context;
        this.onLocationUpdateListener = onLocationUpdateListener;
    }

    /**
     * A missing permission or no enabled provider completes at once with the best last known
     * location, or with null.
     */
    @Override
    public void start() throws SecurityException {
        // Starts clean: no pending timeout and no registered listener from an earlier run.
        stop();
        bestLocation = null;
        running = true;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<>();
        // GPS is checked before network, and isBetter accepts equal accuracy. If both last known
        // fixes have the same radius, the GPS one is reported first and the network one then
        // replaces it.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider))
                providers.add(provider);
        }
        try {
            for (String provider : providers) {
                Location lastKnown = locationManager.getLastKnownLocation(provider);
                if (lastKnown != null && isBetter(lastKnown)) {
                    bestLocation = lastKnown;
                    // Each improving cached fix is reported as an interim update but never checked
                    // against ACCURACY_METRES, so a cached fix alone never ends the run early.
                    onLocationUpdateListener.onLocationUpdate(lastKnown);
                }
            }
            // With no enabled provider nothing can arrive, so the run completes at once;
            // bestLocation is still null here because the loop above had nothing to read.
            if (providers.isEmpty()) {
                complete(bestLocation);
                return;
            }
            for (String provider : providers) {
                // Interval 0 and minimum distance 0, so every fix is delivered.
                locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL_MILLIS, 0, locationListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Reports whatever cached fix was found before the throw.
            e.printStackTrace();
            complete(bestLocation);
            return;
        }
        // Armed only after every registration succeeded; the early returns above complete without
        // arming it.
        handler.postDelayed(timeoutRunnable, TIMEOUT_MILLIS);
    }

    @Override
    public void stop() {
        running = false;
        // Also works before the first start: locationManager is null then, so only the flag and
        // the timer are touched.
        handler.removeCallbacks(timeoutRunnable);
        if (locationManager != null)
            locationManager.removeUpdates(locationListener);
    }

    void onNewLocation(Location location) {
        // Drops fixes that arrive after completion or stop, so a late callback cannot report
        // again.
        if (!running || location == null)
            return;
        if (isBetter(location))
            bestLocation = location;
        // Completes with the current fix even when isBetter rejected it. For example, a cached
        // best of 30 m and a new 45 m fix completes with the 45 m fix. A fix at exactly 50 m
        // completes, and one without accuracy is only reported as an update.
        if (location.hasAccuracy() && location.getAccuracy() <= ACCURACY_METRES)
            complete(location);
        else
            onLocationUpdateListener.onLocationUpdate(location);
    }

    /**
     * A fix with an accuracy beats one without, and a smaller accuracy radius beats a larger one.
     */
    boolean isBetter(Location location) {
        if (bestLocation == null)
            return true;
        // A fix without accuracy wins only over a best that also lacks one, so the latest of
        // several such fixes is kept.
        if (!location.hasAccuracy())
            return !bestLocation.hasAccuracy();
        // Equal accuracy counts as better, so of two fixes with the same radius the later one is
        // kept.
        return !bestLocation.hasAccuracy() || location.getAccuracy() <= bestLocation.getAccuracy();
    }

    void complete(Location location) {
        // Whichever of the timeout, an accurate fix or a failure gets here first is the only
        // completion for this start.
        if (!running)
            return;
        // stop runs before the callback, so a listener that calls start again from
        // onLocationUpdateCompleted gets a fresh run that this call does not tear down.
        stop();
        onLocationUpdateListener.onLocationUpdateCompleted(location);
    }
}
