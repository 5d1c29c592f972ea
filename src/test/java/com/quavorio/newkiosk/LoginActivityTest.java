/*
 * Covers LoginActivity end to end against the test server. A long press on the logo edits the API
 * address. Correct credentials fill the organization, staff and project tables and the preferences
 * before the PIN home opens. Refused logins clear stored preferences, and the text links open
 * https pages. The successful-login test also calls StaffApiRetrofitHelper directly with the
 * stored session id to see which staff images come back.
 */
package com.quavorio.newkiosk;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.callback.ServerConnectionCallBack;
import com.quavorio.newkiosk.database.OrganizationTable;
import com.quavorio.newkiosk.database.ProjectTable;
import com.quavorio.newkiosk.database.StaffTable;
import com.quavorio.newkiosk.responseObjectModel.ServerResponse;
import com.quavorio.newkiosk.responseObjectModel.StaffImageListResponseData;
import com.quavorio.newkiosk.retrofithelper.StaffApiRetrofitHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends KioskTestBase {

    /**
     * Company guid and staff guid as the server returns them for the test company.
     */
    private static final String ACME_GUID = "be1b7f36-31bd-4fa6-affc-cadc9e5db602";
    private static final String ALICE_GUID = "a2f96a3c-276a-4160-afe9-9a0d5b3c8981";

    @Test
    public void longPressOnTheLogoOpensTheApiAddressDialogWhichStoresOnlyANonEmptyAddress() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.img_app_logo_large).performLongClick();

        // The latest dialog holds the address field, prefilled with the base_url saved by the base
        // class.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText address = dialog.findViewById(R.id.edt_base_url);
        assertEquals(server.baseUrl(), address.getText().toString());
        address.setText("");
        dialog.findViewById(R.id.btn_ok).performClick();
        // An empty address is refused: the dialog stays open and the stored base_url does not
        // change.
        assertTrue(dialog.isShowing());
        assertEquals(server.baseUrl(), PreferenceUtil.getPreferenceString(app, "base_url"));

        address.setText("http://10.0.0.7:8080/api/");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("http://10.0.0.7:8080/api/", PreferenceUtil.getPreferenceString(app, "base_url"));
    }

    @Test
    public void loginWithTheRightCredentialsStoresTheCompanysDataAndEndsOnTheKioskHome() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Button submit = login.findViewById(R.id.btn_submit);
        EditText company = login.findViewById(R.id.edt_company_id);
        // Submit stays disabled until all three fields have text, and clearing any one of them
        // disables it again.
        assertFalse(submit.isEnabled());
        company.setText("acme");
        ((EditText) login.findViewById(R.id.edt_user_id)).setText("admin");
        assertFalse(submit.isEnabled());
        ((EditText) login.findViewById(R.id.edt_password_id)).setText("acme123");
        assertTrue(submit.isEnabled());
        company.setText("");
        assertFalse(submit.isEnabled());
        company.setText("acme");
        submit.performClick();

        StaffPinActivity home = awaitActivity(StaffPinActivity.class);
        // The home's toolbar shows the company name typed at login.
        assertEquals("acme", ((TextView) home.findViewById(R.id.txt_toolbar_title)).getText().toString());
        assertEquals(ACME_GUID, OrganizationTable.retrieveInfoByCompanyName(app, "acme").getCompanyGUID());
        assertEquals(ACME_GUID, PreferenceUtil.getPreferenceString(app, "company_guid"));
        // After this login, the project and camera flags are on and GPS is off.
        assertTrue(PreferenceUtil.getPreferenceBoolean(app, "project_enable"));
        assertTrue(PreferenceUtil.getPreferenceBoolean(app, "camera_enable"));
        assertFalse(PreferenceUtil.getPreferenceBoolean(app, "gps_enable"));
        // Project rows may arrive after the home has opened, so this waits instead of asserting at
        // once.
        waitFor("projects stored", () -> ProjectTable.retrieveAllProjectList(app, ACME_GUID).size() == 3);
        // PIN 2222 finds one of the four staff rows; each staff member's project list is stored
        // too, two for ALICE_GUID.
        assertEquals("Bob Stone", StaffTable.retrieveStaffByPin(app, ACME_GUID, "2222").getFullname());
        assertEquals(4, StaffTable.retrieveAllStaff(app, ACME_GUID).size());
        assertEquals(2, StaffTable.retrieveStaffByGUID(app, ACME_GUID, ALICE_GUID).getProjectlist().size());

        // The image request sends the ids it is given: one asked for, one sent back.
        Object[] images = new Object[1];
        // All three callbacks fill the same slot, so the wait ends on failure as well; a failure
        // leaves a String, which the conversion below cannot turn into the list.
        StaffApiRetrofitHelper.getAllStaffImages(app, PreferenceUtil.getPreferenceString(app, "sessiong_uid"),
                Collections.singletonList(ALICE_GUID), new ServerConnectionCallBack() {
                    public void onSuccessResponse(ServerResponse response) { images[0] = response.getData(); }
                    public void onFailureResponse(String error) { images[0] = error; }
                    public void onConnectionFailure(String error) { images[0] = error; }
                });
        waitFor("the images", () -> images[0] != null);
        // getData is not typed, so it is written back to JSON and read again as
        // StaffImageListResponseData.
        List<StaffImageListResponseData.StaffImage> sent = new Gson().fromJson(new Gson().toJson(images[0]),
                StaffImageListResponseData.class).getStaffImageList();
        assertEquals(1, sent.size());
        assertEquals(ALICE_GUID, sent.get(0).getUserguid());
    }

    @Test
    public void refusedLoginsTellTheUserAndClearTheStoredPreferences() {
        // A value saved beforehand shows that a refused login clears stored preferences.
        PreferenceUtil.savePreferenceString(app, "company_name", "earlier");
        LoginActivity login = submitLogin("acme", "admin", "wrong");
        TextView invalid = login.findViewById(R.id.txt_credential_invalid);
        waitFor("invalid-credentials text", () -> invalid.getVisibility() == View.VISIBLE);
        assertEquals("Invalid Company, User Id or Password", invalid.getText().toString());
        assertNull(PreferenceUtil.getPreferenceString(app, "company_name"));

        // With the subscription off, the server refuses this company; finally switches it back on
        // even if the wait times out.
        server.setSubscription("globex", false);
        try {
            submitLogin("globex", "manager", "globex123");
            waitFor("refusal toast", () -> "Attempted to perform an unauthorized operation.".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.setSubscription("globex", true);
        }
        assertNull(PreferenceUtil.getPreferenceString(app, "sessiong_uid"));
        assertNull(PreferenceUtil.getPreferenceString(app, "company_name"));
        // Neither refused login started an activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordAndSignUpLinksOpenTheBrowser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.txt_forgot_password).performClick();
        assertBrowserOpened("lostpwd");
        login.findViewById(R.id.txt_sign_up_now).performClick();
        assertBrowserOpened("sign-up");
    }

    /**
     * Only the next started intent is checked: it must be a VIEW action with an https address
     * containing the page name, and the address doubles as the failure message.
     */
    private void assertBrowserOpened(String page) {
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.getData().toString(), browser.getData().toString().matches("https://.*" + page + ".*"));
    }
}
