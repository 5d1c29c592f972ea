/*
 * Sends the user back to the login screen from code that holds no activity, using the context
 * KioskApplication saved at start-up.
 */
package com.quavorio.newkiosk.Utility;

import android.content.Context;
import android.content.Intent;

import com.quavorio.newkiosk.KioskApplication;
import com.quavorio.newkiosk.LoginActivity;

public class ServerErrorHandler {

    /**
     * Called when the API answers 401 (session expired): opens the login screen on a new, cleared
     * task, so no kiosk screen stays behind it. The API helpers have no activity at hand, so the
     * application context is used.
     */
    public static void redirectToLogin() {
        Context context = KioskApplication.getContext();
        Intent intent = new Intent(context, LoginActivity.class);
        // Starting an activity from an application context requires FLAG_ACTIVITY_NEW_TASK;
        // CLEAR_TASK empties that task first.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
