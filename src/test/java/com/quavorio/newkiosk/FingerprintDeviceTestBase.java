/*
 * Shared base for tests on the fingerprint terminal. It sets Build.MODEL before each test and
 * restores it afterwards. It tracks every built screen and the one in front, so open, back and
 * leaveTop move screens through the lifecycle in the order the system would. Further helpers place
 * a finger on the shared reader, make a template on a spare reader, store prints locally and
 * filter the server's prints and records by user.
 */
package com.quavorio.newkiosk;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fgtit.device.FPModule;
import com.google.gson.JsonObject;
import com.quavorio.newkiosk.dataObjectModel.Fingerprint;
import com.quavorio.newkiosk.database.FingerprintTable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The fingerprint screens run on the fingerprint terminal (Build.MODEL "FP07"). Activities are kept as the
 * system would: the one below a newly opened screen is stopped, so its reader lets go of the glass
 * (the reader stand-in has one glass for the whole run), and every screen is destroyed after the test.
 */
public abstract class FingerprintDeviceTestBase extends KioskTestBase {

    /**
     * GUIDs of fixture companies and a staff member, shared with the subclasses and compared only
     * as strings.
     */
    static final String ACME = "be1b7f36-31bd-4fa6-affc-cadc9e5db602";
    static final String GEODIS = "8f7c04d8-7749-4e29-acec-a82a22b4b6c7";
    static final String HANA = "64c33f7d-9568-439d-bbaf-88f5fd470ab9";

    /**
     * Every controller built, in opening order; back searches it and cleanup destroys what is
     * left.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * The screen in front; it is null after leaveTop, or after back finds no live screen below.
     */
    private ActivityController<?> resumed;
    /**
     * The real model, saved so it can be restored after each test.
     */
    private String model;

    @Before
    public void onFingerprintTerminal() {
        model = Build.MODEL;
        // Build.MODEL is a static final field, so it is replaced by reflection.
        ReflectionHelpers.setStaticField(Build.class, "MODEL", "FP07");
    }

    @After
    public void closeScreensAndRestoreModel() {
        // The top screen is paused and stopped first so it releases the reader before the screens
        // are destroyed.
        leaveTop();
        for (ActivityController<?> screen : screens) {
            // Only screens not already destroyed by back or leaveTop are destroyed here.
            if (!screen.get().isDestroyed()) {
                screen.destroy();
            }
        }
        ReflectionHelpers.setStaticField(Build.class, "MODEL", model);
    }

    /** Logs in on LoginActivity and returns the fingerprint home it ends on. */
    protected FingerprintAuthenticationActivity login(String company, String user, String password) {
        submitLogin(company, user, password);
        return open(FingerprintAuthenticationActivity.class);
    }

    /**
     * Waits for the next started activity (of the given class), lets the background writes finish,
     * stops the screen below and builds the new one.
     */
    protected <T extends Activity> T open(Class<T> type) {
        // A one-element array, because the lambda can only capture effectively final locals yet
        // must hand the intent out.
        final Intent[] started = new Intent[1];
        // getNextStartedActivity removes each intent it returns, so polling consumes started
        // intents until one appears.
        waitFor(type.getSimpleName(), () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Background writes by the previous screen finish before the new screen reads the data.
        drainBackgroundTasks();
        // The screen below is stopped before the new one is set up, so only one screen holds the
        // reader.
        leaveTop();
        ActivityController<T> screen = Robolectric.buildActivity(type, started[0]).setup();
        screens.add(screen);
        resumed = screen;
        return screen.get();
    }

    /** Back: the top screen closes and the one below it comes to the front again. */
    protected void back() {
        ActivityController<?> top = resumed;
        top.pause().stop().destroy();
        resumed = null;
        // Searches from the newest screen down; the first that is neither destroyed nor finishing
        // is restarted and resumed, which re-runs its resume path.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity below = screens.get(i).get();
            if (!below.isDestroyed() && !below.isFinishing()) {
                resumed = screens.get(i).restart().resume();
                return;
            }
        }
    }

    /**
     * Pauses and stops the front screen, destroying it only if it has already called finish.
     */
    private void leaveTop() {
        if (resumed != null) {
            resumed.pause().stop();
            if (resumed.get().isFinishing()) {
                resumed.destroy();
            }
            resumed = null;
        }
    }

    /** AsyncTasks run one after another: once a marker task has run, those before it are done. */
    protected static void drainBackgroundTasks() {
        // SERIAL_EXECUTOR runs tasks one at a time in submit order, so once this marker runs,
        // every task queued on it earlier has finished.
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor("background tasks", done::get);
    }

    /** Taps a settings entry in the settings list, as a person would. */
    protected static Preference tapSetting(SettingActivity settings, int keyId) {
        // Idling lets the fragment attach and fill its list before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.setting_framelayout);
        Preference entry = fragment.findPreference(settings.getString(keyId));
        ListView list = fragment.getView().findViewById(android.R.id.list);
        ListAdapter shown = list.getAdapter();
        for (int i = 0; i < shown.getCount(); i++) {
            // The entry is found by identity among the adapter's items, so only the displayed row
            // for that exact preference is tapped.
            if (shown.getItem(i) == entry) {
                // The tap goes through the ListView, so the preference's own click handling runs.
                list.performItemClick(shown.getView(i, null, list), i, shown.getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return entry;
            }
        }
        // Fails the test when the entry is not in the shown list; the return after it is never
        // reached.
        fail("settings entry not shown: " + settings.getString(keyId));
        return null;
    }

    /** A finger touches the reader; the screen then handles what the reader reports. */
    protected static void place(String finger) {
        // Idling before runs pending work; idling after handles what the reader posts to the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
        FPModule.placeFinger(finger.getBytes());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The template the reader makes of a finger (read on a spare reader while no screen scans). */
    protected static byte[] template(String finger) {
        // A separate reader goes through init, open, place, generate and read in this order, and
        // its template is copied into a 512-byte buffer.
        FPModule reader = new FPModule();
        reader.InitMatch();
        reader.OpenDevice();
        FPModule.placeFinger(finger.getBytes());
        reader.GenerateTemplate(1);
        byte[] template = new byte[512];
        reader.GetTemplateByGen(template);
        return template;
    }

    /** Stores a print in the local table, as the refresh chain does with downloaded ones. */
    protected void storePrint(String companyGUID, String userGUID, int index, byte[] template) {
        Fingerprint print = new Fingerprint();
        print.setCompanyGUID(companyGUID);
        print.setUserGUID(userGUID);
        print.setIndex(index);
        // Templates are kept in the table as Base64 strings.
        print.setFinger(Base64.getEncoder().encodeToString(template));
        FingerprintTable.updateFingerprint(app, print);
    }

    /** The stand-in's prints of one staff member. */
    protected static List<JsonObject> printsOf(String userGUID) {
        // Filters on UserGuid alone, across every company.
        return server.fingerprints().stream()
                .filter(print -> print.get("UserGuid").getAsString().equals(userGUID)).collect(Collectors.toList());
    }

    /** The stand-in's clock records of one staff member, in arrival order. */
    protected static List<JsonObject> recordsOf(String userGUID) {
        return server.records().stream()
                .filter(record -> record.get("UserGuid").getAsString().equals(userGUID)).collect(Collectors.toList());
    }
}
