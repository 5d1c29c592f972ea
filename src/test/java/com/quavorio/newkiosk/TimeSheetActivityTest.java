/*
 * Tests the time sheet screen that lists local clock records. The first test expires the server
 * sessions so a clock-out's upload is refused: the row stays pending and the sheet shows a warning
 * icon and banner. Tapping refresh starts the upload service, run here by hand, after which the
 * row turns to success and the banner hides. The second test inserts records directly and checks
 * ClockInOutTable.getTimeSheetDataList's order: per month, newest month first, a header (type 0),
 * a type 1 item, then that month's records (type 2), newest first. It then checks that the screen
 * shows them and that refreshData after destroy leaves the old list alone.
 */
package com.quavorio.newkiosk;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.backgroundservice.SubmitFailedClockInOutServiceNew;
import com.quavorio.newkiosk.dataObjectModel.ClockInOut;
import com.quavorio.newkiosk.database.ClockInOutTable;
import com.quavorio.newkiosk.etimeclock.activity.ClockInOutActivityNew;
import com.quavorio.newkiosk.etimeclock.activity.TimeSheetActivity;
import com.quavorio.newkiosk.etimeclock.model.TimeSheetRecyclerObj;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class TimeSheetActivityTest extends ClockFlowBase {

    @Test
    public void aRecordTheServerRefusedShowsTheWarningAndRefreshResendsItThroughTheService() {
        ClockInOutActivityNew clock = clockScreen(kioskHome("acme", "admin", "acme123"), "3333").get();
        // Expired before the clock-out, so the upload is refused; the app then goes to Login, and
        // the record keeps upload flag "1".
        server.expireSessions();
        ((EditText) clock.findViewById(R.id.txt_remark)).setText("Gate closed");
        clock.findViewById(R.id.fab_clock_out).performClick();
        LoginActivity login = awaitActivity(LoginActivity.class);
        assertEquals("1", clockRows().get(0).getAsString(ClockInOutTable.COLUMN_UPLOAD_REQUIRED));

        // Logging in again returns to the kiosk home, and the same PIN reopens the clock screen,
        // whose time-sheet link leads to the sheet.
        clock = clockScreen(signIn(login, "acme", "admin", "acme123"), "3333").get();
        clock.findViewById(R.id.txt_time_sheet).performClick();
        TimeSheetActivity sheet = nextActivity(TimeSheetActivity.class);
        // Runs the queued main-looper work so the list is filled before any row is read.
        shadowOf(Looper.getMainLooper()).idle();
        String stamp = clockRows().get(0).getAsString(ClockInOutTable.COLUMN_TIME_STAMP);
        // Position 0 is the month header and 1 the item after it, so 2 is the first record, the
        // same layout the second test checks.
        assertEquals(format(stamp, "MMMM yyyy"), text(row(sheet, 0), R.id.txt_timesheet_date));
        View data = row(sheet, 2);
        // The expected texts come from the stored timestamp through format, so the check holds
        // whenever it runs.
        assertEquals(Arrays.asList(format(stamp, "dd EEE"), "Carol Diaz", "OUT", format(stamp, "hh:mm aa")),
                Arrays.asList(text(data, R.id.txt_date), text(data, R.id.txt_staff_name), text(data, R.id.txt_clockinout_type), text(data, R.id.txt_clockinout_time)));
        assertEquals(R.drawable.ic_viewlog_warning, icon(data));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.txt_warning_refresh_page).getVisibility());

        sheet.findViewById(R.id.txt_refresh).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(SubmitFailedClockInOutServiceNew.class.getName(), service.getComponent().getClassName());
        // The controller's startCommand also idles the main looper, so replies already queued are
        // handled as part of starting.
        Robolectric.buildService(SubmitFailedClockInOutServiceNew.class, service).create().startCommand(0, 1);
        waitFor("the row uploaded", () -> icon(row(sheet, 2)) == R.drawable.ic_viewlog_success);
        assertEquals(View.GONE, sheet.findViewById(R.id.txt_warning_refresh_page).getVisibility());
        String transactionId = clockRows().get(0).getAsString(ClockInOutTable.COLUMN_TRANSACTION_ID);
        // The server record is found by the transaction id the local row got back, so remark and
        // user are checked on what was actually sent.
        assertEquals("Gate closed", serverRecord(transactionId).get("Remarks").getAsString());
        assertEquals(CAROL, serverRecord(transactionId).get("UserGuid").getAsString());
    }

    @Test
    public void recordsAreListedNewestFirstUnderOneHeaderPerMonthWithTheirUploadStatus() {
        kioskHome("acme", "admin", "acme123");
        // Rows are inserted out of time order and one is already uploaded (pending false), so both
        // the ordering and the two icons are tested.
        store(BOB, "2024-03-05T17:30:00", 1, true);
        store(ALICE, "2024-02-10T08:00:00", 0, true);
        store(ALICE, "2024-03-20T09:00:00", 0, false);

        List<String> rows = new ArrayList<>();
        for (TimeSheetRecyclerObj item : ClockInOutTable.getTimeSheetDataList(app, PreferenceUtil.getPreferenceString(app, "company_guid"))) {
            // Headers give their month text and type 2 rows their timestamp string; the expected
            // list shows type 1 rows with an empty date.
            rows.add(item.getType() + ":" + (item.getType() == 2 ? item.getTimeSheet().getDateString() : item.getDate()));
        }
        assertEquals(Arrays.asList("0:March 2024", "1:", "2:2024-03-20T09:00:00", "2:2024-03-05T17:30:00",
                "0:February 2024", "1:", "2:2024-02-10T08:00:00"), rows);

        ActivityController<TimeSheetActivity> controller = Robolectric.buildActivity(TimeSheetActivity.class).setup();
        TimeSheetActivity sheet = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 2 is the newest record, ALICE's operation 0 shown as "IN", stored as uploaded and so
        // shown with the success icon; row 3 is BOB's pending one with the warning.
        assertEquals("IN", text(row(sheet, 2), R.id.txt_clockinout_type));
        assertEquals(R.drawable.ic_viewlog_success, icon(row(sheet, 2)));
        assertEquals("Bob Stone", text(row(sheet, 3), R.id.txt_staff_name));
        assertEquals(R.drawable.ic_viewlog_warning, icon(row(sheet, 3)));
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.txt_warning_refresh_page).getVisibility());

        // Once the screen is closed, the service's refresh leaves its list alone.
        RecyclerView.Adapter<?> closed = ((RecyclerView) sheet.findViewById(R.id.recycler_timesheet)).getAdapter();
        // The adapter is kept from before destroy so its count can be compared after the refresh.
        int shown = closed.getItemCount();
        controller.pause().stop().destroy();
        store(BOB, "2024-04-01T08:00:00", 0, true);
        // A new pending record exists when refreshData runs, so an unchanged count shows the
        // destroyed screen's list was not reloaded.
        TimeSheetActivity.refreshData(app);
        assertEquals(shown, closed.getItemCount());
    }

    private void store(String user, String timestamp, int operation, boolean pending) {
        ClockInOut record = new ClockInOut();
        record.setCompanyGUID(PreferenceUtil.getPreferenceString(app, "company_guid"));
        record.setUserGUID(user);
        record.setTimestamp(timestamp);
        record.setOperationtype(operation);
        // Colons become dashes, so the image name holds no ':'.
        record.setClockInOutImageName(timestamp.replace(':', '-') + ".jpg");
        record.setUploadrequired(pending);
        ClockInOutTable.insertClockInOut(app, record);
    }

    private static View row(TimeSheetActivity sheet, int position) {
        // findViewHolderForAdapterPosition gives null for positions not laid out, so asking for a
        // row that is off screen throws a NullPointerException here.
        return ((RecyclerView) sheet.findViewById(R.id.recycler_timesheet)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int icon(View row) {
        // getCreatedFromResId gives the resource the drawable was loaded from, so icons are
        // compared by resource id.
        return shadowOf(((ImageView) row.findViewById(R.id.img_status)).getDrawable()).getCreatedFromResId();
    }
}
