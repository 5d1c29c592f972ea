/*
 * Builds and shows AlertDialogs on the given activity: one variant is a plain notice, the other
 * asks for confirmation and reports the choice through DialogClickCallBack.
 */
package com.quavorio.newkiosk.Utility.Dialogs;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.quavorio.newkiosk.callback.DialogClickCallBack;

/**
 * Static helpers only; each call builds a new dialog, so two calls show two dialogs.
 */
public class CustomAlertDialog {

    /**
     * A message with an OK button that only closes it.
     */
    public static void showAlertDialog(Activity activity, String message) {
        // This dialog keeps the default cancelable behavior, so the back key or a touch outside
        // also closes it, and no caller is told.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * A message with OK and Cancel, each reported to the callback. It cannot be closed any other
     * way, so the callback always hears one answer (callers re-enable their buttons there).
     */
    public static void showAlertDialog(Activity activity, String message, final DialogClickCallBack callBack) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed before the callback runs, so anything the
                        // callback shows next appears with this one already closed.
                        dialog.dismiss();
                        callBack.onOkClicked();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callBack.onCancelClicked();
                    }
                })
                .show();
    }
}
