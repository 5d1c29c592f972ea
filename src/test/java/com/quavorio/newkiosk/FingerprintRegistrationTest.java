/*
 * Tests the registration screen for a chosen staff member. The admin path runs through settings, a
 * credential check, a searchable staff chooser and then the registration dialog. The register
 * helper taps add or a slot, places a finger and waits for the phase-three banner. The tests check
 * redoing a slot, refusing a duplicate finger, taking the lowest free index and hiding add once
 * five prints exist.
 */
package com.quavorio.newkiosk;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quavorio.newkiosk.Utility.UI.Utilities;
import com.quavorio.newkiosk.dataObjectModel.Fingerprint;
import com.quavorio.newkiosk.database.FingerprintTable;
import com.quavorio.newkiosk.etimeclock.activity.ChooserActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FingerprintRegistrationTest extends FingerprintDeviceTestBase {

    /**
     * Fixed GUIDs of two staff members, compared only as strings.
     */
    private static final String ALICE = "a2f96a3c-276a-4160-afe9-9a0d5b3c8981";
    private static final String CAROL = "94dee28c-1395-4a1e-9fc7-5e64546008d8";

    @Test
    public void adminRegistersAChosenStaffMembersFingerWhichMayBeRedoneButNotTakenForAnotherFinger() {
        FingerprintAuthenticationActivity home = login("acme", "admin", "acme123");
        home.findViewById(R.id.img_setting).performClick();
        // Choosing fingerprint registration first asks for the admin credentials again on
        // LogoutActivity.
        tapSetting(open(SettingActivity.class), R.string.key_preference_fingerprint_register);
        submit(open(LogoutActivity.class), "admin", "acme123");

        ChooserActivity chooser = open(ChooserActivity.class);
        RecyclerView staff = chooser.findViewById(R.id.recyclerview_chooser);
        assertEquals(4, staff.getAdapter().getItemCount());
        ((EditText) chooser.findViewById(R.id.edt_search)).setText("WALK");
        // The filtered list updates after the text change, so the test waits for the rows to
        // change.
        waitFor("the filtered list", () -> staff.getChildCount() == 1);
        assertEquals("Alice Walker", ((TextView) staff.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        staff.getChildAt(0).performClick();

        FingerprintRegistrationActivity screen = open(FingerprintRegistrationActivity.class);
        assertEquals("Alice Walker", ((TextView) screen.findViewById(R.id.txt_toolbar_title)).getText().toString());
        // Slot one stays hidden until the person has a print.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_fingerprint_one).getVisibility());

        Dialog dialog = register(screen, R.id.layout_add_fingerprint, "alice-right-thumb");
        List<JsonObject> uploaded = printsOf(ALICE);
        assertEquals(1, uploaded.size());
        assertEquals(1, uploaded.get(0).get("Index").getAsInt());
        String guid = uploaded.get(0).get("FingerprintGuid").getAsString();
        // The local table keeps the server's FingerprintGuid for the (company, user, 1) slot.
        assertEquals(guid, FingerprintTable.retrieveFingerprintGUID(app, slot(ACME, ALICE, 1)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_fingerprint_one).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_fingerprint_two).getVisibility());
        // After about 300 ms of main-looper time, the dialog closes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertFalse(dialog.isShowing());

        // The same finger of the same person, redone on its slot, replaces the print under its GUID.
        register(screen, R.id.layout_fingerprint_one, "alice-right-thumb");
        assertEquals(guid, printsOf(ALICE).get(0).get("FingerprintGuid").getAsString());
        assertEquals(1, printsOf(ALICE).size());

        // Added as a second finger, the same print is refused and nothing is stored.
        screen.findViewById(R.id.layout_add_fingerprint).performClick();
        dialog = ShadowDialog.getLatestDialog();
        place("alice-right-thumb");
        // A print already held by the same person fails phase two when added as a new finger, and
        // its score is 100.
        assertEquals("Duplicated Finger : Fingerprint Phase Two Failed!", banner(dialog));
        assertTrue(ShadowToast.showedToast("Duplicate Fingerprint! Score :100"));
        assertEquals(1, printsOf(ALICE).size());
        // Only index 1 remains stored.
        assertEquals(Arrays.asList(1), FingerprintTable.retrieveFingerprintIndexListByUserGUID(app, ACME, ALICE));
    }

    @Test
    public void aNewFingerTakesTheLowestFreeIndexAndAddHidesAtFivePrints() {
        FingerprintAuthenticationActivity home = login("acme", "admin", "acme123");
        Utilities.gotoFingerprintRegistrationActivity(home, "Carol Diaz", CAROL);
        FingerprintRegistrationActivity screen = open(FingerprintRegistrationActivity.class);
        // The dialog is opened before the prints are stored, so only cancelling it makes the
        // screen reload.
        screen.findViewById(R.id.layout_add_fingerprint).performClick();
        // While the dialog is open, prints 1, 2, 4 and 5 arrive (the hourly refresh); cancelling shows them.
        for (int index : new int[]{1, 2, 4, 5}) {
            storePrint(ACME, CAROL, index, filled(index));
        }
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Four prints show slots one to four and slot five stays hidden even though index 5
        // exists, so slots follow the count of prints, not their indexes.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_fingerprint_four).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.layout_fingerprint_five).getVisibility());

        register(screen, R.id.layout_add_fingerprint, "carol-left-index");
        // The only print this person uploaded took index 3, the lowest index not yet used among 1,
        // 2, 4 and 5.
        assertEquals(3, printsOf(CAROL).get(0).get("Index").getAsInt());
        assertEquals(Arrays.asList(1, 2, 3, 4, 5), FingerprintTable.retrieveFingerprintIndexListByUserGUID(app, ACME, CAROL));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_fingerprint_five).getVisibility());
        // At five prints, the add entry is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.layout_add_fingerprint).getVisibility());
    }

    /** Taps add or a slot, places the finger and waits until the screen has the stored print. */
    private Dialog register(FingerprintRegistrationActivity screen, int slot, String finger) {
        screen.findViewById(slot).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        place(finger);
        // The phase-three banner is the sign that the print is stored.
        waitFor("registration", () -> banner(dialog).equals("Fingerprint Phase Three Success!"));
        return dialog;
    }

    private static String banner(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.txt_alert_info)).getText().toString();
    }

    /**
     * A key-only print carrying company, user and index, used to look up a slot's GUID.
     */
    private static Fingerprint slot(String companyGUID, String userGUID, int index) {
        Fingerprint print = new Fingerprint();
        print.setCompanyGUID(companyGUID);
        print.setUserGUID(userGUID);
        print.setIndex(index);
        return print;
    }

    /**
     * Gives each slot a different template: for example, filled(2) is 512 bytes that all equal 2.
     */
    private static byte[] filled(int value) {
        byte[] template = new byte[512];
        Arrays.fill(template, (byte) value);
        return template;
    }
}
