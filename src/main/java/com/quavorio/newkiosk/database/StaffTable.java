/*
 * Persists staff rows through the content provider at CONTENT_URI and rebuilds Staff objects from
 * them. Every lookup filters by company GUID; the single-row lookups also match on either the user
 * GUID or the PIN and return null when nothing matches. Each lookup reads only the columns in its
 * projection, so the Staff it returns is partly filled. A staff member's project list is kept in
 * one text column as JSON: getContentValues serializes it with Gson on write, and
 * retrieveStaffByGUID parses it back on read. Inserts and updates go through getContentValues,
 * which omits null or empty fields.
 */
package com.quavorio.newkiosk.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.quavorio.newkiosk.dataObjectModel.Staff;

import java.util.ArrayList;
import java.util.List;

public class StaffTable extends BaseTable {


    // Table name
    public static final String TABLE_NAME = "staff_table";

    public static final String COLUMN_COMPANY_GUID = "company_guid";
    public static final String COLUMN_USER_GUID = "user_guid";
    public static final String COLUMN_FULLNAME = "username";
    public static final String COLUMN_PROJECT_LIST = "project_list";
    public static final String COLUMN_IMAGE = "image_url";
    public static final String COLUMN_DESIGNATION = "designation";
    public static final String COLUMN_PIN = "pin";

    public static final String CONTENT_TYPE =
            ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.com.quavorio.newkiosk.database." +
                    "DBProvider.staff_table";

    public static final Uri CONTENT_URI =
            Uri.parse("content://com.quavorio.newkiosk.database.DBProvider/staff_table");

    public static final int STAFF_TABLE = 1;

    /**
     * user_guid is the only UNIQUE column, so a user GUID can appear only once across all
     * companies; pin has no constraint, so two staff can share a PIN.
     */
    public static final String CREATE_STAFF_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_COMPANY_GUID + " TEXT, " +
                    COLUMN_FULLNAME + " TEXT, " +
                    COLUMN_USER_GUID + " TEXT UNIQUE, " +
                    COLUMN_DESIGNATION + " TEXT, " +
                    COLUMN_IMAGE + " TEXT, " +
                    COLUMN_PIN + " TEXT, " +
                    COLUMN_PROJECT_LIST + " TEXT); ";


    public static Staff retrieveStaffByGUID(Context context, String staffCompanyGUID, String userGUID) {
        ContentResolver cr = context.getContentResolver();
        Staff staff = null;

        String where = COLUMN_COMPANY_GUID + " = ? AND " +
                COLUMN_USER_GUID + " = ?";
        String[] whereArgs = {String.valueOf(staffCompanyGUID), String.valueOf(userGUID)};

        // Designation, pin and company GUID are not requested, so the returned Staff leaves them
        // unset.
        String[] projection = {COLUMN_FULLNAME, COLUMN_USER_GUID, COLUMN_IMAGE, COLUMN_PROJECT_LIST};

        Cursor result = cr.query(CONTENT_URI, projection, where, whereArgs, null);
        if (result != null) {
            // Only the first matching row is used; an empty cursor leaves staff null.
            if (result.moveToFirst()) {
                staff = new Staff();
                staff.setUserGUID(result.getString(result.getColumnIndex(COLUMN_USER_GUID)));
                staff.setImage(result.getString(result.getColumnIndex(COLUMN_IMAGE)));
                staff.setFullname(result.getString(result.getColumnIndex(COLUMN_FULLNAME)));
                // Project list is stored as JSON
                String projectList = result.getString(result.getColumnIndex(COLUMN_PROJECT_LIST));
                if (projectList != null && !projectList.isEmpty()) {
                    // The target is the raw List class, so Gson yields its default element types:
                    // strings stay strings, JSON objects become maps and numbers become doubles. A
                    // NULL or empty column leaves the project list unset.
                    staff.setProjectlist(new Gson().fromJson(projectList, List.class));
                }
            }
            result.close();
        }

        return staff;
    }

    public static Staff retrieveStaffByPin(Context context, String staffCompanyGUID, String pin) {
        ContentResolver cr = context.getContentResolver();
        Staff staff = null;

        String where = COLUMN_COMPANY_GUID + " = ? AND " +
                COLUMN_PIN + " = ?";
        // String.valueOf maps a null pin to the text "null", so a null argument matches only a row
        // whose pin is literally that text.
        String[] whereArgs = {String.valueOf(staffCompanyGUID), String.valueOf(pin)};

        // Only the name and GUID are read; a caller that needs the image or project list has to
        // look the staff up again with retrieveStaffByGUID.
        String[] projection = {COLUMN_FULLNAME, COLUMN_USER_GUID};

        Cursor result = cr.query(CONTENT_URI, projection, where, whereArgs, null);
        if (result != null) {
            // PINs are not unique, so when two staff in one company share a PIN, whichever row the
            // cursor returns first is the one used.
            if (result.moveToFirst()) {
                staff = new Staff();
                staff.setUserGUID(result.getString(result.getColumnIndex(COLUMN_USER_GUID)));
                staff.setFullname(result.getString(result.getColumnIndex(COLUMN_FULLNAME)));
            }
            result.close();
        }

        return staff;
    }


    public static List<Staff> retrieveAllStaff(Context context, String staffCompanyGUID) {
        ContentResolver cr = context.getContentResolver();
        List<Staff> staffList = new ArrayList<Staff>();

        String where = COLUMN_COMPANY_GUID + " = ?";
        String[] whereArgs = {String.valueOf(staffCompanyGUID)};
        // As in retrieveStaffByPin, only name and GUID are filled in; the list is empty, not null,
        // when the company has no staff.
        String[] projection = {COLUMN_FULLNAME, COLUMN_USER_GUID};

        Cursor result = cr.query(CONTENT_URI, projection, where, whereArgs, null);
        if (result != null) {
            if (result.getCount() > 0) {
                result.moveToFirst();
                do {
                    Staff staff = new Staff();
                    staff.setUserGUID(result.getString(result.getColumnIndex(COLUMN_USER_GUID)));
                    staff.setFullname(result.getString(result.getColumnIndex(COLUMN_FULLNAME)));

                    staffList.add(staff);
                } while(result.moveToNext());
            }
            result.close();
        }

        return staffList;

    }

    public static long insertStaff(Context context, Staff staff) {

        ContentResolver cr = context.getContentResolver();
        // Fields left out as null or empty are stored as NULL, and a repeated user_guid conflicts
        // with the UNIQUE column; the returned Uri is dropped and the method returns 0.
        ContentValues values = getContentValues(staff);
        cr.insert(CONTENT_URI, values);

        return 0;
    }

    public static boolean updateStaff(Context context, Staff staff, String staffCompanyGUID, String userGUID) {

        ContentResolver cr = context.getContentResolver();
        // Null or empty fields in staff leave their columns untouched; for example, an empty
        // project list cannot clear a stored one, because getContentValues skips it.
        ContentValues values = getContentValues(staff);
        String where = COLUMN_COMPANY_GUID + " = ? AND " +
                COLUMN_USER_GUID + " = ?";
        String[] whereArgs = {String.valueOf(staffCompanyGUID), String.valueOf(userGUID)};
        int numRowsAffected = cr.update(CONTENT_URI, values, where, whereArgs);

        boolean rowUpdated = false;
        if (numRowsAffected > 0) rowUpdated = true;

        return rowUpdated;
    }

    /**
     * Swaps an image reference in place: every row whose image_url equals onlineURL, in any
     * company, gets localURL instead. Returns true if at least one row changed.
     */
    public static boolean updateStaffImageURL(Context context, String localURL, String onlineURL) {

        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(COLUMN_IMAGE, localURL);
        String where = COLUMN_IMAGE + " = ?";
        String[] whereArgs = {String.valueOf(onlineURL)};
        int numRowsAffected = cr.update(CONTENT_URI, values, where, whereArgs);

        boolean rowUpdated = false;
        if (numRowsAffected > 0) rowUpdated = true;

        return rowUpdated;
    }


    /**
     * staff must not be null, since its getters are called without a check; each field is written
     * only when it is non-null and non-empty.
     */
    private static ContentValues getContentValues(Staff staff) {

        ContentValues contentValues = new ContentValues();

        if (staff.getCompanyGUID() != null && !staff.getCompanyGUID().isEmpty()) {
            contentValues.put(COLUMN_COMPANY_GUID, staff.getCompanyGUID());
        }
        if (staff.getFullname() != null && !staff.getFullname().isEmpty()) {
            contentValues.put(COLUMN_FULLNAME, staff.getFullname());
        }
        if (staff.getUserGUID() != null && !staff.getUserGUID().isEmpty()) {
            contentValues.put(COLUMN_USER_GUID, staff.getUserGUID());
        }
        if (staff.getDesignation() != null && !staff.getDesignation().isEmpty()) {
            contentValues.put(COLUMN_DESIGNATION, staff.getDesignation());
        }
        if (staff.getPin() != null && !staff.getPin().isEmpty()) {
            contentValues.put(COLUMN_PIN, staff.getPin());
        }
        if (staff.getImage() != null && !staff.getImage().isEmpty()) {

            contentValues.put(COLUMN_IMAGE, staff.getImage());
        }
        // An empty list is skipped just like a null one.
        if (staff.getProjectlist() != null && !staff.getProjectlist().isEmpty()) {
            // Gson writes the list as a JSON array string, the format that retrieveStaffByGUID
            // parses back.
            contentValues.put(COLUMN_PROJECT_LIST, new Gson().toJson(staff.getProjectlist()));

            Log.i("projectlist",new Gson().toJson(staff.getProjectlist()));
        }
        return contentValues;
    }


    /**
     * Passes only the table name to BaseTable.deleteAllRecords, with no company filter.
     */
    public static void deleteAllStaffs(Context context) {
        BaseTable.deleteAllRecords(context, TABLE_NAME);
    }
}
