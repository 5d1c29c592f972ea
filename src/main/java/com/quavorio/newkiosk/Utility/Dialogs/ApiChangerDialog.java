/*
 * Lets the user edit the stored API base URL in a dialog. onCreate fills the field with the
 * current value from Utilities.getBaseURL. OK writes a non-empty entry to the "base_url"
 * preference and closes the dialog, while Cancel closes it without saving.
 */
package com.quavorio.newkiosk.Utility.Dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.quavorio.newkiosk.R;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.Utility.UI.Utilities;

public class ApiChangerDialog extends AlertDialog {
    /**
     * Kept from the constructor so onCreate and the OK listener can read the current URL and write
     * the preference.
     */
    private Context mContext;

    private EditText baseURLEdt;
    private Button okBtn;
    private Button cancelBtn;

    public ApiChangerDialog(Context context) {
        super(context);

        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_api_changer);
        // Allow the soft keyboard to appear for the URL field
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        baseURLEdt = findViewById(R.id.edt_base_url);
        // Because the field is prefilled, pressing OK without editing saves the shown value back
        // unchanged.
        baseURLEdt.setText(Utilities.getBaseURL(mContext));
        okBtn = findViewById(R.id.btn_ok);
        cancelBtn = findViewById(R.id.btn_cancel);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field is ignored: nothing is saved and the dialog stays open. The text
                // is not trimmed, so a field holding only spaces passes this check and is saved.
                if(!baseURLEdt.getText().toString().isEmpty())
                {
                    PreferenceUtil.savePreferenceString(mContext,"base_url",baseURLEdt.getText().toString());
                    dismiss();
                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}
