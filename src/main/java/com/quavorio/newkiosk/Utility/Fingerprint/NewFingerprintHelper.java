/*
 * Runs a fingerprint sensor through a Handler, to identify staff in an authentication activity or
 * to register a finger from a registration dialog. The sensor module posts messages to mHandler,
 * which updates the screen, re-arms capture and, once a template is generated, scans the static
 * list of stored company templates for a score above the mode's threshold. A helper from the first
 * constructor has no dialog: a match opens the clock in/out screen for that staff member, and no
 * match shows a toast. A helper from the second constructor saves a new or same-finger template
 * and uploads it, then stores the server's record and notifies the callback. initiateFingerprint
 * must run first, because it creates the module that onResume, onStop and onDestroy use.
 */
package com.quavorio.newkiosk.Utility.Fingerprint;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgtit.device.FPModule;
import com.fgtit.fpcore.FPMatch;
import com.google.gson.Gson;
import com.quavorio.newkiosk.FingerprintAuthenticationActivity;
import com.quavorio.newkiosk.FingerprintRegistrationActivity;
import com.quavorio.newkiosk.Utility.Dialogs.FingerprintRegistrationDialog;
import com.quavorio.newkiosk.Utility.Network.NetworkUtil;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.Utility.UI.DataUtils;
import com.quavorio.newkiosk.Utility.UI.Utilities;
import com.quavorio.newkiosk.callback.FingerprintRegistrationCallBack;
import com.quavorio.newkiosk.callback.ServerConnectionCallBack;
import com.quavorio.newkiosk.dataObjectModel.Fingerprint;
import com.quavorio.newkiosk.dataObjectModel.Staff;
import com.quavorio.newkiosk.database.FingerprintTable;
import com.quavorio.newkiosk.database.StaffTable;
import com.quavorio.newkiosk.responseObjectModel.ServerResponse;
import com.quavorio.newkiosk.retrofithelper.FingerprintApiRetrofitHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Captures, matches and registers fingerprints.
 */
public class NewFingerprintHelper {
    private Context mContext;
    private FPModule fpm;
    private ImageView fpImage;
    private TextView tvFpStatus;

    /**
     * Receives the image bytes from GetBmpImage; bmpsize keeps the count the call returns.
     */
    private byte[] bmpdata = new byte[93238];
    private int bmpsize = 0;
    /**
     * matdata receives the generated template. model holds a 512-byte copy of it, and matching and
     * registration read only that copy.
     */
    private byte[] matdata = new byte[512];
    private int matsize = 0;
    private byte[] model = new byte[512];

    /**
     * Finger index and owner of the registration; helpers from the authentication constructor keep
     * -1 and "".
     */
    private int index = -1;
    private String userGUID = "";
    private String sessionGUID = "";
    private String companyGUID;
    /**
     * A stored template counts as a match only when its score is strictly greater than this value.
     * For example, a score of 40 matches in registration (threshold 30) but not in authentication
     * (threshold 50).
     */
    private int fingerprintPercentage;
    private FingerprintRegistrationDialog mDialog;
    /**
     * Static, so it holds the callback of the most recently built helper, and registrationCanceled
     * reaches that one.
     */
    private static FingerprintRegistrationCallBack mfingerprintRegistrationCallBack;


    /**
     * Static and shared by all instances; prepareFingerprintData refills it in place.
     */
    private static List<Fingerprint> fingerprintList = new ArrayList<>();
    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that builds the
     * helper; the module delivers messages here after SetContextHandler.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // When arg1 is 0, this asks the module to generate a template again.
                    if (msg.arg1 == 0) {
                        fpm.GenerateTemplate(1);
                    }
                    break;
                case 2:
                    // Only the authentication activity reacts to this message.
                    if (mContext instanceof FingerprintAuthenticationActivity) {
                        FingerprintAuthenticationActivity.resetFingerprintImageAndStatus();
                    }
                    break;
                case 3:
                    if (mContext instanceof FingerprintAuthenticationActivity) {
                        FingerprintAuthenticationActivity.setFingerprintStatus("Please lift finger ...");
                    }
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.updateFingerprintStepsUI(0, false, "Please lift finger ...");
                    }
                    break;
                case 5:
                    // arg1 of 1 means a template is ready; any other value takes the failure
                    // branch below.
                    if (msg.arg1 == 1) {
                        if (mContext instanceof FingerprintAuthenticationActivity) {
                            FingerprintAuthenticationActivity.setFingerprintStatus("Identifying fingerprint ...");
                        }
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.updateFingerprintStepsUI(1, false, "Fingerprint Step One Success!");
                        }
                        matsize = fpm.GetTemplateByGen(matdata);
                        System.arraycopy(matdata, 0, model, 0, 512);
                        Log.i("whw", "#################model.length="+model.length);
                        if(fingerprintList.size() > 0) {
                            int j;
                            int score = -1;
                            int fpDupIndex = -1;
                            boolean isDuplicate = false;
                            // Stops at the first template above the threshold, not the best one.
                            // With scores 20, 60, 90 and threshold 50, j ends at 1 and score is
                            // 60.
                            for (j = 0; j < fingerprintList.size(); j++) {
                                byte[] temp = DataUtils.Base64ToBytes(fingerprintList.get(j).getFinger());
                                score = FPMatch.getInstance().MatchTemplate(model, temp);
                                if (score > NewFingerprintHelper.this.fingerprintPercentage) {
                                    isDuplicate = true;
                                    fpDupIndex = j;
                                    break;
                                }
                            }

                            if (isDuplicate == false) {
                                // No stored template matches:
                                // registration mode registers it,
                                // authentication mode reports the finger as unknown
                                if (mDialog != null && mDialog.isShowing()) {
                                    // registerFingerprintData runs only while the registration
                                    // dialog is showing.
                                    registerFingerprintData(model);
                                }
                                if (mContext instanceof FingerprintAuthenticationActivity) {
                                    Utilities.showToast(mContext, "Fingerprint not recognised!");
                                }
                            } else {
                                if (mDialog != null && mDialog.isShowing()) {
                                    int tempIndex = fingerprintList.get(fpDupIndex).getIndex();
                                    String tempUserGUID = fingerprintList.get(fpDupIndex).getUserGUID();
                                    // A duplicate is accepted only when it belongs to the same
                                    // user and finger index, which registers that finger again.
                                    if (tempIndex == index && tempUserGUID.equals(userGUID)) {
                                        // same user register again
                                        registerFingerprintData(model);
                                    } else {
                                        // fingerprint already registered for another finger or user
                                        mDialog.updateFingerprintStepsUI(2, true, "Duplicated Finger : Fingerprint Phase Two Failed!");
                                        // score is the match score of the duplicate template.
                                        Utilities.showToast(mContext, "Duplicate Fingerprint! Score :" + score);
                                    }
                                }
                                // authentication mode: continue with the matched staff
                                if (mContext instanceof FingerprintAuthenticationActivity) {
                                    // Looks up the staff record by the matched template's user
                                    // GUID in the current company.
                                    FingerprintAuthenticationActivity.goToClockInOutScreen(mContext, getStaffByStaffGUID(fingerprintList.get(fpDupIndex).getUserGUID()));
                                }
                            }
                        }else{
                            // With an empty template list, registration goes straight to saving
                            // and authentication reports that nothing is registered.
                            if (mContext instanceof FingerprintAuthenticationActivity) {
                                Utilities.showToast(mContext, "No Fingerprint registered!");
                            }
                            if (mDialog != null && mDialog.isShowing()) {
                                registerFingerprintData(model);
                            }
                        }
                        // In authentication mode, every template outcome ends by arming the next
                        // capture.
                        if (mContext instanceof FingerprintAuthenticationActivity) {
                            restartFingerprintProcess();

                        }
                    } else {
                        Utilities.showToast(mContext, "Generate Template Fail");
                        if (mContext instanceof FingerprintAuthenticationActivity) {
                            restartFingerprintProcess();
                        }
                    }
                    break;
                case 7:

                    // bmpdata holds the image before it is passed to the activity.
                    bmpsize = fpm.GetBmpImage(bmpdata);
                    BitmapFactory.decodeByteArray(bmpdata, 0, bmpsize);
                    if (mContext instanceof FingerprintAuthenticationActivity) {
                        FingerprintAuthenticationActivity.setFingerprintImage(bmpdata);
                    }
                    break;
            }
        }
    };


    /**
     * Creates a helper for fingerprint authentication.
     *
     * @param context
     */
    public NewFingerprintHelper(Context context) {
        this.mContext = context;
        this.fingerprintPercentage = 50; //less the percentage mean more looser
        // Clearing the static callback means registrationCanceled notifies nothing while an
        // authentication helper is the latest one built.
        mfingerprintRegistrationCallBack = null;
    }

    public NewFingerprintHelper(Context context, int index, String userGUID, String sessionGUID, FingerprintRegistrationCallBack fingerprintRegistrationCallback) {
        this.mContext = context;
        this.index = index;
        this.userGUID = userGUID;
        this.sessionGUID = sessionGUID;
        // Only this constructor creates the dialog, so every dialog branch in the handler needs a
        // helper built this way.
        this.mDialog = new FingerprintRegistrationDialog(mContext);
        this.fingerprintPercentage = 30; //less the percentage mean more looser
        mfingerprintRegistrationCallBack = fingerprintRegistrationCallback;
    }

    /**
     * Initialize Fingerprint
     */
    public void initiateFingerprint() {
        // Read before the templates load; the same company GUID also scopes new records and staff
        // lookups.
        this.companyGUID = PreferenceUtil.getPreferenceString(mContext, "company_guid");

        prepareFingerprintData(mContext, companyGUID);

        fpm = new FPModule();
        // No practical timeout: the largest int value is used.
        fpm.SetTimeOut(Integer.MAX_VALUE);
        fpm.SetLastCheckLift(true);
        fpm.InitMatch();
        // From here on, module events reach mHandler.
        fpm.SetContextHandler(mContext, mHandler);
        if (mContext instanceof FingerprintRegistrationActivity) {
            mDialog.show();
        }
    }

    private void restartFingerprintProcess() {
        try {
            // Sleeps 200 ms on the thread that handles the message before requesting the next
            // template.
            Thread.sleep(200);
            fpm.GenerateTemplate(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * devices open for fingerprint
     */
    public void onResume() {
        fpm.OpenDevice();
        // Reloads the templates so records stored while the screen was paused take part in
        // matching.
        NewFingerprintHelper.prepareFingerprintData(mContext, companyGUID);

    }

    public static void registrationCanceled(){
        if(mfingerprintRegistrationCallBack != null){
            mfingerprintRegistrationCallBack.onRegistrationFinished();
        }
    }

    /**
     * devices close for fingerprint
     */
    public void onStop() {
        fpm.CloseDevice();
    }

    public void onDestroy() {
        fpm.Cancle();
    }

    private Staff getStaffByStaffGUID(String guid){
        return StaffTable.retrieveStaffByGUID(mContext, companyGUID, guid);
    }

    public static void prepareFingerprintData(Context mContext, String companyGUID) {
        // Clears and refills the same list object, so the list holds no stale records.
        fingerprintList.clear();
        fingerprintList.addAll(FingerprintTable.retrieveAllFingerprintList(mContext, companyGUID));

    }

    private void registerFingerprintData(byte[] model) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.updateFingerprintStepsUI(2, false, "Fingerprint Step Two Success!");
        }
        // The record carries the company, the user, the template as Base64 and the finger index.
        Fingerprint fp = new Fingerprint();
        fp.setCompanyGUID(this.companyGUID);
        fp.setUserGUID(userGUID);
        fp.setFinger(DataUtils.BytesToBase64(model));
        fp.setIndex(index);
        fp.setBioId(String.valueOf(5));

        String fpGUID = FingerprintTable.retrieveFingerprintGUID(mContext, fp);
        // A null GUID ends here with no upload and no message. An empty GUID uploads the record
        // without one, and a non-empty GUID is attached first.
        if (fpGUID != null) {
            if (!fpGUID.isEmpty()) {
                fp.setFingerprintGUID(fpGUID);
            }
            if(NetworkUtil.isNetworkConnected(mContext)) {
                uploadFingerprintToServer(fp);
            }else{
                // Offline registration reports the failure through the same path as server errors.
                performFingerprintFailureProcedure("Internet Connection Not available.");
            }
        }
    }

    private void uploadFingerprintToServer(final Fingerprint fp){
        // The session GUID goes with the request; the result comes back through one of the three
        // callbacks below.
        FingerprintApiRetrofitHelper.registerFingerprint(mContext, sessionGUID, fp, new ServerConnectionCallBack() {
            @Override
            public void onSuccessResponse(ServerResponse sr) {
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.updateFingerprintStepsUI(3, false, "Fingerprint Phase Three Success!");
                    // The dialog closes 250 ms after step three is marked successful.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mDialog.dismiss();
                        }
                    }, 250);
                }
                // Converts the generic response data to a Fingerprint by serialising it to JSON
                // and parsing it back; the company GUID is then copied from the record that was
                // sent.
                Gson gson = new Gson();
                String json = gson.toJson(sr.getData());
                Fingerprint responseFP = gson.fromJson(json, Fingerprint.class);
                responseFP.setCompanyGUID(fp.getCompanyGUID());

                // Only the local table is updated; the static list picks up the record on the next
                // prepareFingerprintData.
                FingerprintTable.updateFingerprint(mContext, responseFP);
                Utilities.showToast(mContext, "Fingerprint Successfully Registered!");
                if(mfingerprintRegistrationCallBack != null){
                    mfingerprintRegistrationCallBack.onRegistrationFinished();
                }
            }

            @Override
            public void onFailureResponse(String message) {
                performFingerprintFailureProcedure(message);
            }

            @Override
            public void onConnectionFailure(String message) {
                performFingerprintFailureProcedure(message);
            }
        });
    }

    private void performFingerprintFailureProcedure(String message){
        // Marks step three as failed in the dialog, if it is showing, then shows the message as a
        // toast.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.updateFingerprintStepsUI(3, true, "Fingerprint Registration Failed!");
        }
        Utilities.showToast(mContext, message);
    }
}
