/*
 * Static helpers for a single full-screen loading spinner shared across the app. Both
 * showProgressDialog overloads return early for the SubmitFailedClockInOutServiceNew context and
 * for a finishing Activity. Otherwise they build a fresh HUD around the custom loading layout and
 * show it, and dismissProgressDialog closes whichever HUD is showing.
 */
package com.quavorio.newkiosk.Utility.Dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;

import com.quavorio.newkiosk.R;
import com.quavorio.newkiosk.backgroundservice.SubmitFailedClockInOutServiceNew;
import com.kaopiz.kprogresshud.KProgressHUD;

public class ProgressDialog {

    /**
     * Only the most recent HUD is kept. Each show closes the one before, builds a new one and
     * replaces this reference, so dismissProgressDialog leaves none open.
     */
    private static KProgressHUD progressDialog = null;

    private static KProgressHUD getProgressDialog(Context context, String label){
        dismissProgressDialog();
        View customView = LayoutInflater.from(context).inflate(R.layout.layout_loading, null, false);
        // Not cancellable, so back presses don't remove it. The transparent background and zero
        // dim leave only the custom layout visible over the screen.
        progressDialog = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("")
                .setCustomView(customView)
                .setCancellable(false)
                .setBackgroundColor(Color.TRANSPARENT)
                .setAnimationSpeed(2)
                .setDimAmount(0);


        return progressDialog;
    }


    public static void showProgressDialog(Context context) {
        // The context must be an Activity, because of the cast below. This service is the one
        // other context accepted, and it gets no spinner at all.
        if(context instanceof SubmitFailedClockInOutServiceNew)
        {
            return;
        }
        String label = context.getString(R.string.label_loading);

        // Nothing is shown on an Activity that is already finishing, since its window may be going
        // away.
        if(!((Activity)context).isFinishing())
        {
            getProgressDialog(context, label).show();
        }

    }


    public static void changeDialogTitle(String title) {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setLabel("");
        }
    }

    public static void showProgressDialog(Context context, String label) {

        if(context instanceof SubmitFailedClockInOutServiceNew)
        {
            return;
        }
        if(!((Activity)context).isFinishing())
        {
            getProgressDialog(context, label).show();
        }

    }

    public static void dismissProgressDialog() {

        // Does nothing when no HUD was ever built or the current one is already hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
