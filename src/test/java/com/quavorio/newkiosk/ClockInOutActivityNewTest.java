/*
 * Robolectric tests that drive the PIN-opened clock screen and check both the local clock table
 * and what the server received. A click writes a row whose upload flag is "1". A background upload
 * then sets the flag to "0" and stores a transaction id, which serverRecord uses to fetch the
 * server's copy. The tests rely on helpers from ClockFlowBase to log in, open the screen, wait and
 * read rows. Each test pairs a screen state or config with the exact fields that reach the server.
 */
package com.quavorio.newkiosk;

import android.content.ContentValues;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.quavorio.newkiosk.Utility.Camera.CameraPreview;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.dataObjectModel.ClockInOut;
import com.quavorio.newkiosk.database.ClockInOutLastActionTable;
import com.quavorio.newkiosk.database.ClockInOutTable;
import com.quavorio.newkiosk.etimeclock.activity.ClockInOutActivityNew;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.stream.IntStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClockInOutActivityNewTest extends ClockFlowBase {

    @Test
    public void clockInStoresThePendingRecordSendsItAndMarksItUploadedWithTheServersTransactionId() {
        // The controller, not just the activity, is kept because pick and openChooser need it to
        // leave the screen and return to it.
        ActivityController<ClockInOutActivityNew> controller = clockScreen(kioskHome("acme", "admin", "acme123"), "1111");
        ClockInOutActivityNew clock = controller.get();
        assertEquals("Alice Walker", text(clock, R.id.txt_toolbar_title));
        assertEquals(format(null, "dd MMMM yyyy"), text(clock, R.id.txt_date));
        // The time label is set by a running timer rather than once at creation, so the test polls
        // until it shows the formatted current time.
        waitFor("the ticking time", () -> text(clock, R.id.txt_time).equals(format(null, "hh:mm aa")));
        // This company's config shows the remark and project rows; the GPS test below checks a
        // company where both are GONE.
        assertEquals(View.VISIBLE, clock.findViewById(R.id.txt_remark).getVisibility());
        assertEquals(View.VISIBLE, clock.findViewById(R.id.layout_project).getVisibility());
        assertEquals("Project", text(clock, R.id.txt_project_title));

        // Choosing a project leaves the clock screen and comes back, so its resume path runs a
        // second time.
        pick(controller, openChooser(controller), "ACM-200");
        // Back from the chooser: the first visit's camera preview and ticking timer are gone.
        ViewGroup camera = clock.findViewById(R.id.layout_camera);
        // Exactly one CameraPreview child must remain; a preview added again on return would make
        // the count 2.
        assertEquals(1, IntStream.range(0, camera.getChildCount()).filter(i -> camera.getChildAt(i) instanceof CameraPreview).count());
        // Timer threads are found as inner classes of the activity (class name starting with the
        // outer name plus "$") whose this$0 field, the enclosing instance, is this screen; waiting
        // for a count of 1 shows the first visit's timer ended.
        waitFor("one ticking timer", () -> Thread.getAllStackTraces().keySet().stream().filter(thread ->
                thread.getClass().getName().startsWith(ClockInOutActivityNew.class.getName() + "$")
                        && ReflectionHelpers.getField(thread, "this$0") == clock).count() == 1);
        ((EditText) clock.findViewById(R.id.txt_remark)).setText("Front door");
        clock.findViewById(R.id.fab_clock_in).performClick();

        // Read straight after the click, before the upload can finish: the row is stored first as
        // pending.
        assertEquals("1", clockRows().get(0).getAsString(ClockInOutTable.COLUMN_UPLOAD_REQUIRED));
        assertEquals("You have successfully Clocked In.", ShadowToast.getTextOfLatestToast());
        // A successful clock-in closes the screen itself.
        assertTrue(clock.isFinishing());
        waitFor("the upload flag cleared", () -> "0".equals(clockRows().get(0).getAsString(ClockInOutTable.COLUMN_UPLOAD_REQUIRED)));
        ContentValues row = clockRows().get(0);
        // The record is looked up by the transaction id saved locally, so a match shows the row
        // holds the server's id.
        JsonObject record = serverRecord(row.getAsString(ClockInOutTable.COLUMN_TRANSACTION_ID));
        assertEquals(ALICE, record.get("UserGuid").getAsString());
        assertEquals(ACM_200, record.get("ProjectGuid").getAsString());
        assertEquals("Front door", record.get("Remarks").getAsString());
        // OperationType 0 is clock-in; the fingerprint test sees 1 for clock-out.
        assertEquals(0, record.get("OperationType").getAsInt());
        // The server gets the row's timestamp string unchanged, compared character for character.
        assertEquals(row.getAsString(ClockInOutTable.COLUMN_TIME_STAMP), record.get("Timestamp").getAsString());
    }

    @Test
    public void withGpsEnabledTheListenersFixIsRecordedForThatPersonOnlyAndRemarkAndProjectRowsFollowTheConfig() {
        // PIN 5678 at a company whose config hides both the remark and project rows.
        ActivityController<ClockInOutActivityNew> controller = clockScreen(kioskHome("globex", "manager", "globex123"), "5678");
        ClockInOutActivityNew clock = controller.get();
        assertEquals(View.GONE, clock.findViewById(R.id.txt_remark).getVisibility());
        assertEquals(View.GONE, clock.findViewById(R.id.layout_project).getVisibility());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(37.7751);
        fix.setLongitude(-122.4189);
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to registered listeners; idling the main looper runs
        // those callbacks before the button is checked.
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(clock.findViewById(R.id.fab_clock_in).isEnabled());

        clock.findViewById(R.id.fab_clock_in).performClick();
        // The fix is outside the geofence, so the first click only raises a prompt, which is
        // accepted.
        assertEquals("Not in geofence area do you still want to clock-in/out.", answerDialog(true));
        // This person ends with one row (the next person's row is at index 1), so the accepted
        // prompt records nothing and this second click does.
        clock.findViewById(R.id.fab_clock_in).performClick();
        waitFor("the upload", () -> "0".equals(clockRows().get(0).getAsString(ClockInOutTable.COLUMN_UPLOAD_REQUIRED)));
        JsonObject record = serverRecord(clockRows().get(0).getAsString(ClockInOutTable.COLUMN_TRANSACTION_ID));
        // LocationX carries the latitude and LocationY the longitude, each as its decimal string.
        assertEquals("37.7751", record.get("LocationX").getAsString());
        assertEquals("-122.4189", record.get("LocationY").getAsString());

        // The next person, at a company without GPS, has no fix of their own and sends none.
        clock = clockScreen(kioskHome("acme", "admin", "acme123"), "4444").get();
        ((EditText) clock.findViewById(R.id.txt_remark)).setText("Van returned");
        clock.findViewById(R.id.fab_clock_out).performClick();
        waitFor("the upload", () -> "0".equals(clockRows().get(1).getAsString(ClockInOutTable.COLUMN_UPLOAD_REQUIRED)));
        record = serverRecord(clockRows().get(1).getAsString(ClockInOutTable.COLUMN_TRANSACTION_ID));
        // "0.0" in both fields shows the earlier person's fix was not reused for this one.
        assertEquals("0.0", record.get("LocationX").getAsString());
        assertEquals("0.0", record.get("LocationY").getAsString());
    }

    @Test
    public void theLastInOrOutShownIsTheOneTheServerReportsForThatStaffMember() {
        ClockInOutActivityNew clock = clockScreen(kioskHome("acme", "admin", "acme123"), "4444").get();
        ((EditText) clock.findViewById(R.id.txt_remark)).setText("Van returned");
        clock.findViewById(R.id.fab_clock_out).performClick();
        waitFor("the upload", () -> "0".equals(clockRows().get(0).getAsString(ClockInOutTable.COLUMN_UPLOAD_REQUIRED)));
        // Kept so the value later shown on screen can be traced back to this upload.
        String sent = serverRecord(clockRows().get(0).getAsString(ClockInOutTable.COLUMN_TRANSACTION_ID)).get("Timestamp").getAsString();

        // Another kiosk: nothing local about Dan until the login downloads TimeClock/allday.
        app.getContentResolver().delete(ClockInOutLastActionTable.CONTENT_URI, null, null);
        app.getContentResolver().delete(ClockInOutTable.CONTENT_URI, null, null);
        // kioskHome logs in again, and that login is what downloads the day's actions.
        clock = clockScreen(kioskHome("acme", "admin", "acme123"), "4444").get();
        View lastIn = clock.findViewById(R.id.txt_last_in);
        // This person has only a clock-out on the server, so the last-in label stays hidden.
        assertEquals(View.GONE, lastIn.getVisibility());
        assertEquals(View.VISIBLE, clock.findViewById(R.id.txt_last_out).getVisibility());
        assertEquals(format(sent, "dd MMMM yyyy hh:mm aa"), text(clock, R.id.txt_last_out));
    }

    @Test
    public void mandatoryRemarkAndProjectAreCheckedForClockInAndForClockOut() {
        // PIN 2222 under the default config, where project is required for clock-in and remark for
        // clock-out.
        ClockInOutActivityNew clock = clockScreen(kioskHome("acme", "admin", "acme123"), "2222").get();
        View in = clock.findViewById(R.id.fab_clock_in);
        View out = clock.findViewById(R.id.fab_clock_out);
        EditText remark = clock.findViewById(R.id.txt_remark);

        in.performClick();
        assertEquals(app.getString(R.string.msg_project_mandatory_clockin), answerDialog(true));
        // A refused click leaves both buttons enabled so the person can try again.
        assertTrue(in.isEnabled() && out.isEnabled());
        out.performClick();
        assertEquals(app.getString(R.string.msg_remark_mandatory_clockout), answerDialog(true));

        // The other two requirements are switched on by preference keys; the screen reads them at
        // click time without being reopened.
        PreferenceUtil.savePreferenceBoolean(app, "remarks_clock_in_mandatory", true);
        PreferenceUtil.savePreferenceBoolean(app, "project_clock_out_mandatory", true);
        in.performClick();
        // Clock-in now needs both, and the remark message comes first, so the remark is checked
        // before the project.
        assertEquals(app.getString(R.string.msg_remark_mandatory_clockin), answerDialog(true));
        remark.setText("Late shift");
        out.performClick();
        assertEquals(app.getString(R.string.msg_project_mandatory_clockout), answerDialog(true));
        // No refused click wrote a row, and the screen stays open.
        assertEquals(0, clockRows().size());
        assertFalse(clock.isFinishing());
    }

    @Test
    public void aBacklogGoesInTheSameInsertManyAndEachRowGetsItsOwnTransactionIdAndKeepsItsImageName() {
        StaffPinActivity home = kioskHome("acme", "admin", "acme123");
        // A pending record is written straight to the table, as an earlier offline action would
        // be, before the screen opens.
        ClockInOut offline = new ClockInOut();
        offline.setCompanyGUID(PreferenceUtil.getPreferenceString(app, "company_guid"));
        offline.setUserGUID(BOB);
        // The current date and time with the hour set to 00: replaceFirst changes "T14:05:09" to
        // "T00:05:09", so the record falls earlier on the same day.
        offline.setTimestamp(format(null, "yyyy-MM-dd'T'HH:mm:ss").replaceFirst("T\\d\\d", "T00"));
        offline.setClockInOutImageName("offline.jpg");
        offline.setOperationtype(0);
        offline.setRemarks("made offline");
        offline.setUploadrequired(true);
        ClockInOutTable.insertClockInOut(app, offline);

        ClockInOutActivityNew clock = clockScreen(home, "1111").get();
        ((EditText) clock.findViewById(R.id.txt_remark)).setText("Home time");
        clock.findViewById(R.id.fab_clock_out).performClick();
        // With a pending backlog, the click shows no success toast.
        assertNull("no success toast with a backlog", ShadowToast.getTextOfLatestToast());
        waitFor("both uploaded", () -> clockRows().stream().allMatch(r -> "0".equals(r.getAsString(ClockInOutTable.COLUMN_UPLOAD_REQUIRED))));

        List<ContentValues> rows = clockRows();
        // The offline row comes first and the click's row second.
        assertEquals(2, rows.size());
        assertEquals("offline.jpg", rows.get(0).getAsString(ClockInOutTable.COLUMN_IMAGE_NAME));
        // The new row's image gets a name of digits plus ".jpg", while the offline row keeps the
        // name it was given.
        assertTrue(rows.get(1).getAsString(ClockInOutTable.COLUMN_IMAGE_NAME).matches("\\d+\\.jpg"));
        assertNotEquals(rows.get(0).getAsString(ClockInOutTable.COLUMN_TRANSACTION_ID), rows.get(1).getAsString(ClockInOutTable.COLUMN_TRANSACTION_ID));
        // Each row's own server record must match its user, timestamp and remark, so records in
        // one batch are not mixed up.
        for (ContentValues row : rows) {
            JsonObject record = serverRecord(row.getAsString(ClockInOutTable.COLUMN_TRANSACTION_ID));
            assertEquals(row.getAsString(ClockInOutTable.COLUMN_USER_GUID), record.get("UserGuid").getAsString());
            assertEquals(row.getAsString(ClockInOutTable.COLUMN_TIME_STAMP), record.get("Timestamp").getAsString());
            assertEquals(row.getAsString(ClockInOutTable.COLUMN_REMARKS), record.get("Remarks").getAsString());
        }
    }
}
