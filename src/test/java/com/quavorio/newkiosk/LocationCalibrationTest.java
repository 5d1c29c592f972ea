/*
 * Checks the location entry on the fingerprint device's settings screen. With both providers off,
 * its summary reports that no location is available. Once GPS is on, a simulated fix fills the
 * summary, saves latitude and longitude as strings and leaves no progress dialog showing. The same
 * coordinates are then expected on the clock-in record the home screen sends after a fingerprint
 * is placed.
 */
package com.quavorio.newkiosk;

import android.Manifest;
import android.app.Dialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.Preference;

import com.google.gson.JsonObject;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationCalibrationTest extends FingerprintDeviceTestBase {

    @Test
    public void calibratedLocationIsShownStoredAndSentWithTheInlineClockIn() {
        // The permission is granted up front so the app's location requests are not refused.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(LocationManager.class));
        FingerprintAuthenticationActivity home = login("geodis", "supervisor", "geodis123");
        home.findViewById(R.id.img_setting).performClick();
        SettingActivity settings = open(SettingActivity.class);

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Preference entry = tapSetting(settings, R.string.key_preference_location);
        // This is the summary text when neither provider is enabled.
        assertEquals("No Location information available", entry.getSummary().toString());

        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Two taps before the fix: the second spinner replaces the first, and none stays over the screen.
        tapSetting(settings, R.string.key_preference_location);
        tapSetting(settings, R.string.key_preference_location);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.4545);
        fix.setLongitude(-2.5879);
        fix.setAccuracy(8);
        // The fix goes to the listeners registered with the shadow, and idling runs their
        // main-thread work.
        locations.simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("51.4545,-2.5879", entry.getSummary().toString());
        assertEquals("51.4545", PreferenceUtil.getPreferenceString(app, "latitude"));
        assertEquals("-2.5879", PreferenceUtil.getPreferenceString(app, "longitude"));
        // Every dialog shown so far, spinners included, must be dismissed.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        back();
        // The count is taken before the clock-in so the wait only ends on the new record.
        int before = recordsOf(HANA).size();
        place("hana-right-thumb");
        home.findViewById(R.id.fab_clock_in).performClick();
        waitFor("the clock-in record", () -> recordsOf(HANA).size() > before);
        List<JsonObject> records = recordsOf(HANA);
        // The newest record is the last one in the list.
        JsonObject record = records.get(records.size() - 1);
        assertEquals(0, record.get("OperationType").getAsInt());
        // LocationX holds the latitude and LocationY the longitude, as the same strings stored
        // above.
        assertEquals("51.4545", record.get("LocationX").getAsString());
        assertEquals("-2.5879", record.get("LocationY").getAsString());
    }
}
