/*
 * Shared steps for the settings tests, driven through Robolectric: logging in from Login in add
 * mode, going from the kiosk home's gear to the settings screen and from a settings row to the
 * admin gate, picking a spinner entry, typing into the passcode field and asking for a session's
 * subscription state. Each helper that opens a screen returns the next activity through
 * nextActivity or awaitActivity, so a test chains them in the order the app moves: home, settings,
 * gate. When a spinner entry or settings row is missing, the lookup helpers fail the test instead
 * of returning null.
 */
package com.quavorio.newkiosk;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quavorio.newkiosk.callback.ServerConnectionCallBack;
import com.quavorio.newkiosk.responseObjectModel.ServerResponse;
import com.quavorio.newkiosk.retrofithelper.AuthenticationApiRetrofitHelper;

import org.robolectric.Robolectric;

import static org.junit.Assert.fail;

/** Steps shared by the settings, gate, passcode and organization tests. */
public abstract class SettingsTestBase extends KioskTestBase {

    static final String ACME_GUID = "be1b7f36-31bd-4fa6-affc-cadc9e5db602";
    static final String GLOBEX_GUID = "5fcab7b1-8b9c-4f17-9b9a-e249543d6d0f";

    /** Logs in on Login in add mode (the organizations screen's "+"); returns the kiosk home it ends on. */
    StaffPinActivity addOrganization(String company, String user, String password) {
        // The "show" extra set to true is the add-mode flag this helper relies on; after submit,
        // awaitActivity waits for the StaffPinActivity the login ends on.
        Intent add = new Intent(app, LoginActivity.class).putExtra("show", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, add).setup().get();
        submit(login, company, user, password);
        return awaitActivity(StaffPinActivity.class);
    }

    /** Picks the organization on a screen's spinner. */
    static void choose(Spinner spinner, String company) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // The items are compared with company.equals, so they must be the company strings
            // themselves; with duplicate names the first one wins.
            if (company.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        fail("no " + company + " on the spinner");
    }

    /** The gear on the kiosk home. */
    SettingActivity openSettings(Activity home) {
        home.findViewById(R.id.img_setting).performClick();
        return nextActivity(SettingActivity.class);
    }

    static Preference entry(SettingActivity settings, int keyId) {
        // The preferences live in the PreferenceFragment inside R.id.setting_framelayout, and
        // keyId names the string resource holding the key, so findPreference gives null for an
        // unknown key.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.setting_framelayout);
        return fragment.findPreference(settings.getString(keyId));
    }

    /** Taps the settings row of that entry. */
    static void tap(SettingActivity settings, int keyId) {
        Preference wanted = entry(settings, keyId);
        ListView list = settings.findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // A row is matched by identity with the Preference object, not by its title; a null
            // wanted never matches, so an unknown key ends in fail.
            if (wanted != null && list.getItemAtPosition(i) == wanted) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("no settings row " + settings.getString(keyId));
    }

    /** Taps the entry and returns the admin gate it opens. */
    LogoutActivity openGate(SettingActivity settings, int keyId) {
        tap(settings, keyId);
        return nextActivity(LogoutActivity.class);
    }

    /** Types on the passcode screen's keyboard, one digit at a time. */
    static void type(PassCodeActivity screen, String digits) {
        // Appending one character per call makes each digit a separate edit of the hidden field,
        // as key presses would, rather than one edit with the whole string.
        EditText field = screen.findViewById(R.id.hiddenPassCodeEdt);
        for (char digit : digits.toCharArray()) {
            field.append(String.valueOf(digit));
        }
    }

    /** What the stand-in says to a subscription check with that token: "live" or its error. */
    String sessionState(String token) {
        // A one-element array carries the answer out of the anonymous callback, which can only
        // capture effectively final locals. All three callbacks write it, so the wait ends on the
        // first reply of any kind; a null error string would leave it null and the wait would not
        // end on that reply.
        String[] answer = new String[1];
        AuthenticationApiRetrofitHelper.checkSubscription(app, token, new ServerConnectionCallBack() {
            public void onSuccessResponse(ServerResponse response) { answer[0] = "live"; }
            public void onFailureResponse(String error) { answer[0] = error; }
            public void onConnectionFailure(String error) { answer[0] = error; }
        });
        waitFor("subscription answer", () -> answer[0] != null);
        return answer[0];
    }

    static String text(Activity activity, int id) {
        // A missing id gives a NullPointerException here, and a view that is not a TextView gives
        // a ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
