/*
 * Tests the fingerprint home screen against a reader driven by place and template. They cover
 * clocking in place with a bundled image at one company and opening the clock screen at another.
 * They also check that stored prints are reloaded only when the screen comes back, and that the
 * previous company is restored when a switch is refused. The last test shows that a 40-point match
 * counts as a duplicate during registration but signs nobody in.
 */
package com.quavorio.newkiosk;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.Utility.UI.Utilities;
import com.quavorio.newkiosk.database.ClockInOutTable;
import com.quavorio.newkiosk.database.FingerprintTable;
import com.quavorio.newkiosk.etimeclock.activity.ClockInOutActivityNew;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FingerprintAuthenticationTest extends FingerprintDeviceTestBase {

    /**
     * Fixed GUIDs that prints and server records are filed under; they are compared only as
     * strings.
     */
    private static final String GLOBEX = "5fcab7b1-8b9c-4f17-9b9a-e249543d6d0f";
    private static final String FRANK = "6d1cd164-8eba-4d64-a34c-e0a0046750a7";
    private static final String ALICE = "a2f96a3c-276a-4160-afe9-9a0d5b3c8981";
    private static final String BOB = "713984c4-c2d2-41db-8ce0-4dd2e907ec23";

    @Test
    public void atASpecialCompanyARecognisedFingerClocksInlineWithTheBundledImage() throws IOException {
        // geodis has neither projects nor geofencing: its print on the stand-in arrives through that branch.
        FingerprintAuthenticationActivity home = login("geodis", "supervisor", "geodis123");
        assertEquals(1, FingerprintTable.retrieveAllFingerprintList(app, GEODIS).size());
        // The record count before scanning, so the new record's index equals before.
        int before = recordsOf(HANA).size();

        place("hana-right-thumb");
        assertEquals("Hana Sato", ((TextView) home.findViewById(R.id.tv_staff_name)).getText().toString());
        assertTrue(home.findViewById(R.id.fab_clock_out).isEnabled());
        home.findViewById(R.id.fab_clock_out).performClick();
        assertTrue(ShadowToast.showedToast(home.getString(R.string.clock_out_success)));
        // Exactly one pending row exists right after the click, before the upload runs.
        assertEquals(1, ClockInOutTable.getUploadRequiredClockInOutList(app, GEODIS).size());
        // The clock-out button is disabled once used.
        assertFalse(home.findViewById(R.id.fab_clock_out).isEnabled());

        waitFor("the record marked uploaded", () -> ClockInOutTable.getUploadRequiredClockInOutList(app, GEODIS).isEmpty());
        List<JsonObject> records = recordsOf(HANA);
        assertEquals(before + 1, records.size());
        JsonObject record = records.get(before);
        assertEquals(1, record.get("OperationType").getAsInt());
        // This path sends "0" as LocationX, unlike the "0.0" the PIN screen sends.
        assertEquals("0", record.get("LocationX").getAsString());
        // The Image field must be the Base64 of the asset download.jpg, byte for byte.
        try (InputStream image = app.getAssets().open("download.jpg")) {
            assertEquals(Base64.getEncoder().encodeToString(image.readAllBytes()), record.get("Image").getAsString());
        }

        // The reader keeps scanning: the next finger is read, and an unknown one is refused.
        place("stranger-thumb");
        assertTrue(ShadowToast.showedToast("Fingerprint not recognised!"));
        // An unknown finger starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void elsewhereARecognisedFingerOpensTheClockScreenOnceItsPrintIsStored() {
        // The template is made before login, while no screen holds the reader.
        byte[] frank = template("frank-right-index");
        FingerprintAuthenticationActivity home = login("globex", "manager", "globex123");
        place("frank-right-index");
        // This company has no prints stored yet.
        assertTrue(ShadowToast.showedToast("No Fingerprint registered!"));

        // The print arrives (as a refresh stores it); coming back to the screen reloads the prints.
        storePrint(GLOBEX, FRANK, 1, frank);
        home.findViewById(R.id.img_setting).performClick();
        open(SettingActivity.class);
        back();
        place("frank-right-index");
        ClockInOutActivityNew clock = open(ClockInOutActivityNew.class);
        assertEquals("Frank Moss", ((TextView) clock.findViewById(R.id.txt_toolbar_title)).getText().toString());
    }

    @Test
    public void aSwitchWhoseSubscriptionIsRefusedPutsThePreviousOrganizationBack() {
        login("globex", "manager", "globex123");
        // LoginActivity with the "show" extra logs in a second company, which becomes the current
        // one.
        submit(Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("show", true)).setup().get(),
                "acme", "admin", "acme123");
        Spinner spinner = open(FingerprintAuthenticationActivity.class).findViewById(R.id.spinner_companyname);
        // The server now refuses the first company's subscription, so switching back to it fails.
        server.setSubscription("globex", false);
        SettingsTestBase.choose(spinner, "globex");
        waitFor("refusal", () -> "Attempted to perform an unauthorized operation.".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, the preferences and the spinner both name the second company again.
        assertEquals("acme", PreferenceUtil.getPreferenceString(app, "company_name"));
        assertEquals(ACME, PreferenceUtil.getPreferenceString(app, "company_guid"));
        assertEquals("acme", spinner.getSelectedItem());
    }

    @Test
    public void aFortyPercentMatchIsADuplicateWhenRegisteringButSignsNobodyIn() {
        byte[] finger = template("dana-left-ring");
        byte[] bobs = finger.clone();
        // The first 205 bytes stay equal and every later byte is altered, giving a partial match
        // that scores 40.
        for (int i = 205; i < bobs.length; i++) {
            bobs[i] ^= 0x5A;
        }
        FingerprintAuthenticationActivity home = login("acme", "admin", "acme123");
        storePrint(ACME, BOB, 1, bobs);

        Utilities.gotoFingerprintRegistrationActivity(home, "Alice Walker", ALICE);
        open(FingerprintRegistrationActivity.class).findViewById(R.id.layout_add_fingerprint).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        place("dana-left-ring");
        // During registration, a score of 40 against another person's print is treated as a
        // duplicate.
        assertTrue(ShadowToast.showedToast("Duplicate Fingerprint! Score :40"));
        String sent = Base64.getEncoder().encodeToString(finger);
        // No print with that template was uploaded for ALICE.
        assertTrue(printsOf(ALICE).stream().noneMatch(print -> print.get("Finger").getAsString().equals(sent)));

        dialog.cancel();
        back();
        // The same score is not enough to sign in: the finger is refused and no screen opens.
        place("dana-left-ring");
        assertTrue(ShadowToast.showedToast("Fingerprint not recognised!"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
