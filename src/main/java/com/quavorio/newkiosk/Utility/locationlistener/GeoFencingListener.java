package com.quavorio.newkiosk.Utility.locationlistener;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.dataObjectModel.GeoFence;
import com.quavorio.newkiosk.responseObjectModel.GeoFenceListResponseData;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one entry-only geofence per stored point and registers them as soon as it is constructed.
 * Transitions are delivered to GeoFencingService through a cached PendingIntent.
 */
public class GeoFencingListener {

    private Activity activity;
    private List<Geofence> geofenceList = new ArrayList<>();
    private GeofencingClient geofencingClient;
    private PendingIntent geofencePendingIntent;
    private GeoFenceListResponseData geoFenceListResponseData;


    /**
     * The order matters. The fence list must be filled before the client is set up, because
     * setupGeofencingClient registers the fences straight away.
     */
    public GeoFencingListener(Activity context) {
        activity = context;
        setupGeoFenceSampleData();
        setupGeofencingClient();
    }


    private void setupGeofencingClient() {
        geofencingClient = LocationServices.getGeofencingClient(activity);
        addGeoFencing();
    }

    /**
     * The preferences are read once, here. Latitude, longitude and the "geofence_radius" string
     * are parsed with valueOf, so a non-numeric value throws NumberFormatException. Request IDs
     * are point names, so two points with the same name share one ID.
     */
    private void setupGeoFenceSampleData() {
        String GEOFENCE_DATA = PreferenceUtil.getPreferenceString(activity, "geofence_points");
        geoFenceListResponseData = new Gson().fromJson(GEOFENCE_DATA, GeoFenceListResponseData.class);
        // The radius is looked up again on every pass, so every point gets the same radius.
        for (GeoFence geoFence : geoFenceListResponseData.getGeoPoints()) {
            // Build the Geofence Object
            Geofence fence = new Geofence.Builder()
                    // Set the request ID, string to identify the geofence.
                    .setRequestId(geoFence.getName())

                    // Set the circular region of this geofence.
                    .setCircularRegion(
                            Double.valueOf(geoFence.getLatitude()),
                            Double.valueOf(geoFence.getLongitude()),
                            Float.valueOf(PreferenceUtil.getPreferenceString(activity, "geofence_radius"))
                    )

                    // Set the expiration duration of the geofence. This geofence gets automatically
                    // removed after this period of time.
                    .setExpirationDuration(5000)

                    // Set the transition types of interest. Alerts are only generated for these
                    // transition. Only entry transitions are tracked here.
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER)

                    // Create the geofence.
                    .build();
            geofenceList.add(fence);
        }
    }


    /**
     * Registration needs location permission. Without it, the SecurityException is caught and only
     * printed, so no fences are active and neither listener runs. Listeners tied to the activity
     * are dropped once it stops.
     */
    private void addGeoFencing() {
        try
        {
            geofencingClient
                    .addGeofences(getGeofencingRequest(), getGeofencePendingIntent())
                    .addOnSuccessListener(activity, new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // Geofences added

                        }
                    })
                    .addOnFailureListener(activity, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // Failed to add geofences
                        }
                    });
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removal is keyed by the same cached PendingIntent used in addGeofences. A new intent would
     * not match the registered fences.
     */
    public void removeGeoFencing()
    {
        geofencingClient.removeGeofences(getGeofencePendingIntent())
                .addOnSuccessListener(activity, new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {

                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {

                    }
                });
    }


    /**
     * A fresh request is built from the current list on every call.
     */
    private GeofencingRequest getGeofencingRequest() {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        // The INITIAL_TRIGGER_ENTER flag indicates that geofencing service should trigger a
        // GEOFENCE_TRANSITION_ENTER notification when the geofence is added and if the device
        // is already inside that geofence.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

        // Add the geofences to be monitored by geofencing service.
        builder.addGeofences(geofenceList);

        // Return a GeofencingRequest.
        return builder.build();
    }


    /**
     * The cached instance keeps add and remove on one identical PendingIntent, with request code 0
     * and the same target service.
     */
    private PendingIntent getGeofencePendingIntent() {
        // Reuse the PendingIntent if we already have it.
        if (geofencePendingIntent != null) {
            return geofencePendingIntent;
        }
        Intent intent = new Intent(activity, GeoFencingService.class);
        // We use FLAG_UPDATE_CURRENT so that we get the same pending intent back when calling
        // addGeofences() and removeGeofences().
        return geofencePendingIntent = PendingIntent.getService(activity, 0, intent, PendingIntent.
                FLAG_UPDATE_CURRENT);
    }

}
