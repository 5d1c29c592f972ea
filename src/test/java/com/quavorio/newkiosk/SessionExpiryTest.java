/*
 * Checks that a 401 on any data call sends the user to Login on a new, cleared task with the
 * "Session Has Exprired" message. This is tested once through the settings refresh and once for
 * each API helper called directly with a token the server never issued. The callback passed to the
 * helpers expects exactly that failure message, and fails the test on a success or a connection
 * failure.
 */
package com.quavorio.newkiosk;

import android.content.Intent;

import com.quavorio.newkiosk.callback.ServerConnectionCallBack;
import com.quavorio.newkiosk.responseObjectModel.ServerResponse;
import com.quavorio.newkiosk.retrofithelper.ClockInOutApiRetrofitHelper;
import com.quavorio.newkiosk.retrofithelper.FingerprintApiRetrofitHelper;
import com.quavorio.newkiosk.retrofithelper.PinApiRetrofitHelper;
import com.quavorio.newkiosk.retrofithelper.ProjectApiRetrofitHelper;
import com.quavorio.newkiosk.retrofithelper.StaffApiRetrofitHelper;
import com.quavorio.newkiosk.retrofithelper.TimeClockApiRetrofitHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shares the settings steps (openSettings, tap) of the settings tests. */
public class SessionExpiryTest extends SettingsTestBase {

    @Test
    public void anExpiredSessionMetOnTheSettingsRefreshOpensLoginOnAClearedTask() {
        StaffPinActivity home = loginThroughApp("acme", "admin", "acme123");
        // With every session invalid, the refresh tapped next meets a 401.
        server.expireSessions();
        tap(openSettings(home), R.string.key_preference_refresh);

        assertRedirectedToLogin();
        assertEquals("Session Has Exprired", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyDataCallRedirectsToLoginOnA401() {
        // Only onFailureResponse with the expiry message is acceptable; both other outcomes throw.
        ServerConnectionCallBack refused = new ServerConnectionCallBack() {
            @Override
            public void onSuccessResponse(ServerResponse serverResponse) {
                throw new AssertionError("a dead session was accepted");
            }

            @Override
            public void onFailureResponse(String message) {
                assertEquals("Session Has Exprired", message);
            }

            @Override
            public void onConnectionFailure(String message) {
                throw new AssertionError(message);
            }
        };
        String dead = "never-issued-token";
        // Every helper that takes a token is listed, so each one shows the same redirect on a 401.
        Runnable[] calls = {
                () -> PinApiRetrofitHelper.getAllPinList(app, dead, refused),
                () -> StaffApiRetrofitHelper.getAllStaffList(app, dead, refused),
                () -> StaffApiRetrofitHelper.getAllStaffImages(app, dead, new ArrayList<>(), refused),
                () -> ProjectApiRetrofitHelper.getProjects(app, dead, refused),
                () -> TimeClockApiRetrofitHelper.getTimeClockConfig(app, dead, refused),
                () -> TimeClockApiRetrofitHelper.getGeoFencePoints(app, dead, refused),
                () -> FingerprintApiRetrofitHelper.getAllFingerprint(app, dead, refused),
                () -> ClockInOutApiRetrofitHelper.clockInOutInsertMany(app, dead, new ArrayList<>(), refused),
                () -> ClockInOutApiRetrofitHelper.getClockInOutLatestLogs(app, dead, refused),
        };
        for (Runnable call : calls) {
            call.run();
            // Reading the redirect consumes the started intent, so the next call has to produce
            // its own.
            assertRedirectedToLogin();
        }
    }

    private void assertRedirectedToLogin() {
        Intent[] started = new Intent[1];
        waitFor("login redirect", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), started[0].getComponent().getClassName());
        // The mask checks that both flags are set and lets other flags through. If only NEW_TASK
        // were set, the masked value would be NEW_TASK and would not equal cleared.
        int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(cleared, started[0].getFlags() & cleared);
    }
}
