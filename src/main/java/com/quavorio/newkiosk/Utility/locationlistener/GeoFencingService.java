package com.quavorio.newkiosk.Utility.locationlistener;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.quavorio.newkiosk.R;
import com.quavorio.newkiosk.etimeclock.activity.ClockInOutActivityNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Listener for geofence transition changes.
 * <p>
 * Receives geofence transition events from Location Services in the form of an Intent containing
 * the transition type and geofence id(s) that triggered the transition. Updates whether the
 * device is within the geofencing points and logs the transition details.
 */
public class GeoFencingService extends IntentService {

    /**
     * This resolves to the runtime simple class name, GeoFencingService.
     */
    private String TAG = getClass().getSimpleName();

    /**
     * IntentService needs this public no-arg constructor so the system can create the service. The
     * string names its worker thread.
     */
    public GeoFencingService()
    {
        super("GeoFencing Serivce");
    }


    /**
     * Handles incoming intents.
     *
     * @param intent sent by Location Services. This Intent is provided to Location
     *               Services (inside a PendingIntent) when addGeofences() is called.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // Skip events that report an error.
        if (geofencingEvent.hasError()) {
            String errorMessage = GeoFenceErrorMessages.getErrorString(this,
                    geofencingEvent.getErrorCode());
            Log.e(TAG, "onHandleIntent :"+errorMessage);
            return;
        }

        // Get the transition type.
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        // A static flag on ClockInOutActivityNew is the only state this service changes. The
        // fences built in GeoFencingListener ask only for entry, so with them this is the expected
        // branch.
        if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
            ClockInOutActivityNew.isWithinGeoFencingPoints = true;
        } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT){
            ClockInOutActivityNew.isWithinGeoFencingPoints = false;
        }
        else
        {
            // Log the error.
            Log.e(TAG, getString(R.string.geofence_transition_invalid_type,
                    geofenceTransition));
        }

        // Get the geofences that were triggered. A single event can trigger multiple geofences.
        List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

        // Get the transition details as a String.
        String geofenceTransitionDetails = getGeofenceTransitionDetails(
                geofenceTransition,
                triggeringGeofences
        );

        // Log the transition details.
        Log.i(TAG,geofenceTransitionDetails);
    }

    /**
     * Gets transition details and returns them as a formatted string.
     *
     * @param geofenceTransition    The ID of the geofence transition.
     * @param triggeringGeofences   The geofence(s) triggered.
     * @return                      The transition details formatted as String.
     */
    private String getGeofenceTransitionDetails(
            int geofenceTransition,
            List<Geofence> triggeringGeofences) {

        // Any transition other than enter or exit, such as dwell, still gets logged, using the
        // unknown-transition label.
        String geofenceTransitionString = getTransitionString(geofenceTransition);

        // Get the Ids of each geofence that was triggered.
        ArrayList triggeringGeofencesIdsList = new ArrayList();
        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofencesIdsList.add(geofence.getRequestId());
        }
        String triggeringGeofencesIdsString = TextUtils.join(", ",  triggeringGeofencesIdsList);

        // For example, an entry on fences "A" and "B" gives "<entered label>: A, B". An empty list
        // leaves only "<label>: ".
        return geofenceTransitionString + ": " + triggeringGeofencesIdsString;
    }


    /**
     * Maps Geofence transition types to their human-readable equivalents.
     *
     * @param transitionType    A transition type constant defined in Geofence
     * @return                  A String indicating the type of transition
     */
    private String getTransitionString(int transitionType) {
        switch (transitionType) {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                return getString(R.string.geofence_transition_entered);
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                return getString(R.string.geofence_transition_exited);
            default:
                return getString(R.string.unknown_geofence_transition);
        }
    }
}
