/*
 * Shows fingerprint enrollment progress through three step indicators, an info line and an alert
 * banner. Callers drive it with updateFingerprintStepsUI and clear it with resetAllUI. The views
 * are looked up only in onCreate, which runs on the first show(). Before that, resetAllUI and the
 * private helpers return early on null views. Cancelling the dialog reports to
 * NewFingerprintHelper.registrationCanceled.
 */
package com.quavorio.newkiosk.Utility.Dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quavorio.newkiosk.R;
import com.quavorio.newkiosk.Utility.Fingerprint.NewFingerprintHelper;

public class FingerprintRegistrationDialog extends AlertDialog implements DialogInterface.OnCancelListener {
    private TextView fingerprintInfoTxt;
    private TextView alertInfoTxt;
    private TextView fingerprintStepOne;
    private TextView fingerprintStepTwo;
    private TextView fingerprintStepThree;

    private Context mContext;

    public FingerprintRegistrationDialog(Context context) {
        super(context);

        this.mContext = context;
        // Both back and outside touch cancel the dialog, which triggers onCancel below; a plain
        // dismiss() does not.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setOnCancelListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_fingerprint_register);

        fingerprintInfoTxt = findViewById(R.id.txt_fingerprint_info);
        alertInfoTxt = findViewById(R.id.txt_alert_info);

        fingerprintStepOne = findViewById(R.id.txt_fingerprint_step_one);
        fingerprintStepTwo = findViewById(R.id.txt_fingerprint_step_two);
        fingerprintStepThree = findViewById(R.id.txt_fingerprint_step_three);
    }

    private void showAlertInfoTxt(String message, boolean isError){
        // Null until onCreate has run, and in that case the message is dropped.
        if (alertInfoTxt == null){
            return;
        }

        alertInfoTxt.setVisibility(View.VISIBLE);
        alertInfoTxt.setText(message);
        // Red marks an error and green marks success, matching the colours used on the step
        // indicators.
        if (isError){
            alertInfoTxt.setBackgroundColor(mContext.getResources().getColor(R.color.red));
        } else {
            alertInfoTxt.setBackgroundColor(mContext.getResources().getColor(R.color.green));
        }
    }

    private void updateFingerprintInfo(String txt){
        if (fingerprintInfoTxt == null){
            return;
        }

        fingerprintInfoTxt.setText(txt);
    }

    /**
     * Only the banner is null-checked; the step views are assigned in the same onCreate, so they
     * are set whenever the banner is.
     */
    public void resetAllUI(){
        if (alertInfoTxt == null){
            return;
        }

        // GONE rather than INVISIBLE, so the banner takes no space until showAlertInfoTxt makes it
        // visible again.
        alertInfoTxt.setVisibility(View.GONE);

        fingerprintStepOne.setBackground(mContext.getResources().getDrawable(R.drawable.bg_circle_step));
        fingerprintStepTwo.setBackground(mContext.getResources().getDrawable(R.drawable.bg_circle_step));
        fingerprintStepThree.setBackground(mContext.getResources().getDrawable(R.drawable.bg_circle_step));
    }

    /**
     * Steps 1 to 3 recolour the matching indicator, and any other step value recolours none. For
     * example, (2, true, msg) turns step two red and shows msg on a red banner, while (0, false,
     * msg) only replaces the info text. A value such as 4 changes no indicator but still shows the
     * banner.
     */
    public void updateFingerprintStepsUI(int step, boolean error, String message){
        switch (step) {
            case 1:
                if (error)
                    fingerprintStepOne.setBackground(mContext.getResources().getDrawable(R.drawable.bg_circle_step_red));
                else
                    fingerprintStepOne.setBackground(mContext.getResources().getDrawable(R.drawable.bg_circle_step_green));
                break;
            case 2:
                if (error)
                    fingerprintStepTwo.setBackground(mContext.getResources().getDrawable(R.drawable.bg_circle_step_red));
                else
                    fingerprintStepTwo.setBackground(mContext.getResources().getDrawable(R.drawable.bg_circle_step_green));
                break;
            case 3:
                if (error)
                    fingerprintStepThree.setBackground(mContext.getResources().getDrawable(R.drawable.bg_circle_step_red));
                else
                    fingerprintStepThree.setBackground(mContext.getResources().getDrawable(R.drawable.bg_circle_step_green));
                break;
        }

        // Step 0 carries general info; other steps show the alert banner
        if (step == 0){
            updateFingerprintInfo(message);
        } else {
            showAlertInfoTxt(message, error);
        }
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        // Skips the report when no context was passed to the constructor.
        if (mContext == null) {
            return;
        }
        NewFingerprintHelper.registrationCanceled();
    }
}
