/*
 * Drives the mode-switch screen and the launcher under Robolectric. An admin logs in, reaches
 * FingerprintSwitchModeActivity from settings through an admin re-entry on LogoutActivity, and
 * taps mode rows while the stored device_mode preference is read back after each step. Every tap
 * is followed by answer, an idle or a check, because dialog listeners and activity starts run on
 * the main looper. The second test restarts MainActivity under different stored values and a
 * changed Build.MODEL, and checks which home it launches.
 */
package com.quavorio.newkiosk;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.database.OrganizationTable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FingerprintSwitchModeTest extends FingerprintDeviceTestBase {

    @Test
    public void adminSwitchesTheTerminalToPinModeAndTheAppRestartsIntoThePinHome() {
        FingerprintAuthenticationActivity home = login("acme", "admin", "acme123");
        home.findViewById(R.id.img_setting).performClick();
        SettingActivity settings = open(SettingActivity.class);
        FingerprintSwitchModeActivity modes = openModes(settings);
        // The tick is the right-hand compound drawable (index 2 of left, top, right, bottom); with
        // fingerprint_mode stored, only the fingerprint row has it.
        assertNotNull(tick(modes, R.id.txt_mode_fingerprint));
        assertNull(tick(modes, R.id.txt_mode_pin));

        // Tapping the current mode just closes the screen.
        modes.findViewById(R.id.txt_mode_fingerprint).performClick();
        assertTrue(modes.isFinishing());
        back();

        // Any other stored value ticks the PIN row, and the fingerprint row offers the switch.
        PreferenceUtil.savePreferenceString(app, "device_mode", "");
        modes = openModes(settings);
        assertNotNull(tick(modes, R.id.txt_mode_pin));
        modes.findViewById(R.id.txt_mode_fingerprint).performClick();
        // The screen is not finishing, so the tap asked for confirmation; the negative answer
        // leaves the stored value as it was.
        assertFalse(modes.isFinishing());
        answer(DialogInterface.BUTTON_NEGATIVE);
        // The fingerprint value is restored by hand so the next openModes starts from the
        // fingerprint tick again.
        PreferenceUtil.savePreferenceString(app, "device_mode", "fingerprint_mode");
        back();

        modes = openModes(settings);
        modes.findViewById(R.id.txt_mode_pin).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling the PIN switch keeps the stored mode and leaves the screen open.
        assertEquals("fingerprint_mode", PreferenceUtil.getPreferenceString(app, "device_mode"));
        assertFalse(modes.isFinishing());

        modes.findViewById(R.id.txt_mode_pin).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        // Only the positive button writes pin_mode.
        assertEquals("pin_mode", PreferenceUtil.getPreferenceString(app, "device_mode"));
        open(MainActivity.class);
        // As in launch, 1600 ms of looper time passes before the next started activity is expected
        // to be the PIN home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        open(StaffPinActivity.class);
    }

    @Test
    public void theLauncherOpensTheHomeOfTheStoredModeWhichDefaultsByDevice() {
        OrganizationTable.insertOrganization(app, ACME, "session-guid", "user-guid", "acme");
        PreferenceUtil.savePreferenceString(app, "company_name", "acme");
        launch(FingerprintAuthenticationActivity.class);
        // With device_mode unset on the default test device, the launcher picks fingerprint mode
        // and stores it.
        assertEquals("fingerprint_mode", PreferenceUtil.getPreferenceString(app, "device_mode"));

        PreferenceUtil.savePreferenceString(app, "device_mode", "pin_mode");
        launch(StaffPinActivity.class);

        // After Build.MODEL changes, a stored fingerprint_mode still launches the PIN home, and a
        // cleared value is replaced by pin_mode.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "Pixel");
        PreferenceUtil.savePreferenceString(app, "device_mode", "fingerprint_mode");
        launch(StaffPinActivity.class);
        PreferenceUtil.savePreferenceString(app, "device_mode", null);
        launch(StaffPinActivity.class);
        assertEquals("pin_mode", PreferenceUtil.getPreferenceString(app, "device_mode"));
    }

    private FingerprintSwitchModeActivity openModes(SettingActivity settings) {
        tapSetting(settings, R.string.key_preference_fingerprint_switch_mode);
        submit(open(LogoutActivity.class), "admin", "acme123");
        return open(FingerprintSwitchModeActivity.class);
    }

    /**
     * Returns the row's right-hand drawable, which is null when the row shows no tick.
     */
    private static Object tick(FingerprintSwitchModeActivity modes, int row) {
        return ((TextView) modes.findViewById(row)).getCompoundDrawables()[2];
    }

    /**
     * Clicks the given button on the most recently shown dialog, then drains the main looper so
     * the listener's effects can be checked.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a fresh MainActivity and lets 1600 ms of looper time pass before reading the next
     * started activity; each call consumes one recorded start intent.
     */
    private void launch(Class<?> home) {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(home.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
