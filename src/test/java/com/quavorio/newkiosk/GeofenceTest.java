/*
 * Exercises the clock screen's geofence handling without Play services. RecordingGeofencingClient
 * captures the GeofencingRequest and PendingIntent the activity registers, and deliver replays
 * transition intents through that PendingIntent into GeoFencingService. The service sets the
 * static ClockInOutActivityNew.isWithinGeoFencingPoints, which decides whether a clock tap first
 * shows the out-of-fence prompt. Locations are fed through the shadow LocationManager, and the
 * records the screen sends are read back from the shared test server. The recorder's static fields
 * are cleared before each test, so a test only sees its own registration.
 */
package com.quavorio.newkiosk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonObject;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.Utility.locationlistener.GeoFencingService;
import com.quavorio.newkiosk.etimeclock.activity.ClockInOutActivityNew;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * No Play services host runs here, so the GeofencingClient is replaced by a shadow that
 * only records what the app hands it; its tasks never complete, as with the real client here.
 */
@Config(shadows = GeofenceTest.RecordingGeofencingClient.class, instrumentedPackages = "com.google.android.gms.location")
public class GeofenceTest extends ClockFlowBase {

    @Implements(GeofencingClient.class)
    public static class RecordingGeofencingClient {
        /**
         * These are static because Robolectric creates the shadow instance; tests read them after
         * the activity adds or removes fences.
         */
        static GeofencingRequest added;
        static PendingIntent addedTo, removedFrom;

        @Implementation
        protected Task<Void> addGeofences(GeofencingRequest request, PendingIntent intent) {
            added = request;
            addedTo = intent;
            // The task never completes, so no success or failure listener the app attaches ever
            // runs.
            return new TaskCompletionSource<Void>().getTask();
        }

        @Implementation
        protected Task<Void> removeGeofences(PendingIntent intent) {
            removedFrom = intent;
            return new TaskCompletionSource<Void>().getTask();
        }
    }

    /**
     * awaitRecordAt matches server records against this user guid.
     */
    private static final String ERIN = "50f89bc4-62ae-4dbc-afe2-5fde47afae65";
    /**
     * This is the exact dialog text expected when a clock tap comes while the flag says the device
     * is outside every fence.
     */
    private static final String PROMPT = "Not in geofence area do you still want to clock-in/out.";
    private ActivityController<ClockInOutActivityNew> clock;

    @Before
    public void forgetFences() {
        // The static fields outlive each test, so they are reset here; a null added later shows
        // that no registration happened.
        RecordingGeofencingClient.added = null;
        RecordingGeofencingClient.addedTo = RecordingGeofencingClient.removedFrom = null;
    }

    @Test
    public void outsideTheFenceThePromptLetsTheNextTapClockAndLeavingRemovesTheFences() {
        openClockScreen(null);
        GeofencingRequest request = RecordingGeofencingClient.added;
        // Two stored geofence points are registered, each as an enter-only circle (transitions:1)
        // with a 200 m radius.
        assertEquals(2, request.getGeofences().size());
        assertTrue(request.getGeofences().get(0).toString().contains("id:Globex main store transitions:1 37.774900, -122.419400 200m"));
        assertTrue(request.getGeofences().get(1).toString().contains("id:Globex kitchen transitions:1 37.779300, -122.419300 200m"));
        // The fed location lies outside both circles, yet the enter event still sets the flag, so
        // the flag follows delivered transitions and not the position.
        feedLocation(37.80, -122.30);
        deliver(transition(Geofence.GEOFENCE_TRANSITION_ENTER));
        assertTrue(ClockInOutActivityNew.isWithinGeoFencingPoints);
        deliver(transition(Geofence.GEOFENCE_TRANSITION_EXIT));
        assertFalse(ClockInOutActivityNew.isWithinGeoFencingPoints);

        // After the exit event, the first tap only brings up the prompt, and answering yes sends
        // nothing; the record comes from the second tap.
        clock.get().findViewById(R.id.fab_clock_in).performClick();
        int before = server.records().size();
        assertEquals(PROMPT, answerDialog(true));
        assertEquals(before, server.records().size());
        clock.get().findViewById(R.id.fab_clock_in).performClick();
        // Latitude 37.80 comes back as the string 37.8, so records are matched on that form;
        // LocationY holds the longitude, and OperationType 0 marks a clock-in.
        JsonObject record = awaitRecordAt("37.8");
        assertEquals("-122.3", record.get("LocationY").getAsString());
        assertEquals(0, record.get("OperationType").getAsInt());

        // Tearing the activity down must remove the fences using the same PendingIntent instance
        // it added them with.
        clock.pause().stop().destroy();
        assertSame(RecordingGeofencingClient.addedTo, RecordingGeofencingClient.removedFrom);
    }

    @Test
    public void radiusAndPointsDecideFencesAndPrompt() {
        // A radius under 1: no fences are registered, but the prompt still guards the clock.
        openClockScreen("0.5");
        // A radius of 0.5 is under 1, so addGeofences was never called.
        assertNull(RecordingGeofencingClient.added);
        feedLocation(37.81, -122.31);
        clock.get().findViewById(R.id.fab_clock_in).performClick();
        // Declining shows the same prompt text; the activity is then torn down without any record
        // being checked.
        assertEquals(PROMPT, answerDialog(false));
        clock.pause().stop().destroy();

        // No points: no fences and no prompt; the tap clocks at once.
        PreferenceUtil.savePreferenceString(app, "geofence_points", "{\"geoPoints\":[]}");
        // The activity is rebuilt from the previous intent, so the same staff member is on the
        // clock screen.
        clock = Robolectric.buildActivity(ClockInOutActivityNew.class, clock.getIntent()).setup();
        assertNull(RecordingGeofencingClient.added);
        feedLocation(37.82, -122.32);
        clock.get().findViewById(R.id.fab_clock_out).performClick();
        // With no points the clock-out tap clocks at once, and OperationType 1 marks a clock-out.
        assertEquals(1, awaitRecordAt("37.82").get("OperationType").getAsInt());
    }

    @Test
    public void eachTransitionSetsItsStateAndErrorsAreLogged() {
        // The flag is set true first, so the dwell event can show that it leaves the flag
        // untouched.
        ClockInOutActivityNew.isWithinGeoFencingPoints = true;
        deliver(transition(Geofence.GEOFENCE_TRANSITION_DWELL));
        assertTrue(ClockInOutActivityNew.isWithinGeoFencingPoints);
        // GEOFENCE_TRANSITION_DWELL has the value 4, which the service logs as invalid.
        assertTrue(logged("Invalid geofence transition type: 4"));
        deliver(transition(Geofence.GEOFENCE_TRANSITION_EXIT));
        assertFalse(ClockInOutActivityNew.isWithinGeoFencingPoints);
        // The exit log names the request id of the triggering fence carried in the intent built by
        // transition.
        assertTrue(logged("Exited: Globex main store"));

        // An intent carrying only gms_error_code is read as an error event: the flag stays false
        // and the status text is logged.
        deliver(new Intent().putExtra("gms_error_code", GeofenceStatusCodes.GEOFENCE_NOT_AVAILABLE));
        assertFalse(ClockInOutActivityNew.isWithinGeoFencingPoints);
        assertTrue(logged("onHandleIntent :Geofence service is not available now"));
    }

    /** Logs in as globex (GPS and geofence on), optionally overrides the radius, keys Erin's PIN. */
    private void openClockScreen(String radius) {
        StaffPinActivity home = kioskHome("globex", "manager", "globex123");
        if (radius != null) {
            // The radius is saved after login and before the clock screen opens, so the clock
            // screen reads the override.
            PreferenceUtil.savePreferenceString(app, "geofence_radius", radius);
        }
        clock = clockScreen(home, "5678");
    }

    private void feedLocation(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(10);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Waits, up to the base class limit, until the clock-in button is enabled after the
        // location arrives.
        waitFor("clock buttons", () -> clock.get().findViewById(R.id.fab_clock_in).isEnabled());
    }

    private JsonObject awaitRecordAt(String latitude) {
        // A one-element array lets the lambda hand the match back; if several records match, the
        // last one in the list wins.
        JsonObject[] found = new JsonObject[1];
        waitFor("record at " + latitude, () -> {
            for (JsonObject record : server.records()) {
                // A record counts only if it belongs to the ERIN guid and has a LocationX equal to
                // the given latitude string.
                if (record.get("UserGuid").getAsString().equals(ERIN) && record.has("LocationX")
                        && record.get("LocationX").getAsString().equals(latitude)) {
                    found[0] = record;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The intent GeofencingEvent.fromIntent reads: transition plus marshalled triggering fences. */
    private static Intent transition(int type) {
        // The request id, centre and radius mirror the first registered fence; an expiry and a
        // transition type must be set for build to succeed.
        Geofence fence = new Geofence.Builder().setRequestId("Globex main store")
                .setCircularRegion(37.7749, -122.4194, 200).setExpirationDuration(5000)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER).build();
        Parcel parcel = Parcel.obtain();
        ((Parcelable) fence).writeToParcel(parcel, 0);
        ArrayList<byte[]> fences = new ArrayList<>();
        // The triggering fences travel as a list of marshalled parcel byte arrays under the
        // geofence_list extra.
        fences.add(parcel.marshall());
        // The parcel is recycled only after marshall has copied its bytes out.
        parcel.recycle();
        return new Intent().putExtra("com.google.android.location.intent.extra.transition", type)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences);
    }

    /** Sends the event through the PendingIntent the app registered (or an equal one) to GeoFencingService. */
    private void deliver(Intent event) {
        try {
            // When nothing was registered, as in the third test where no clock screen opens, an
            // equal service PendingIntent is used instead.
            PendingIntent target = RecordingGeofencingClient.addedTo != null ? RecordingGeofencingClient.addedTo
                    : PendingIntent.getService(app, 0, new Intent(app, GeoFencingService.class), PendingIntent.FLAG_UPDATE_CURRENT);
            target.send(app, 0, event);
        } catch (PendingIntent.CanceledException e) {
            // A cancelled PendingIntent fails the test.
            throw new AssertionError(e);
        }
        // Sending only records a service start, so the service is built from that intent and
        // handleIntent is run directly.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GeoFencingService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(GeoFencingService.class, started).create().handleIntent();
    }

    /**
     * True only when a GeoFencingService log message equals the text exactly.
     */
    private static boolean logged(String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GeoFencingService")) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }
}
