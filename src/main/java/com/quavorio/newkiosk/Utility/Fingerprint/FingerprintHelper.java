/*
 * Prepares fingerprint enrollment for a given context. The constructor creates the registration
 * dialog up front, and initiate then loads the stored company GUID and decides whether to show
 * that dialog.
 */
package com.quavorio.newkiosk.Utility.Fingerprint;

import android.content.Context;

import com.quavorio.newkiosk.FingerprintRegistrationActivity;
import com.quavorio.newkiosk.Utility.Dialogs.FingerprintRegistrationDialog;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.callback.FingerprintRegistrationCallBack;

public class FingerprintHelper {
    private Context mContext;
    private String userGUID = "";
    private String sessionGUID = "";
    private String companyGUID;
    private FingerprintRegistrationDialog mDialog;
    private int fingerprintPercentage;

    /**
     * Static, so every instance shares one callback.
     */
    private static FingerprintRegistrationCallBack mfingerprintRegistrationCallBack;
    private int index = -1;

    public FingerprintHelper(Context context) {
        this.mContext = context;
        // Only created here; nothing appears on screen until initiate shows it.
        this.mDialog = new FingerprintRegistrationDialog(context);
    }

    /**
     * The company GUID is re-read from preferences on every call. The dialog the constructor made
     * is shown only when the context is FingerprintRegistrationActivity.
     */
    public void initiate() {
        companyGUID = PreferenceUtil.getPreferenceString(mContext, "company_guid");

        if (mContext instanceof FingerprintRegistrationActivity){
            mDialog.show();
        }
    }


    public static void closeSerialPort() {
    }



}
