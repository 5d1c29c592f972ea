/*
 * Walks the kiosk home's PIN keypad end to end. Done on an empty field shows "Please enter PIN", a
 * key press hides the message, del drops the last digit, and the wrong PIN "9999" shows "Invalid
 * PIN" and clears the field. The right PIN first asks for PERMISSIONS with request code 10000, and
 * only once onRequestPermissionsResult reports every permission granted does the clock screen open
 * for that staff member.
 */
package com.quavorio.newkiosk;

import android.content.pm.PackageManager;
import android.view.View;

import com.quavorio.newkiosk.etimeclock.activity.ClockInOutActivityNew;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class StaffPinActivityTest extends ClockFlowBase {

    @Test
    public void keypadPinOpensTheClockScreenOfThatStaffMemberOnceThePermissionsAreGranted() {
        StaffPinActivity home = kioskHome("acme", "admin", "acme123");
        View message = home.findViewById(R.id.txt_pin_invalid);

        home.findViewById(R.id.done_txt).performClick();
        assertEquals("Please enter PIN", text(home, R.id.txt_pin_invalid));
        assertEquals(View.VISIBLE, message.getVisibility());

        home.findViewById(R.id.five_txt).performClick();
        // Any digit hides the message as INVISIBLE, so it keeps its space, rather than GONE.
        assertEquals(View.INVISIBLE, message.getVisibility());
        home.findViewById(R.id.six_txt).performClick();
        home.findViewById(R.id.del_txt).performClick();
        // Pressing 5, then 6, then del leaves "5": each del removes only the last digit.
        assertEquals("5", text(home, R.id.edt_pin));
        home.findViewById(R.id.del_txt).performClick();
        assertEquals("", text(home, R.id.edt_pin));

        typePin(home, "9999");
        assertEquals("Invalid PIN", text(home, R.id.txt_pin_invalid));
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("", text(home, R.id.edt_pin));

        typePin(home, "1111");
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(10000, request.requestCode);
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // The permission request shows up as a started activity with ACTION_REQUEST_PERMISSIONS.
        // getNextStartedActivity consumes it, so the peek that follows proves nothing else was
        // started.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        assertNull("nothing opens before the answer", shadowOf(app).peekNextStartedActivity());

        shadowOf(app).grantPermissions(PERMISSIONS);
        // One result per requested permission, so PERMISSIONS must hold exactly three entries for
        // this call to match.
        home.onRequestPermissionsResult(10000, PERMISSIONS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ClockInOutActivityNew clock = nextActivity(ClockInOutActivityNew.class);
        assertEquals("Alice Walker", text(clock, R.id.txt_toolbar_title));
        assertEquals(ALICE, clock.getIntent().getStringExtra("user_guid"));
    }
}
