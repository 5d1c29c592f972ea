/*
 * Tests the background service that uploads clock records still marked for upload. Both tests log
 * in, insert twelve pending records whose Remarks carry a per-instance random run id, so mine()
 * picks out only this test's records among everything the server holds. Both then start the
 * service through startService, which calls onStartCommand directly. The first test reaches the
 * service through the alarm MainActivity schedules and checks that the staff and project tables,
 * emptied beforehand, are filled again. The second passes refresh_all_data false and steps the
 * main looper one task at a time to see batches of 5, 5 and 2, and checks that each local row got
 * back its transaction id and image.
 */
package com.quavorio.newkiosk;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.quavorio.newkiosk.Utility.Image.ImageUtil;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.backgroundservice.SubmitFailedClockInOutServiceNew;
import com.quavorio.newkiosk.dataObjectModel.ClockInOut;
import com.quavorio.newkiosk.database.ClockInOutTable;
import com.quavorio.newkiosk.database.ProjectTable;
import com.quavorio.newkiosk.database.StaffTable;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The hourly sync sends pending records in batches of five, then refreshes the data. */
public class SubmitFailedClockInOutServiceNewTest extends ClockFlowBase {

    /**
     * Random for each test instance, so records left on the server by other tests or runs never
     * count in mine().
     */
    private final String run = UUID.randomUUID().toString();

    @Test
    public void theHourlyAlarmUploadsEveryPendingRecordThenRefreshesTheData() throws Exception {
        kioskHome("acme", "admin", "acme123");
        String company = PreferenceUtil.getPreferenceString(app, "company_guid");
        storePending(12);
        // Emptying both tables first means the later checks for 4 staff and 3 projects can only
        // pass if the service refills them.
        StaffTable.deleteAllStaffs(app);
        ProjectTable.deleteAllProjects(app);

        Robolectric.buildActivity(MainActivity.class).setup();
        AlarmManager alarm = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm is the one MainActivity just scheduled. Sending its PendingIntent only records
        // the service start with Robolectric and does not run it, so the recorded intent is run by
        // hand next.
        shadowOf(alarm).getNextScheduledAlarm().operation.send();
        startService(shadowOf(app).getNextStartedService());

        // Exactly twelve on the server as well as twelve marked locally means no record was sent
        // twice.
        waitFor("uploads", () -> uploaded().size() == 12);
        assertEquals(12, mine().size());
        waitFor("staff refreshed", () -> StaffTable.retrieveAllStaff(app, company).size() == 4);
        waitFor("projects refreshed", () -> ProjectTable.retrieveAllProjectList(app, company).size() == 3);
    }

    @Test
    public void batchesOfFiveGoOneAfterAnotherAndEachRecordKeepsItsImageAndTransaction() throws Exception {
        kioskHome("acme", "admin", "acme123");
        storePending(12);
        startService(new Intent(app, SubmitFailedClockInOutServiceNew.class).putExtra("refresh_all_data", false));

        // Replies come back on the paused main looper, run here one task at a time; the next batch
        // can only leave once a reply has been handled, so before each task at most one batch is
        // stored but not yet marked, and each batch is seen on its own.
        List<Integer> batches = new ArrayList<>();
        // Counts this run's records seen on the server so far; each rise is one batch leaving.
        int stored = 0;
        long end = System.currentTimeMillis() + 20000;
        while (uploaded().size() < 12) {
            if (System.currentTimeMillis() > end) {
                fail("uploads stalled after " + batches);
            }
            // An idle looper means no reply is queued yet. The short sleep keeps the loop from
            // spinning until the 20-second deadline.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(2);
                continue;
            }
            int now = mine().size();
            // No more than five records may sit on the server unmarked locally: no batch exceeds
            // five, and no batch leaves before the previous one is marked.
            assertTrue(now - uploaded().size() <= 5);
            if (now > stored) {
                // With twelve records the server count goes 5, 10, 12, so the batch sizes recorded
                // are 5, 5 and 2.
                batches.add(now - stored);
                stored = now;
            }
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(Arrays.asList(5, 5, 2), batches);

        for (ContentValues row : uploaded()) {
            String timestamp = row.getAsString(ClockInOutTable.COLUMN_TIME_STAMP);
            // Timestamps are unique per record (minute i), so each local row matches exactly one
            // sent record.
            JsonObject sent = mine().stream().filter(r -> r.get("Timestamp").getAsString().equals(timestamp)).findFirst().get();
            assertEquals(sent.get("TransactionId").getAsString(), row.getAsString(ClockInOutTable.COLUMN_TRANSACTION_ID));
            assertEquals(timestamp + ".jpg", row.getAsString(ClockInOutTable.COLUMN_IMAGE_NAME));
            // The saved photo bytes were the timestamp string, so decoding the sent Image field
            // must return them. The MIME decoder also accepts line breaks inside the Base64 text.
            assertArrayEquals(timestamp.getBytes(), Base64.getMimeDecoder().decode(sent.get("Image").getAsString()));
        }
    }

    /** Pending records as the clock screen stores them, each with its own photo file. */
    private void storePending(int count) {
        for (int i = 0; i < count; i++) {
            // Minutes 00 to 11 give each record its own timestamp and photo name; the count must
            // stay below 60 for these to remain valid times.
            String timestamp = String.format("2024-03-05T08:%02d:00", i);
            ImageUtil.saveImageToLocalStorage(timestamp.getBytes(), timestamp + ".jpg");
            ClockInOut clockInOut = new ClockInOut();
            clockInOut.setCompanyGUID(PreferenceUtil.getPreferenceString(app, "company_guid"));
            // Parity alternates the user between CAROL and DAN and the operation between 0 and 1.
            clockInOut.setUserGUID(i % 2 == 0 ? CAROL : DAN);
            clockInOut.setDeviceserialnumber("test-device");
            clockInOut.setLocationx("0.0");
            clockInOut.setLocationy("0.0");
            clockInOut.setProjectGUID("");
            clockInOut.setTimestamp(timestamp);
            clockInOut.setImageGUID("");
            clockInOut.setClockInOutImageName(timestamp + ".jpg");
            clockInOut.setOperationtype(i % 2);
            clockInOut.setRemarks(run);
            clockInOut.setUploadrequired(true);
            ClockInOutTable.insertClockInOut(app, clockInOut);
        }
    }

    private void startService(Intent intent) {
        // Checks that the intent, including the one taken from the alarm, really names this
        // service before running it.
        assertEquals(SubmitFailedClockInOutServiceNew.class.getName(), intent.getComponent().getClassName());
        // Called directly: the controller's startCommand would also idle the main looper.
        Robolectric.buildService(SubmitFailedClockInOutServiceNew.class, intent).create().get().onStartCommand(intent, 0, 1);
    }

    /** This run's records on the stand-in. */
    private List<JsonObject> mine() {
        // Records without Remarks are skipped rather than failing on get.
        return server.records().stream().filter(r -> r.has("Remarks") && run.equals(r.get("Remarks").getAsString())).collect(Collectors.toList());
    }

    /** Local records marked uploaded with a transaction id. */
    private List<ContentValues> uploaded() {
        // A cleared upload flag reads back as "0" (a pending one as "1"), and a row only counts
        // once it also holds a transaction id.
        return clockRows().stream().filter(r -> "0".equals(r.getAsString(ClockInOutTable.COLUMN_UPLOAD_REQUIRED))
                && r.getAsString(ClockInOutTable.COLUMN_TRANSACTION_ID) != null).collect(Collectors.toList());
    }
}
