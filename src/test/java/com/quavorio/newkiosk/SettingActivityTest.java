/*
 * Robolectric tests of the settings screen: which entries show depending on device model, passcode
 * state and company name, the version and title, and the refresh. The refresh must reload the
 * tables, including the latest clock logs, and then close. The clockInElsewhere helper posts a
 * clock-in straight to the test server, so the refresh has new server data to pick up. Another
 * test sends a flagged token exchange to a closed port by clearing RetrofitHelper's static client,
 * so that it is built again from the new base_url.
 */
package com.quavorio.newkiosk;

import com.google.gson.JsonParser;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.dataObjectModel.ClockInOutLastAction;
import com.quavorio.newkiosk.database.ClockInOutLastActionTable;
import com.quavorio.newkiosk.retrofithelper.RetrofitHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingActivityTest extends SettingsTestBase {

    /**
     * The user guid for whom a clock-in is posted and then expected in the last-action table.
     */
    private static final String CAROL = "94dee28c-1395-4a1e-9fc7-5e64546008d8";

    @Test
    public void settingsShowVersionCompanyAndPinDeviceEntriesAndRefreshReloadsTheTablesThenCloses() throws Exception {
        SettingActivity settings = openSettings(loginThroughApp("acme", "admin", "acme123"));

        assertEquals("Version 1.0.5(26)", text(settings, R.id.versionNumTV));
        assertEquals("acme", text(settings, R.id.txt_toolbar_title));
        // These entries show for a device that is not a fingerprint device and has no passcode
        // set.
        for (int key : new int[]{R.string.key_preference_refresh, R.string.key_preference_view_logs, R.string.key_preference_logout,
                R.string.key_add_organization, R.string.key_passcode_new}) {
            assertNotNull(settings.getString(key), entry(settings, key));
        }
        for (int key : new int[]{R.string.key_preference_fingerprint_register, R.string.key_preference_fingerprint_switch_mode,
                R.string.key_preference_location, R.string.key_passcode_change, R.string.key_passcode_delete}) {
            assertNull(settings.getString(key), entry(settings, key));
        }

        // Another kiosk of the company clocks Carol in on the stand-in.
        String transactionId = clockInElsewhere(PreferenceUtil.getPreferenceString(app, "sessiong_uid"), CAROL);
        tap(settings, R.string.key_preference_refresh);

        // The refresh closes settings, and the reloaded tables then hold Carol's latest action
        // with the posted transaction id.
        waitFor("settings closed", settings::isFinishing);
        waitFor("Carol's latest log stored", () -> {
            ClockInOutLastAction last = ClockInOutLastActionTable.getClockInOutLastAction(app, ACME_GUID, CAROL);
            return last != null && transactionId.equals(last.getTransactionid());
        });
    }

    @Test
    public void aTokenExchangeThatCannotReachTheServerSaysSoAndKeepsItsFlag() throws Exception {
        SettingActivity settings = openSettings(loginThroughApp("acme", "admin", "acme123"));
        // The flag makes the refresh try a token exchange first.
        PreferenceUtil.savePreferenceBoolean(app, "change_base_url", true);
        int closed;
        // Port 0 makes the system pick a free port, and the socket is closed at once, so
        // connections to that port are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The address is read once per process: made to read a closed loopback port here, then again the stand-in's.
        PreferenceUtil.savePreferenceString(app, "base_url", "http://127.0.0.1:" + closed + "/api/");
        // Clearing the static client makes the next call build one from the base_url just stored.
        ReflectionHelpers.setStaticField(RetrofitHelper.class, "retrofit", null);
        try {
            tap(settings, R.string.key_preference_refresh);
            waitFor("the failure shown", () -> "Internet Connection Failed".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Clearing it again keeps later calls from reusing the client bound to the closed
            // port.
            ReflectionHelpers.setStaticField(RetrofitHelper.class, "retrofit", null);
        }
        // A failed exchange keeps the flag set, so the exchange is still pending.
        assertTrue(PreferenceUtil.getPreferenceBoolean(app, "change_base_url"));
    }

    @Test
    public void aFingerprintDeviceShowsTheFingerprintEntriesButNoOrganizationsAndLocationOnlyForItsTwoCompanies() {
        // With this model, settings shows the fingerprint entries and hides the add-organization
        // entry.
        ShadowBuild.setModel("FP07");
        PreferenceUtil.savePreferenceString(app, "company_name", "acme");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        assertNotNull(entry(settings, R.string.key_preference_fingerprint_register));
        assertNotNull(entry(settings, R.string.key_preference_fingerprint_switch_mode));
        assertNull(entry(settings, R.string.key_add_organization));
        assertNull(entry(settings, R.string.key_preference_location));

        // A new settings screen is built, because the entries are chosen when the screen starts;
        // under geodis the location entry appears.
        PreferenceUtil.savePreferenceString(app, "company_name", "geodis");
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertNotNull(entry(settings, R.string.key_preference_location));
    }

    /** Stores a clock-in through TimeClock/insertmany as another kiosk would; returns its transaction id. */
    private String clockInElsewhere(String token, String userGuid) throws Exception {
        // The timestamp is local time with no zone, in the form the request body uses.
        String now = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
        HttpURLConnection post = (HttpURLConnection) new URL(server.baseUrl() + "TimeClock/insertmany").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        post.setRequestProperty("AccessToken", token);
        post.setRequestProperty("Content-Type", "application/json");
        try (OutputStream body = post.getOutputStream()) {
            // The body holds a single clock-in for the user, with OperationType 0 and LocalId 1.
            body.write(("{\"clockInOutSet\":[{\"LocalId\":1,\"UserGuid\":\"" + userGuid + "\",\"Timestamp\":\"" + now
                    + "\",\"OperationType\":0}]}").getBytes(StandardCharsets.UTF_8));
        }
        // The transaction id is read from the first element of the response's data array.
        return JsonParser.parseReader(new InputStreamReader(post.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject().get("TransactionId").getAsString();
    }
}
