/*
 * Base for the Robolectric tests. One KioskApiServer serves the whole run, and before each test
 * the DBHelper static is cleared, subscriptions are granted, the server address is saved as
 * base_url and RetrofitHelper is primed. The waiting helpers spin the main looper until a
 * condition holds, because network replies are posted there. The activity helpers take the next
 * start intent recorded by the application's shadow and build that activity. submit fills the
 * shared login field ids, and loginThroughApp chains submitLogin and awaitActivity to reach the
 * PIN home.
 */
package com.quavorio.newkiosk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.database.DBHelper;
import com.quavorio.newkiosk.retrofithelper.RetrofitHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

import kioskserver.KioskApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: one web API stand-in for the whole run (RetrofitHelper keeps the first base
 * URL it sees), the app's base_url setting pointed at it, and helpers to wait on replies.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class KioskTestBase {

    /**
     * Static so every test reuses the server started by the first pointAppAtServer call.
     */
    protected static KioskApiServer server;
    protected Application app;

    @Before
    public void pointAppAtServer() {
        // DBHelper keeps the first test's database in a static; each test has a database of its own
        ReflectionHelpers.setStaticField(DBHelper.class, "dbHelper", null);
        if (server == null) {
            // Port 0 leaves the choice of port to the system; baseUrl reports the resulting
            // address.
            server = KioskApiServer.start(0, new File("stubs/kiosk-data.json"));
        }
        // The stand-in grants no subscription on its own; the companies the tests log into get one here
        for (String company : new String[]{"acme", "globex", "geodis"}) {
            // Granted again before every test, because a test may switch one off, as the
            // refused-login test does.
            server.setSubscription(company, true);
        }
        app = RuntimeEnvironment.getApplication();
        // Saved before getRetrofit runs, so the client is built for this server's address.
        PreferenceUtil.savePreferenceString(app, "base_url", server.baseUrl());
        RetrofitHelper.getRetrofit(app);
    }

    /** Runs the main looper until the condition holds; Retrofit posts its replies there. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // A 20-second wall-clock limit; each round drains the looper, checks the condition, then
        // sleeps 20 ms so network threads can answer.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The next activity the app started, which must be of the given class, built and shown. */
    protected <T extends Activity> T nextActivity(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Null means nothing was started since the last read, because each read consumes one
        // intent.
        assertNotNull("no activity started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the app starts an activity of the given class, skipping none. */
    protected <T extends Activity> T awaitActivity(Class<T> type) {
        final Intent[] started = new Intent[1];
        // The assignment inside the condition keeps the intent that ended the wait.
        waitFor(type.getSimpleName(), () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** Types the credentials on the login screen or an admin-credentials screen and submits them. */
    protected static void submit(Activity screen, String user, String password) {
        ((EditText) screen.findViewById(R.id.edt_user_id)).setText(user);
        ((EditText) screen.findViewById(R.id.edt_password_id)).setText(password);
        // The fields are filled before the click because the submit button is enabled only while
        // they hold text.
        screen.findViewById(R.id.btn_submit).performClick();
    }

    /** Types the company and the credentials on the login screen and submits them. */
    protected static void submit(Activity login, String company, String user, String password) {
        ((EditText) login.findViewById(R.id.edt_company_id)).setText(company);
        submit(login, user, password);
    }

    /** Opens LoginActivity and submits the company and credentials as a person would. */
    protected LoginActivity submitLogin(String company, String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submit(login, company, user, password);
        return login;
    }

    /** Logs in on LoginActivity as a person would and returns the kiosk home it ends on. */
    protected StaffPinActivity loginThroughApp(String company, String user, String password) {
        submitLogin(company, user, password);
        return awaitActivity(StaffPinActivity.class);
    }
}
