/*
 * Writes server response data into local tables on a background thread, one block per response
 * object. Each block runs only when its response was passed in non-null, so a caller can refresh
 * any subset; nulls are skipped silently. All writes go through Utilities helpers, most of them
 * scoped by companyGUID. They run in a fixed order: pins, staff, staff-project relations,
 * projects, clock logs, then fingerprints.
 */
package com.quavorio.newkiosk.backgroundservice;

import android.content.Context;
import android.os.AsyncTask;

import com.quavorio.newkiosk.Utility.UI.Utilities;
import com.quavorio.newkiosk.responseObjectModel.ClockInOutLatestLogsResponseData;
import com.quavorio.newkiosk.responseObjectModel.FingerprintListResponseData;
import com.quavorio.newkiosk.responseObjectModel.PinListResponseData;
import com.quavorio.newkiosk.responseObjectModel.ProjectListResponseData;
import com.quavorio.newkiosk.responseObjectModel.StaffImageListResponseData;
import com.quavorio.newkiosk.responseObjectModel.StaffListResponseData;

public class DatabaseCallTask extends AsyncTask<Void, Void, Void> {

    /**
     * Each response object is optional; a null one means its table is left untouched.
     */
    private PinListResponseData pinListResponseData;
    private StaffListResponseData staffListResponseData;
    private ProjectListResponseData projectListResponseData;
    private ClockInOutLatestLogsResponseData clockInOutLatestLogsResponseData;
    private FingerprintListResponseData fingerprintListResponseData;
    private StaffImageListResponseData staffImageListResponseData;

    /**
     * Company key passed to every insert except the clock log one.
     */
    private String companyGUID;
    private Context context;

    public DatabaseCallTask(PinListResponseData pinListResponseData
            , StaffListResponseData staffListResponseData
            , ProjectListResponseData projectListResponseData
            , ClockInOutLatestLogsResponseData clockInOutLatestLogsResponseData
            , FingerprintListResponseData fingerprintListResponseData
            , String companyGUID
            , Context context) {
        this.pinListResponseData = pinListResponseData;
        this.staffListResponseData = staffListResponseData;
        this.projectListResponseData = projectListResponseData;
        this.clockInOutLatestLogsResponseData = clockInOutLatestLogsResponseData;
        this.fingerprintListResponseData = fingerprintListResponseData;
        this.companyGUID = companyGUID;
        this.context = context;
    }

    /**
     * Runs the writes one after another on the worker thread; an exception from one helper stops
     * all the later ones.
     */
    @Override
    protected Void doInBackground(Void... params) {

        /*Save PinList to Staff Table in DataBase*/
        if(pinListResponseData != null)
            Utilities.insertPinListToStaffTable(context, companyGUID, pinListResponseData.getPins());


        /*Save StaffList to Staff Table in DataBase*/
        if(staffListResponseData != null)
            Utilities.insertStaffListToStaffTable(context, companyGUID, staffListResponseData.getEmployees());

        // Inside one check, the staff-project relations from getUserList are written before the
        // project list itself.
        if(projectListResponseData != null){
            /*Save StaffProject relation to Project Table in DataBase*/
            Utilities.updateStaffProjectListToProjectTable(context, companyGUID, projectListResponseData.getUserList());


            /*Save ProjectList to Project Table in DataBase*/
            Utilities.insertProjectListToProjectTable(context, companyGUID, projectListResponseData.getProjectResponseDataList());
        }
        /*Save ClockInOutLog to ClockInOut Table in DataBase*/
        if(clockInOutLatestLogsResponseData != null)
            Utilities.insertClockInOutLogToClockInOutTable(context, clockInOutLatestLogsResponseData.getClockInOutLogList());
        // Fingerprints are written last, after the clock logs, which unlike the other inserts are
        // stored without companyGUID.
        if(fingerprintListResponseData != null)
           Utilities.insertFingerprintListToFingerprintTable(context, companyGUID, fingerprintListResponseData.getFingerprints());
        // Returns null because the task has no result type, so callers get no report of success or
        // failure.
        return null;
    }
}
