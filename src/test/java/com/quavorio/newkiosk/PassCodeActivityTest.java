/*
 * Robolectric tests of the passcode screen, whose mode comes from the "passcode_key" extra. In
 * "new" mode the code is entered and then confirmed; in "change" mode the old code comes first,
 * then the new one twice; in "delete" mode only the current code is asked for. Every outcome shows
 * a label for a second before the screen closes, which the closes helper checks. PasscodeManager
 * holds the stored code. The settings entries and the offline view-logs path are also followed
 * from the settings screen.
 */
package com.quavorio.newkiosk;

import android.content.Intent;
import android.os.Looper;

import com.quavorio.newkiosk.Utility.PasscodeUtil.PasscodeManager;
import com.quavorio.newkiosk.etimeclock.activity.TimeSheetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PassCodeActivityTest extends SettingsTestBase {

    @Test
    public void aNewPasscodeAfterAdminCredentialsIsConfirmedSavedAndSwitchesTheSettingsEntries() {
        loginThroughApp("acme", "admin", "acme123").findViewById(R.id.img_setting).performClick();
        // The controller is kept so that settings can be paused and resumed after the passcode is
        // saved.
        ActivityController<SettingActivity> settings =
                Robolectric.buildActivity(SettingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // The gate asks for admin credentials before the passcode screen opens.
        submit(openGate(settings.get(), R.string.key_passcode_new), "admin", "acme123");
        PassCodeActivity screen = awaitActivity(PassCodeActivity.class);

        assertEquals("New Passcode", text(screen, R.id.label_info));
        type(screen, "2580");
        assertEquals("Confirm passcode", text(screen, R.id.label_info));
        type(screen, "2580");
        assertEquals("Passcode saved", text(screen, R.id.label_info));
        assertEquals("2580", PasscodeManager.getPassCode(app));
        closes(screen);

        // Pausing and resuming makes settings rebuild its entries, so "new" gives way to "change"
        // and "delete".
        settings.pause().resume();
        assertNull(entry(settings.get(), R.string.key_passcode_new));
        assertNotNull(entry(settings.get(), R.string.key_passcode_change));
        assertNotNull(entry(settings.get(), R.string.key_passcode_delete));
    }

    @Test
    public void aConfirmationThatDiffersIsInvalidAndSavesNothing() {
        PassCodeActivity screen = open("passcode_new");
        type(screen, "2580");
        // A confirmation that differs from the first entry is rejected, and nothing is stored.
        type(screen, "0852");

        assertEquals("Invalid passcode", text(screen, R.id.label_info));
        assertFalse(PasscodeManager.isPasscodeSet(app));
        closes(screen);
    }

    @Test
    public void changeNeedsTheOldPasscodeThenTheNewOneTwice() {
        PasscodeManager.setPassCode(app, "1234");
        PassCodeActivity wrong = open("passcode_change");
        type(wrong, "4321");
        assertEquals("Invalid passcode", text(wrong, R.id.label_info));
        closes(wrong);
        // A wrong old passcode leaves the stored one unchanged.
        assertEquals("1234", PasscodeManager.getPassCode(app));

        PassCodeActivity screen = open("passcode_change");
        type(screen, "1234");
        // Only a correct old passcode moves the screen on to the new-passcode prompt.
        assertEquals("New Passcode", text(screen, R.id.label_info));
        type(screen, "7777");
        type(screen, "7777");
        assertEquals("7777", PasscodeManager.getPassCode(app));
        closes(screen);
    }

    @Test
    public void deleteNeedsTheCurrentPasscode() {
        PasscodeManager.setPassCode(app, "1234");
        PassCodeActivity wrong = open("passcode_delete");
        type(wrong, "1243");
        assertEquals("Invalid passcode", text(wrong, R.id.label_info));
        closes(wrong);
        assertTrue(PasscodeManager.isPasscodeSet(app));

        PassCodeActivity screen = open("passcode_delete");
        type(screen, "1234");
        // The current passcode alone is enough to remove it; no confirmation step follows.
        assertFalse(PasscodeManager.isPasscodeSet(app));
        closes(screen);
    }

    @Test
    public void viewLogsOfflineOpensTheTimeSheetForTheRightPasscodeAndGoesBackOnAWrongOne() {
        SettingActivity settings = openSettings(loginThroughApp("acme", "admin", "acme123"));
        PasscodeManager.setPassCode(app, "1234");
        PassCodeActivity wrong = offline(settings);
        type(wrong, "9999");
        assertEquals("Invalid passcode", text(wrong, R.id.label_info));
        closes(wrong);

        PassCodeActivity screen = offline(settings);
        type(screen, "1234");
        nextActivity(TimeSheetActivity.class);
        // A correct passcode opens the time sheet and closes the passcode screen right away, with
        // no one-second label.
        assertTrue(screen.isFinishing());
    }

    /** View logs, then "view logs offline" on the gate, which gives way to the passcode screen. */
    private PassCodeActivity offline(SettingActivity settings) {
        LogoutActivity gate = openGate(settings, R.string.key_preference_view_logs);
        gate.findViewById(R.id.btn_viewlog_offline).performClick();
        // The gate closes once the offline button hands over to the passcode screen.
        assertTrue(gate.isFinishing());
        return nextActivity(PassCodeActivity.class);
    }

    private PassCodeActivity open(String mode) {
        return Robolectric.buildActivity(PassCodeActivity.class,
                new Intent(app, PassCodeActivity.class).putExtra("passcode_key", mode)).setup().get();
    }

    /** The result label stays up for a second, then the screen closes. */
    private static void closes(PassCodeActivity screen) {
        // While the result label shows, the screen is still open; 1000 ms of main-looper time
        // later it must be finishing.
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(screen.isFinishing());
    }
}
