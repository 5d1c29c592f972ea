/*
 * Maps organization rows, reached through the app's content provider at CONTENT_URI, to and from
 * Organization objects. The constants supply the table name, column names, MIME type, URI and the
 * CREATE statement for the table. Reads and writes go through the Context's ContentResolver,
 * except the two deletes, which hand off to BaseTable. Each read runs a parameterized query, walks
 * the cursor and closes it; a null or empty cursor yields an empty list or null. Updates go
 * through getContentValues, which drops null or empty arguments so those columns keep their stored
 * values.
 */
package com.quavorio.newkiosk.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.quavorio.newkiosk.dataObjectModel.Organization;

import java.util.ArrayList;

public class OrganizationTable {


    // Table name
    public static final String TABLE_NAME = "organization_table";

    public static final String COLUMN_COMPANY_GUID = "company_guid";
    public static final String COLUMN_COMPANY_NAME = "company_name";
    public static final String COLUMN_USER_GUID = "user_guid";
    public static final String COLUMN_KEY_ID = "key_id";

    /**
     * Directory MIME type for this table: the vendor-specific suffix is appended to
     * ContentResolver.CURSOR_DIR_BASE_TYPE, which marks results as a set of rows rather than a
     * single item.
     */
    public static final String CONTENT_TYPE =
            ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.com.quavorio.newkiosk.database." +
                    "DBProvider.organization_table";

    /**
     * Every query, insert and update in this class targets this URI, so its authority must match
     * the one the provider answers to.
     */
    public static final Uri CONTENT_URI =
            Uri.parse("content://com.quavorio.newkiosk.database.DBProvider/organization_table");

    public static final int ORGANIZATION_TABLE = 6;

    /**
     * company_guid, user_guid and company_name are each UNIQUE on their own, so a row that repeats
     * any one of them conflicts with an existing row. key_id has no constraint and can repeat,
     * which is why a key-id lookup may see several rows.
     */
    public static final String CREATE_ORGANIZATION_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_COMPANY_GUID + " TEXT UNIQUE, " +
                    COLUMN_USER_GUID + " TEXT UNIQUE, " +
                    COLUMN_COMPANY_NAME + " TEXT UNIQUE, " +
                    COLUMN_KEY_ID + " TEXT); ";

    // Get company info by key id
    public static ArrayList<Organization> retrieveAllCompanyInfoByKeyID(Context context, String keyID) {
        ContentResolver cr = context.getContentResolver();
        ArrayList<Organization> organizationList = new ArrayList<Organization>();

        String where = COLUMN_KEY_ID + " = ?";
        // String.valueOf turns a null keyID into the text "null", so a null argument matches only
        // rows whose key_id is literally that text, never rows whose key_id is NULL.
        String[] whereArgs = {String.valueOf(keyID)};
        String[] projection = {COLUMN_COMPANY_GUID, COLUMN_USER_GUID, COLUMN_KEY_ID, COLUMN_COMPANY_NAME};

        Cursor result = cr.query(CONTENT_URI, projection, where, whereArgs, null);
        // A null cursor and an empty cursor both fall through to the final return, so callers get
        // an empty list, never null.
        if (result != null) {
            if (result.getCount() > 0) {
                // The getCount check guarantees that moveToFirst lands on a row, so the do-while
                // reads that row before advancing; moveToNext returns false after the last row and
                // ends the loop.
                result.moveToFirst();
                do {
                    Organization organization = new Organization();
                    organization.setCompanyGUID(result.getString(result.getColumnIndex(COLUMN_COMPANY_GUID)));
                    organization.setUserGUID(result.getString(result.getColumnIndex(COLUMN_USER_GUID))); //user's guid
                    organization.setKeyId(result.getString(result.getColumnIndex(COLUMN_KEY_ID)));
                    organization.setCompanyName(result.getString(result.getColumnIndex(COLUMN_COMPANY_NAME))); //user's company name

                    organizationList.add(organization);
                } while(result.moveToNext());
            }
            result.close();
        }

        return organizationList;
    }

    // Get company info
    public static Organization retrieveInfoByCompanyName(Context context, String companyName) {
        ContentResolver cr = context.getContentResolver();
        // Stays null unless at least one row matches, so an unknown company name comes back as
        // null.
        Organization organization = null;

        String where = COLUMN_COMPANY_NAME + " = ?";
        String[] whereArgs = {String.valueOf(companyName)};
        String[] projection = {COLUMN_COMPANY_GUID, COLUMN_USER_GUID, COLUMN_KEY_ID, COLUMN_COMPANY_NAME};

        Cursor result = cr.query(CONTENT_URI, projection, where, whereArgs, null);
        if (result != null) {
            if (result.getCount() > 0) {
                result.moveToFirst();
                do {
                    // A fresh object is built for each row, so if several rows matched, the last
                    // one read is returned; the UNIQUE constraint on company_name normally keeps
                    // this to one row.
                    organization = new Organization();
                    organization.setCompanyGUID(result.getString(result.getColumnIndex(COLUMN_COMPANY_GUID)));
                    organization.setUserGUID(result.getString(result.getColumnIndex(COLUMN_USER_GUID))); //user's guid
                    organization.setKeyId(result.getString(result.getColumnIndex(COLUMN_KEY_ID)));
                    organization.setCompanyName(result.getString(result.getColumnIndex(COLUMN_COMPANY_NAME))); //user's company name

                } while(result.moveToNext());
            }
            result.close();
        }

        return organization;
    }

    // Get company info
    public static Organization retrieveInfoByKeyID(Context context, String keyID) {
        ContentResolver cr = context.getContentResolver();
        Organization organization = null;

        String where = COLUMN_KEY_ID + " = ?";
        String[] whereArgs = {String.valueOf(keyID)};
        String[] projection = {COLUMN_COMPANY_GUID, COLUMN_USER_GUID, COLUMN_KEY_ID, COLUMN_COMPANY_NAME};

        Cursor result = cr.query(CONTENT_URI, projection, where, whereArgs, null);
        if (result != null) {
            if (result.getCount() > 0) {
                result.moveToFirst();
                do {
                    // key_id is not unique, so several rows can match; each pass replaces
                    // organization, leaving the last row read as the result, whereas
                    // retrieveAllCompanyInfoByKeyID returns all of them.
                    organization = new Organization();
                    organization.setCompanyGUID(result.getString(result.getColumnIndex(COLUMN_COMPANY_GUID)));
                    organization.setUserGUID(result.getString(result.getColumnIndex(COLUMN_USER_GUID))); //user's guid
                    organization.setKeyId(result.getString(result.getColumnIndex(COLUMN_KEY_ID)));
                    organization.setCompanyName(result.getString(result.getColumnIndex(COLUMN_COMPANY_NAME))); //user's company name


                } while(result.moveToNext());
            }
            result.close();
        }

        return organization;
    }

    // Get all the name of company
    public static ArrayList<String> retrieveAllCompanyName(Context context) {
        ContentResolver cr = context.getContentResolver();
        ArrayList<String> companyNameList = new ArrayList<String>();

        // All four columns are requested, although only company_name is read from each row.
        String[] projection = {COLUMN_COMPANY_GUID, COLUMN_USER_GUID, COLUMN_KEY_ID, COLUMN_COMPANY_NAME};

        Cursor result = cr.query(CONTENT_URI, projection, null, null, null);
        if (result != null) {
            if (result.getCount() > 0) {
                result.moveToFirst();
                do {
                    companyNameList.add(result.getString(result.getColumnIndex(COLUMN_COMPANY_NAME)));
                } while(result.moveToNext());
            }
            result.close();
        }

        return companyNameList;
    }

    // Get all the info for company
    public static ArrayList<Organization> retrieveAllInfo(Context context) {
        ContentResolver cr = context.getContentResolver();
        ArrayList<Organization> organizationList = new ArrayList<Organization>();

        String[] projection = {COLUMN_COMPANY_GUID, COLUMN_USER_GUID, COLUMN_KEY_ID, COLUMN_COMPANY_NAME};

        // No selection is passed, so every organization row is returned whatever its key_id.
        Cursor result = cr.query(CONTENT_URI, projection, null, null, null);
        if (result != null) {
            if (result.getCount() > 0) {
                result.moveToFirst();
                do {
                    Organization organization = new Organization();
                    organization.setCompanyGUID(result.getString(result.getColumnIndex(COLUMN_COMPANY_GUID)));
                    organization.setUserGUID(result.getString(result.getColumnIndex(COLUMN_USER_GUID))); //user's guid
                    organization.setKeyId(result.getString(result.getColumnIndex(COLUMN_KEY_ID)));
                    organization.setCompanyName(result.getString(result.getColumnIndex(COLUMN_COMPANY_NAME))); //user's company name

                    organizationList.add(organization);
                } while(result.moveToNext());
            }
            result.close();
        }

        return organizationList;
    }

    public static long insertOrganization(Context context, String companyGUID,
                                          String keyID, String userGUID, String companyName) {

        ContentResolver cr = context.getContentResolver();
        // Unlike updateOrganization, this puts every argument as given, including nulls and empty
        // strings, so an insert can store NULL or an empty string in any column.
        ContentValues values = new ContentValues();
        values.put(COLUMN_COMPANY_GUID, companyGUID);
        values.put(COLUMN_KEY_ID, keyID);
        values.put(COLUMN_USER_GUID, userGUID);
        values.put(COLUMN_COMPANY_NAME, companyName);
        // The Uri returned by insert is discarded and the method returns the constant 0, so the
        // result does not show whether a row was stored.
        cr.insert(CONTENT_URI, values);

        return 0;
    }

    public static boolean updateOrganization(Context context, String companyGUID,
                                             String keyID, String userGUID, String companyName) {

        ContentResolver cr = context.getContentResolver();
        // Null or empty arguments are left out of the values, so those columns keep their
        // contents. For example, keyID "" and companyName "Sales" change only company_name; the
        // two GUIDs are rewritten with the same values they were matched on.
        ContentValues values = getContentValues(companyGUID, keyID, userGUID, companyName);
        // Rows are matched on both GUIDs, and the same arguments are written back, so this method
        // can change key_id and company_name but cannot move a row to another company or user.
        String where = COLUMN_COMPANY_GUID + " = ? AND " +
                COLUMN_USER_GUID + " = ?";
        String[] whereArgs = {String.valueOf(companyGUID), String.valueOf(userGUID)};
        int numRowsAffected = cr.update(CONTENT_URI, values, where, whereArgs);

        boolean rowUpdated = false;
        // update returns the number of affected rows; any positive count is reported as true, zero
        // as false.
        if (numRowsAffected > 0) rowUpdated = true;

        return rowUpdated;
    }

    /**
     * Deletes by the key_id column through BaseTable.deleteSpecificRecords and returns true
     * unconditionally, so a key with no rows still reports true.
     */
    public static boolean deleteOrganizationWithSessionGuid(Context context, String keyID) {
        DBHelper.getHelper(context).getWritableDatabase();

        BaseTable.deleteSpecificRecords(context, TABLE_NAME, COLUMN_KEY_ID, keyID);
        return true;
    }

    /**
     * Deletes by company_guid through BaseTable.deleteSpecificRecords; like the key-id delete, it
     * returns true whether or not any row matched.
     */
    public static boolean deleteOrganizationWithCompanyGuid(Context context, String companyGUID) {
        DBHelper.getHelper(context).getWritableDatabase();

        BaseTable.deleteSpecificRecords(context, TABLE_NAME, COLUMN_COMPANY_GUID, companyGUID);
        return true;
    }



    /**
     * Builds the partial value set for updates. Each argument is added only when it is non-null
     * and non-empty, so a call with all arguments empty yields an empty ContentValues.
     */
    private static ContentValues getContentValues(String companyGUID,
                                                  String keyID, String userGUID, String companyName) {

        ContentValues contentValues = new ContentValues();

        if (companyGUID != null && !companyGUID.isEmpty()) {
            contentValues.put(COLUMN_COMPANY_GUID, companyGUID);
        }
        if (keyID != null && !keyID.isEmpty()) {
            contentValues.put(COLUMN_KEY_ID, keyID);
        }
        if (userGUID != null && !userGUID.isEmpty()) {
            contentValues.put(COLUMN_USER_GUID, userGUID);
        }
        if (companyName != null && !companyName.isEmpty()) {
            contentValues.put(COLUMN_COMPANY_NAME, companyName);
        }
        return contentValues;
    }

}
