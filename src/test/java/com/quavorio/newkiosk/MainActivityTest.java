/*
 * Robolectric tests of the launcher activity, driven through app preferences, the organization
 * table and the test server set up by KioskTestBase. After a short delay the launcher opens Login
 * when no company is stored, or the staff PIN home when one is. It also schedules an hourly sync
 * alarm, and rewrites a stored v4 API address to v5, flagging a token change only when a session
 * token exists. The last two tests take the alarm's saved intent and start
 * SubmitFailedClockInOutServiceNew with it, to follow the token exchange and the data refresh that
 * comes after it.
 */
package com.quavorio.newkiosk;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.backgroundservice.SubmitFailedClockInOutServiceNew;
import com.quavorio.newkiosk.database.OrganizationTable;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends KioskTestBase {

    /**
     * A stored base_url equal to this value is the one the launcher is expected to replace with
     * V5.
     */
    private static final String V4 = "https://apiv4.kioskapi.example/api/";
    private static final String V5 = "https://apiv5.kioskapi.example/api/";

    @Test
    public void launcherOpensLoginWhenNoCompanyIsStoredAndSchedulesTheHourlySync() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Advancing the main looper by 1600 ms lets the launcher's delayed routing run, so the
        // next started activity can be read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

        LoginActivity login = nextActivity(LoginActivity.class);
        assertNotNull(login.findViewById(R.id.btn_submit));
        AlarmManager alarm = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // 60 * 60 * 1000 = 3,600,000 ms, so the repeating alarm must fire once an hour.
        assertEquals(60 * 60 * 1000L, shadowOf(alarm).getNextScheduledAlarm().interval);
    }

    @Test
    public void launcherOpensTheStaffPinHomeWhenACompanyIsStored() {
        // The organization row together with the company_name preference is what makes a company
        // count as stored here.
        OrganizationTable.insertOrganization(app, "company-guid", "session-guid", "user-guid", "acme");
        PreferenceUtil.savePreferenceString(app, "company_name", "acme");
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

        nextActivity(StaffPinActivity.class);
    }

    @Test
    public void launcherMovesOnlyAStoredV4AddressToV5AndFlagsTheTokenChangeOnlyWithASession() {
        // Each row is traced through one launcher start. For example, {null, "session", V5,
        // "true"} means no address was stored but a session exists, so V5 is written and the
        // change is flagged. The last row keeps an address other than V4 untouched and sets no
        // flag.
        String[][] cases = {
                // stored base_url, stored session, base_url after start, token change flagged
                {V4, "session", V5, "true"},
                {V4, null, V5, "false"},
                {null, "session", V5, "true"},
                {null, null, null, "false"},
                {server.baseUrl(), "session", server.baseUrl(), "false"},
        };
        for (String[] c : cases) {
            // Clearing all preferences first keeps one case's base_url, session or flag from
            // leaking into the next.
            PreferenceUtil.removePreferenceData(app);
            if (c[0] != null) PreferenceUtil.savePreferenceString(app, "base_url", c[0]);
            if (c[1] != null) PreferenceUtil.savePreferenceString(app, "sessiong_uid", c[1]);
            Robolectric.buildActivity(MainActivity.class).setup();
            // The message joins the stored inputs, such as "null session", so a failure names its
            // case.
            assertEquals(c[0] + " " + c[1], c[2], PreferenceUtil.getPreferenceString(app, "base_url"));
            assertEquals(c[0] + " " + c[1], Boolean.parseBoolean(c[3]), PreferenceUtil.getPreferenceBoolean(app, "change_base_url"));
        }
    }

    @Test
    public void afterTheV4MoveTheHourlySyncExchangesTheTokenAndRefreshesWithTheNewOne() {
        loginThroughApp("acme", "admin", "acme123");
        String oldToken = PreferenceUtil.getPreferenceString(app, "sessiong_uid");
        // V4 is stored after login, so the launcher started next finds a v4 address and a live
        // session and flags the exchange.
        PreferenceUtil.savePreferenceString(app, "base_url", V4);
        startLauncherAndRunTheHourlySync();

        // The cleared flag is the sign that the exchange finished; the new token is then compared
        // with the one captured before.
        waitFor("token exchanged", () -> !PreferenceUtil.getPreferenceBoolean(app, "change_base_url"));
        String newToken = PreferenceUtil.getPreferenceString(app, "sessiong_uid");
        assertNotEquals(oldToken, newToken);
        // The refresh that follows the exchange must write the new token into the organization's
        // row as its key id.
        waitFor("refresh stored the new token", () -> newToken.equals(OrganizationTable.retrieveInfoByCompanyName(app, "acme").getKeyId()));
    }

    @Test
    public void aRefusedTokenExchangeClearsTheFlagAndGoesOnWithTheOldToken() {
        PreferenceUtil.savePreferenceString(app, "company_name", "acme");
        // The server never issued this token, so the exchange is refused.
        PreferenceUtil.savePreferenceString(app, "sessiong_uid", "token-the-server-refuses");
        PreferenceUtil.savePreferenceString(app, "base_url", V4);
        startLauncherAndRunTheHourlySync();

        // the refresh went on to the PIN list with the old token, whose 401 redirects to Login
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda hand the started intent back out, because a lambda
        // cannot assign a local variable.
        waitFor("login redirect", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
        assertFalse(PreferenceUtil.getPreferenceBoolean(app, "change_base_url"));
        assertEquals("token-the-server-refuses", PreferenceUtil.getPreferenceString(app, "sessiong_uid"));
    }

    /** Starts the launcher (which moves the v4 address and flags the change), then fires its hourly alarm. */
    private void startLauncherAndRunTheHourlySync() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // This guards the precondition that the launcher flagged the change; without it, the sync
        // would not try an exchange at all.
        assertTrue(PreferenceUtil.getPreferenceBoolean(app, "change_base_url"));
        AlarmManager alarm = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm's PendingIntent holds the intent it would deliver; starting the service with
        // that intent stands for the alarm firing.
        Intent sync = shadowOf(shadowOf(alarm).getNextScheduledAlarm().operation).getSavedIntent();
        Robolectric.buildService(SubmitFailedClockInOutServiceNew.class, sync).create().startCommand(0, 1);
    }
}
