/*
 * Tests LogoutActivity as the admin gate opened from settings, both for viewing logs and for
 * logging out, against the server's session state. SettingsTestBase helpers open settings and the
 * gate, add a second organization and read a session's state. Wrong credentials show the server's
 * message and change nothing. Correct ones either open the time sheet or end the session, remove
 * the organization row, empty the my_pref preferences and start LoginActivity in a new task. With
 * two organizations, the gate's spinner decides which one is logged out.
 */
package com.quavorio.newkiosk;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.database.OrganizationTable;
import com.quavorio.newkiosk.etimeclock.activity.TimeSheetActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LogoutActivityTest extends SettingsTestBase {

    @Test
    public void viewLogsShowsTheServersMessageForWrongCredentialsAndTheTimeSheetForTheAdmin() {
        LogoutActivity gate = openGate(openSettings(loginThroughApp("acme", "admin", "acme123")), R.string.key_preference_view_logs);
        // The offline view-log button stays hidden on this gate.
        assertEquals(View.GONE, gate.findViewById(R.id.btn_viewlog_offline).getVisibility());

        submit(gate, "admin", "acme999");
        waitFor("the stand-in's message", () -> gate.findViewById(R.id.txt_credential_invalid).getVisibility() == View.VISIBLE);
        // The view-logs gate shows the same message as the login screen, while the logout gate
        // below shows a different one.
        assertEquals("Invalid Company, User Id or Password", text(gate, R.id.txt_credential_invalid));

        submit(gate, "admin", "acme123");
        awaitActivity(TimeSheetActivity.class);
        // The gate finishes once the time sheet has started.
        assertTrue(gate.isFinishing());
    }

    @Test
    public void logoutRefusesWrongCredentialsThenEndsTheSessionRemovesTheOrganizationAndPreferencesAndOpensLogin() {
        LogoutActivity gate = openGate(openSettings(loginThroughApp("acme", "admin", "acme123")), R.string.key_preference_logout);
        // The token is kept so the server can later be asked whether this session has ended.
        String token = PreferenceUtil.getPreferenceString(app, "sessiong_uid");

        submit(gate, "admin", "acme999");
        waitFor("the stand-in's message", () -> gate.findViewById(R.id.txt_credential_invalid).getVisibility() == View.VISIBLE);
        assertEquals("Invalid User Id or Password", text(gate, R.id.txt_credential_invalid));
        assertNotNull(OrganizationTable.retrieveInfoByCompanyName(app, "acme"));
        // A refused logout keeps both the organization row and the stored session id.
        assertEquals(token, PreferenceUtil.getPreferenceString(app, "sessiong_uid"));

        submit(gate, "admin", "acme123");
        Intent[] next = new Intent[1];
        waitFor("login", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // Exactly these two flags are set, so login opens in a fresh task with the old back stack
        // cleared.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, next[0].getFlags());
        assertNull(OrganizationTable.retrieveInfoByCompanyName(app, "acme"));
        assertTrue(app.getSharedPreferences("my_pref", 0).getAll().isEmpty());
        // The server now reports the old session as ended.
        assertEquals("Session Has Exprired", sessionState(token));
    }

    @Test
    public void submitIsEnabledOnlyWhileBothFieldsHaveTextAndAnyEditHidesTheMessage() {
        // The row is stored directly with a session id the server never issued, and the submit
        // below is refused.
        OrganizationTable.insertOrganization(app, ACME_GUID, "dead-session", "user-guid", "acme");
        Intent logout = new Intent(app, LogoutActivity.class).putExtra("activity_name", "logout").putExtra("company_name", "acme");
        LogoutActivity gate = Robolectric.buildActivity(LogoutActivity.class, logout).setup().get();
        Button submit = gate.findViewById(R.id.btn_submit);
        EditText user = gate.findViewById(R.id.edt_user_id);
        EditText password = gate.findViewById(R.id.edt_password_id);

        assertFalse(submit.isEnabled());
        user.setText("admin");
        assertFalse(submit.isEnabled());
        // A single space counts as text, so the button is enabled.
        password.setText(" ");
        assertTrue(submit.isEnabled());
        user.setText("");
        assertFalse(submit.isEnabled());
        user.setText("admin");
        assertTrue(submit.isEnabled());

        submit.performClick();
        waitFor("the stand-in's message", () -> gate.findViewById(R.id.txt_credential_invalid).getVisibility() == View.VISIBLE);
        // Any edit, even one added to the password, hides the message as INVISIBLE rather than
        // GONE.
        password.append("x");
        assertEquals(View.INVISIBLE, gate.findViewById(R.id.txt_credential_invalid).getVisibility());
    }

    @Test
    public void logoutAfterChoosingTheOtherOrganizationOnItsSpinnerEndsOnlyThatOne() {
        loginThroughApp("acme", "admin", "acme123");
        String acmeToken = PreferenceUtil.getPreferenceString(app, "sessiong_uid");
        // Adding the second organization leaves its session as the stored one.
        LogoutActivity gate = openGate(openSettings(addOrganization("globex", "manager", "globex123")), R.string.key_preference_logout);
        String globexToken = PreferenceUtil.getPreferenceString(app, "sessiong_uid");

        // Picking the first organization on the spinner switches the stored session back to it;
        // the wait also needs the submit button visible before typing.
        choose(gate.findViewById(R.id.spinner), "acme");
        waitFor("switched to acme", () -> acmeToken.equals(PreferenceUtil.getPreferenceString(app, "sessiong_uid"))
                && gate.findViewById(R.id.btn_submit).getVisibility() == View.VISIBLE);
        submit(gate, "admin", "acme123");
        waitFor("logged out", gate::isFinishing);

        assertNull(OrganizationTable.retrieveInfoByCompanyName(app, "acme"));
        assertNotNull(OrganizationTable.retrieveInfoByCompanyName(app, "globex"));
        assertEquals("Session Has Exprired", sessionState(acmeToken));
        // The other organization's session is still live.
        assertEquals("live", sessionState(globexToken));
    }
}
