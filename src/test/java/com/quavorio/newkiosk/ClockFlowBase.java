/*
 * Holds the steps the kiosk flow tests share on top of KioskTestBase. These cover logging in and
 * waiting for the app's background writes, typing a PIN on the keypad, opening the clock screen
 * and driving the project chooser. Robolectric only records started activities, so each hand-off
 * reads the intent the app sent, builds the next activity from it and feeds results back by hand.
 * openChooser stores the request intent that pick needs later, so the two must be called in that
 * order on the same instance. Further helpers read chooser rows, dialogs, stored clock records and
 * server records.
 */
package com.quavorio.newkiosk;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quavorio.newkiosk.database.ClockInOutTable;
import com.quavorio.newkiosk.etimeclock.activity.ChooserActivity;
import com.quavorio.newkiosk.etimeclock.activity.ClockInOutActivityNew;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the kiosk flows: home after login, PIN keypad, clock screen, project chooser. */
abstract class ClockFlowBase extends KioskTestBase {
    static final String ALICE = "a2f96a3c-276a-4160-afe9-9a0d5b3c8981";
    static final String BOB = "713984c4-c2d2-41db-8ce0-4dd2e907ec23";
    static final String CAROL = "94dee28c-1395-4a1e-9fc7-5e64546008d8";
    static final String DAN = "55d7381b-09db-4366-b967-7987ea1f3170";
    static final String ACM_100 = "4b5f6e93-9373-4722-a735-4713a567e61b";
    static final String ACM_200 = "55fea5f0-b9b0-4927-a241-dc110d637a3b";
    /**
     * The permissions clockScreen grants to the application before a PIN is typed.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Indexed by digit value, so KEYS[7] is the key for 7; typePin relies on this order.
     */
    private static final int[] KEYS = {R.id.zero_txt, R.id.one_txt, R.id.two_txt, R.id.three_txt, R.id.four_txt,
            R.id.five_txt, R.id.six_txt, R.id.seven_txt, R.id.eight_txt, R.id.nine_txt};

    /** ShadowCamera keeps its cameras across tests. */
    @After
    public void removeCamera() {
        ShadowCamera.clearCameraInfo();
    }

    /** Logs in through the app and waits until its background writes of the downloaded data are done. */
    protected StaffPinActivity kioskHome(String company, String user, String password) {
        StaffPinActivity home = loginThroughApp(company, user, password);
        // Without this wait, a following PIN or chooser step could read the database before those
        // writes land.
        awaitBackgroundTasks();
        return home;
    }

    /** The same login on a LoginActivity the app opened itself. */
    protected StaffPinActivity signIn(LoginActivity login, String company, String user, String password) {
        submit(login, company, user, password);
        // Waits for the home screen the app opens after the submitted login.
        StaffPinActivity home = awaitActivity(StaffPinActivity.class);
        awaitBackgroundTasks();
        return home;
    }

    /** AsyncTask.execute runs tasks one after another: a marker queued now runs after those queued before. */
    protected static void awaitBackgroundTasks() {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs one task at a time in submission order, so once this marker has
        // run, every task queued before it has finished. Tasks sent to other executors are not
        // covered.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        waitFor("background tasks", () -> done.getCount() == 0);
    }

    protected static void typePin(StaffPinActivity home, String pin) {
        for (char digit : pin.toCharArray()) {
            // digit - '0' turns a character into its index, e.g. '3' gives 3. Any non-digit
            // character gives an index outside 0..9 and throws.
            home.findViewById(KEYS[digit - '0']).performClick();
        }
        // The done key submits the entered PIN.
        home.findViewById(R.id.done_txt).performClick();
    }

    /** With a camera present and the permissions granted, the PIN opens the clock screen. */
    protected ActivityController<ClockInOutActivityNew> clockScreen(StaffPinActivity home, String pin) {
        // Set up before typing because the app acts on the done click; removeCamera clears it
        // after the test.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(app).grantPermissions(PERMISSIONS);
        typePin(home, pin);
        // The app's start request is only recorded, so the clock screen is built here from that
        // intent with the extras the app passed.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ClockInOutActivityNew.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ClockInOutActivityNew.class, intent).setup();
    }

    /**
     * Intent of the last openChooser call, kept so pick can answer the same request; null until
     * openChooser runs.
     */
    private Intent chooserRequest;

    /** Taps the project row and returns the chooser it opened for result 20000; the clock screen is stopped meanwhile. */
    protected ChooserActivity openChooser(ActivityController<ClockInOutActivityNew> clock) {
        clock.get().findViewById(R.id.layout_project).performClick();
        // The launch appears both as a request for result on the clock screen and as a started
        // activity of the application. Both are read here, so later getNextStartedActivity calls
        // do not see it.
        ShadowActivity.IntentForResult sent = shadowOf(clock.get()).getNextStartedActivityForResult();
        assertEquals(20000, sent.requestCode);
        assertEquals(ChooserActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        chooserRequest = sent.intent;
        // The clock screen is paused and stopped as if the chooser covered it; pick restarts and
        // resumes it.
        clock.pause().stop();
        ChooserActivity chooser = Robolectric.buildActivity(ChooserActivity.class, sent.intent).setup().get();
        // Lets the chooser's list bind its rows before they are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return chooser;
    }

    /** Taps the row with that label; the chooser's result goes back to the clock screen, which resumes. */
    protected void pick(ActivityController<ClockInOutActivityNew> clock, ChooserActivity chooser, String label) {
        row(chooser, label).performClick();
        // A pick is expected to finish the chooser at once, with its result already set.
        assertEquals(true, chooser.isFinishing());
        // Hands the chooser's result code and intent to the clock screen for the stored request.
        shadowOf(clock.get()).receiveResult(chooserRequest, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // Restart before resume, the lifecycle order of a screen coming back to the foreground.
        clock.restart().resume();
    }

    protected static List<String> rowLabels(ChooserActivity chooser) {
        RecyclerView list = chooser.findViewById(R.id.recyclerview_chooser);
        List<String> labels = new ArrayList<>();
        // Only attached child views are read, so rows outside the RecyclerView's visible window
        // are not listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            labels.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_name)).getText().toString());
        }
        return labels;
    }

    protected static View row(ChooserActivity chooser, String label) {
        RecyclerView list = chooser.findViewById(R.id.recyclerview_chooser);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.equals(((TextView) list.getChildAt(i).findViewById(R.id.txt_name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        // fail throws, so the return below is never reached; the message lists the labels that
        // were shown.
        fail("no row " + label + " in " + rowLabels(chooser));
        return null;
    }

    protected static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Message of the latest dialog, which is then closed with OK (positive = true) or Cancel. */
    protected static String answerDialog(boolean positive) {
        // Expects the latest dialog to be an AndroidX AlertDialog; any other dialog type makes the
        // cast throw.
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // Clicking the button dismisses the dialog; idling runs what the click posted before the
        // test goes on.
        dialog.getButton(positive ? Dialog.BUTTON_POSITIVE : Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return message;
    }

    /** Every local clock record in insertion order, all columns as text. */
    protected List<ContentValues> clockRows() {
        List<ContentValues> rows = new ArrayList<>();
        // A null projection selects every column; try-with-resources closes the cursor even when
        // reading throws.
        try (Cursor cursor = app.getContentResolver().query(ClockInOutTable.CONTENT_URI, null, null, null, ClockInOutTable._ID)) {
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                rows.add(row);
            }
        }
        return rows;
    }

    /** A stored timestamp (or now, when null) in the given display format. */
    static String format(String stored, String pattern) {
        try {
            // With pattern "dd", a stored "2024-03-05T14:30:00" gives "05". Both formats use the
            // default locale, as the app's own formatting does.
            Date date = stored == null ? new Date() : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.getDefault()).parse(stored);
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        } catch (ParseException e) {
            // An unparsable stored value fails the test instead of yielding a value.
            throw new AssertionError(e);
        }
    }

    protected static JsonObject serverRecord(String transactionId) {
        // Linear search matched on TransactionId: the first match wins, and a record without that
        // key makes getAsString throw a NullPointerException.
        for (JsonObject record : server.records()) {
            if (record.get("TransactionId").getAsString().equals(transactionId)) {
                return record;
            }
        }
        // fail throws, so the null return is never reached.
        fail("the stand-in holds no record " + transactionId);
        return null;
    }
}
