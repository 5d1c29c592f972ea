/*
 * Asks for a remark in a modal dialog and keeps the entry in static state for later reading.
 * showDialog inflates the layout and builds a dialog with Cancel and Save. After show(), it
 * replaces Save's handling with a check that keeps the dialog open until the trimmed text is
 * non-empty. Every field is static, so each call overwrites the previous dialog, view and
 * activity, and getRemarks reads whatever the last Save press stored.
 */
package com.quavorio.newkiosk.Utility.Dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.quavorio.newkiosk.R;

public class ClockRemarkDialog {

    private static Activity mActivity = null;
    private static EditText edtRemark;
    private static String mRemarks;
    private static AlertDialog mAlertDialog;

    public static void showDialog(Activity activity) {

        mActivity = activity;

        View view = activity.getLayoutInflater().inflate(R.layout.dialog_remark, null);

        edtRemark = view.findViewById(R.id.edt_remark);

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        // Not cancelable, so back presses and outside touches do nothing and only the two buttons
        // close the dialog.
        builder.setCancelable(false)
                .setView(view)
                .setNegativeButton(mActivity.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(mActivity.getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
                    // Left empty because this button gets its real handler after show(); without
                    // that replacement a default click would dismiss the dialog even with no text.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
        ;

        mAlertDialog = builder.create();
        mAlertDialog.show();
        // getButton only returns the buttons once the dialog is shown, so the colouring and the
        // listener replacement must come after show().
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(mActivity, R.color.colorAccent));
        mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(mActivity, R.color.colorAccent));

        // Replaces the default listener so the dialog stays open while the remark is empty
        mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                boolean valid = true;

                String strRemark = ClockRemarkDialog.edtRemark.getText().toString().trim();
                // Stored before the empty check, so a Save press on an empty field still
                // overwrites the previous remark with "", and pressing Cancel afterwards leaves it
                // that way.
                mRemarks = strRemark;


                if (!TextUtils.isEmpty(mRemarks)) {
                    valid = true;
                } else {
                    valid = false;
                    edtRemark.setError(mActivity.getResources().getString(R.string.msg_enter_remark));
                }

                if (valid) {
                    mAlertDialog.dismiss();
                }
            }
        });

    }

    /**
     * The remark saved by the last dialog.
     */
    public static String getRemarks() {
        // Null until Save is first pressed; Cancel never resets it.
        return mRemarks;
    }
}
