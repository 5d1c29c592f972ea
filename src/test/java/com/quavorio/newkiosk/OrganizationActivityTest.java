/*
 * Robolectric tests of handling several organizations: the organizations list, adding one through
 * the Login screen, and switching by a list tap, the kiosk home spinner or the logout screen
 * spinner. Every switch passes a subscription check on the test server. A refusal puts the
 * previous organization back, and an expired session deletes the chosen organization and falls
 * back to the other one. The checks read the preferences sessiong_uid, company_guid, company_name
 * and user_guid, the organization table, toasts and the latest dialog. The helpers open the list
 * from settings, find rows by name and wait until a switch's refresh ends.
 */
package com.quavorio.newkiosk;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.database.OrganizationTable;
import com.quavorio.newkiosk.etimeclock.activity.ClockInOutActivityNew;
import com.quavorio.newkiosk.organization.OrganizationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class OrganizationActivityTest extends SettingsTestBase {

    @Test
    public void organizationsListTheStoredOnesAddAnotherThroughLoginAndATapSwitchesTheKioskHome() {
        OrganizationActivity organizations = openOrganizations(loginThroughApp("acme", "admin", "acme123"));
        // Only the logged-in company is listed, and its tick marks it as current.
        assertEquals(Arrays.asList("acme:ticked"), rows(organizations));

        organizations.findViewById(R.id.img_add).performClick();
        LoginActivity add = nextActivity(LoginActivity.class);
        // When Login is opened to add an organization, its toolbar shows.
        assertEquals(View.VISIBLE, add.findViewById(R.id.toolbar).getVisibility());
        submit(add, "acme", "admin", "acme123");
        // Submitting a company that is already stored is refused with a toast, before any new
        // identity is saved.
        assertEquals("This company has already been added", ShadowToast.getTextOfLatestToast());
        // This snapshot of the current identity, taken in the same order as the later read, proves
        // that a refused add changes none of the four preferences.
        List<String> current = Arrays.asList(PreferenceUtil.getPreferenceString(app, "sessiong_uid"), ACME_GUID, "acme",
                PreferenceUtil.getPreferenceString(app, "user_guid"));
        // With its subscription off, the server refuses globex, so the add must fail.
        server.setSubscription("globex", false);
        submit(add, "globex", "manager", "globex123");
        waitFor("refusal", () -> "Attempted to perform an unauthorized operation.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(current, Arrays.asList(PreferenceUtil.getPreferenceString(app, "sessiong_uid"), PreferenceUtil.getPreferenceString(app, "company_guid"),
                PreferenceUtil.getPreferenceString(app, "company_name"), PreferenceUtil.getPreferenceString(app, "user_guid")));
        // A refused add leaves no globex row in the table.
        assertEquals(Arrays.asList("acme"), OrganizationTable.retrieveAllCompanyName(app));
        server.setSubscription("globex", true);
        submit(add, "globex", "manager", "globex123");

        organizations = openOrganizations(awaitActivity(StaffPinActivity.class));
        // The newly added globex becomes current, so the tick moves to its row.
        assertEquals(Arrays.asList("acme", "globex:ticked"), rows(organizations));
        // A row view reused for another organization loses the tick.
        RecyclerView list = organizations.findViewById(R.id.recycleview_organization);
        // Position 1 is the ticked globex row. Rebinding its holder to position 0 (acme, which is
        // not current) must hide the tick, so the adapter has to reset the visibility on every
        // bind and not only set it.
        RecyclerView.ViewHolder ticked = list.findViewHolderForAdapterPosition(1);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(ticked, 0);
        assertEquals(View.INVISIBLE, ticked.itemView.findViewById(R.id.img_select).getVisibility());
        row(organizations, "acme").performClick();
        // A tap starts the home screen with a "fetch" extra that names the chosen organization.
        Intent switched = shadowOf(app).getNextStartedActivity();
        assertEquals("acme", switched.getStringExtra("fetch"));
        // Building the home screen from that intent is what runs the switch to acme.
        StaffPinActivity home = Robolectric.buildActivity(StaffPinActivity.class, switched).setup().get();
        switchedTo(home, "acme", ACME_GUID);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // PIN 1111 followed by done must resolve, in acme's staff data, to the user named in the
        // extra checked below.
        for (int key : new int[]{R.id.one_txt, R.id.one_txt, R.id.one_txt, R.id.one_txt, R.id.done_txt}) {
            home.findViewById(key).performClick();
        }
        Intent clock = shadowOf(app).getNextStartedActivity();
        assertEquals(ClockInOutActivityNew.class.getName(), clock.getComponent().getClassName());
        assertEquals("Alice Walker", clock.getStringExtra("user_name"));
    }

    @Test
    public void theKioskHomeSpinnerSwitchesOrganizationAndPinLookupsFollow() {
        loginThroughApp("acme", "admin", "acme123");
        // After this, globex is current and acme is the other stored organization.
        StaffPinActivity home = addOrganization("globex", "manager", "globex123");

        // A refused switch puts the previous organization back.
        server.setSubscription("acme", false);
        choose(home.findViewById(R.id.spinner_companyname), "acme");
        waitFor("refusal", () -> "Attempted to perform an unauthorized operation.".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal, both the preference and the spinner selection go back to globex.
        assertEquals("globex", PreferenceUtil.getPreferenceString(app, "company_name"));
        assertEquals("globex", ((Spinner) home.findViewById(R.id.spinner_companyname)).getSelectedItem());
        server.setSubscription("acme", true);

        choose(home.findViewById(R.id.spinner_companyname), "acme");
        switchedTo(home, "acme", ACME_GUID);
        for (int key : new int[]{R.id.five_txt, R.id.six_txt, R.id.seven_txt, R.id.eight_txt, R.id.done_txt}) {
            home.findViewById(key).performClick();
        }
        // 5678 must be rejected now that acme's PIN list is in use.
        assertEquals("Invalid PIN", text(home, R.id.txt_pin_invalid));
    }

    @Test
    public void anExpiredSessionOfTheChosenOrganizationRemovesItAndRestoresThePreviousOne() {
        loginThroughApp("acme", "admin", "acme123");
        StaffPinActivity home = addOrganization("globex", "manager", "globex123");
        // Every session becomes invalid, so the switch to acme meets a 401.
        server.expireSessions();

        choose(home.findViewById(R.id.spinner_companyname), "acme");
        // The expired organization's row is deleted, and globex, the previous one, becomes current
        // again.
        waitFor("acme dropped", () -> OrganizationTable.retrieveInfoByCompanyName(app, "acme") == null);
        assertEquals("globex", PreferenceUtil.getPreferenceString(app, "company_name"));
        assertEquals(GLOBEX_GUID, PreferenceUtil.getPreferenceString(app, "company_guid"));

        // acme again, with a live session; then the logout screen's spinner picks the dead globex.
        StaffPinActivity acmeHome = addOrganization("acme", "admin", "acme123");
        LogoutActivity gate = openGate(openSettings(acmeHome), R.string.key_preference_logout);
        choose(gate.findViewById(R.id.spinner), "globex");
        waitFor("globex dropped", () -> OrganizationTable.retrieveInfoByCompanyName(app, "globex") == null);
        assertEquals("acme", PreferenceUtil.getPreferenceString(app, "company_name"));
        // The logout screen shows the organization it fell back to and stays usable.
        assertEquals("acme", text(gate, R.id.txt_toolbar_title));
        assertEquals(View.VISIBLE, gate.findViewById(R.id.btn_submit).getVisibility());

        // A tap on the organizations screen is a switch too.
        OrganizationTable.insertOrganization(app, GLOBEX_GUID, "dead-session", "globex-user", "globex");
        row(openOrganizations(acmeHome), "globex").performClick();
        nextActivity(StaffPinActivity.class);
        waitFor("globex dropped", () -> OrganizationTable.retrieveInfoByCompanyName(app, "globex") == null);
        assertEquals("acme", PreferenceUtil.getPreferenceString(app, "company_name"));

        // After its fallback the logout screen logs out the organization it shows.
        submit(gate, "admin", "acme123");
        waitFor("acme logged out", () -> OrganizationTable.retrieveInfoByCompanyName(app, "acme") == null);
    }

    @Test
    public void aRefusedSubscriptionOnTheLogoutScreenSwitchLeavesItUsable() {
        loginThroughApp("acme", "admin", "acme123");
        LogoutActivity gate = openGate(openSettings(addOrganization("globex", "manager", "globex123")), R.string.key_preference_view_logs);
        server.setSubscription("acme", false);
        // The finally block turns acme's subscription back on even if the wait times out.
        try {
            choose(gate.findViewById(R.id.spinner), "acme");
            waitFor("refusal", () -> "Attempted to perform an unauthorized operation.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.setSubscription("acme", true);
        }
        // The progress dialog opened for the refused switch must have been closed.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress);
        assertFalse(progress.isShowing());
        assertEquals(View.VISIBLE, gate.findViewById(R.id.btn_submit).getVisibility());
        assertEquals("globex", PreferenceUtil.getPreferenceString(app, "company_name"));
    }

    /** Waits for the switch's subscription check and data refresh (its progress dialog closed). */
    private static void switchedTo(StaffPinActivity home, String company, String guid) {
        // The guid changes once the switch is accepted. The closed-dialog check waits in addition
        // for the data refresh that follows it.
        waitFor(company + " refreshed", () -> guid.equals(PreferenceUtil.getPreferenceString(home, "company_guid"))
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(company, ((Spinner) home.findViewById(R.id.spinner_companyname)).getSelectedItem());
    }

    private OrganizationActivity openOrganizations(StaffPinActivity home) {
        // The add-organization entry in settings is what opens the organizations list.
        tap(openSettings(home), R.string.key_add_organization);
        return nextActivity(OrganizationActivity.class);
    }

    private static View row(OrganizationActivity organizations, String company) {
        RecyclerView list = organizations.findViewById(R.id.recycleview_organization);
        // Only attached child views are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (company.equals(((TextView) list.getChildAt(i).findViewById(R.id.tvOrganizationName)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + company);
    }

    /** Each row's name, with ":ticked" when its tick shows. */
    private static List<String> rows(OrganizationActivity organizations) {
        RecyclerView list = organizations.findViewById(R.id.recycleview_organization);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // The ":ticked" suffix makes the tick state part of each string, so a single list
            // comparison checks names, order and current organization.
            rows.add(((TextView) row.findViewById(R.id.tvOrganizationName)).getText()
                    + (row.findViewById(R.id.img_select).getVisibility() == View.VISIBLE ? ":ticked" : ""));
        }
        return rows;
    }
}
