/*
 * Keeps one latest clock action per user, in a table read and written through the content provider
 * at CONTENT_URI. ClockInOutTable.insertClockInOut feeds it after each stored clock record.
 * updateClockInOutLastAction overwrites a user's row only when the new timestamp sorts after the
 * stored one, and inserts a row when the user has none at all. Rows map to and from
 * ClockInOutLastAction objects through the two private helpers, which read and write the same six
 * columns.
 */
package com.quavorio.newkiosk.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.quavorio.newkiosk.dataObjectModel.ClockInOutLastAction;

public class ClockInOutLastActionTable extends BaseTable {
    public static final String TABLE_NAME = "clockinout_last_action_table";
    public static final String COLUMN_COMPANY_GUID = "company_guid";
    public static final String COLUMN_USER_GUID = "user_guid";
    public static final String COLUMN_TRANSACTION_ID = "transaction_id";
    public static final String COLUMN_SERVER_TIME = "server_time";
    public static final String COLUMN_TIME_STAMP = "timestamp";
    public static final String COLUMN_OPERATION_TYPE = "operation_type";

    /**
     * user_guid is UNIQUE, so each user has at most one row across all companies.
     */
    public static final String CREATE_CLOCKINOUT_LAST_ACTIOIN_TABLE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + " " + "("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "

            + COLUMN_COMPANY_GUID + " TEXT, "
            + COLUMN_USER_GUID + " TEXT UNIQUE, "
            + COLUMN_TRANSACTION_ID + " TEXT, "
            + COLUMN_SERVER_TIME + " TEXT, "
            + COLUMN_TIME_STAMP + " TEXT, "
            + COLUMN_OPERATION_TYPE + " INTEGER); ";

    /**
     * MIME type and URI under which the provider serves this table.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.quavorio.newkiosk." +
            "database.DBProvider." + TABLE_NAME;
    public static final Uri CONTENT_URI = Uri.parse("content://com.quavorio.newkiosk.database.DBProvider/" + TABLE_NAME);
    /**
     * Integer code for this table, distinct from ClockInOutTable's 3.
     */
    public static final int CLOCKINOUT_LAST_ACTION_TABLE = 4;

    /**
     * Returns the stored row for the company and user, or null when none matches or the query
     * gives no cursor. The loop keeps the last row read, which with the unique user_guid is the
     * only one.
     */
    public static ClockInOutLastAction getClockInOutLastAction(Context context, String company_guid, String user_guid){
        ContentResolver contentResolver = context.getContentResolver();
        ClockInOutLastAction clockInOutLastAction = null;
        String selection = COLUMN_COMPANY_GUID + " = ? AND "
                + COLUMN_USER_GUID + " = ?" ;
        // String.valueOf turns a null GUID into the text null, which then matches no real row.
        String[] selectionArgs = new String[]{String.valueOf(company_guid), String.valueOf(user_guid)};

        final String[] projection = new String[]{
                COLUMN_COMPANY_GUID,
                COLUMN_USER_GUID,
                COLUMN_TRANSACTION_ID,
                COLUMN_SERVER_TIME,
                COLUMN_TIME_STAMP,
                COLUMN_OPERATION_TYPE
        };

        // Execute the query.
        Cursor cursor = contentResolver.query(
                CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null);

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                clockInOutLastAction = getClockInOutLastAction(cursor);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        return clockInOutLastAction;
    }

    /**
     * Inserts a row built from all six fields and returns the new row id parsed from the returned
     * URI's last segment, or -1 when the provider returns no URI.
     */
    public static int insertClockInOutLastAction(Context context, ClockInOutLastAction clockInOutLastAction) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = getContentValues(clockInOutLastAction);

        Uri uri = contentResolver.insert(CONTENT_URI, contentValues);
        if (uri != null)
            return Integer.valueOf(uri.getLastPathSegment());
        return -1;
    }

    /**
     * Acts as an upsert: it updates only when company and user match and the stored timestamp is
     * smaller than the new one, compared as TEXT. Example: stored T5 and new T7 updates the row
     * and returns true; new T3 updates nothing, finds the user's row and returns false, leaving T5
     * in place.
     */
    public static boolean updateClockInOutLastAction(Context context, ClockInOutLastAction clockInOutLastAction) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = getContentValues(clockInOutLastAction);

        String selection = COLUMN_COMPANY_GUID + " = ? AND "
                + COLUMN_USER_GUID + " = ? AND "
                + COLUMN_TIME_STAMP + " < ?";
        String[] selectionArgs = new String[]{
                String.valueOf(clockInOutLastAction.getCompanyid()),
                String.valueOf(clockInOutLastAction.getUserid()),
                String.valueOf(clockInOutLastAction.getTimestamp())
        };

        int rowUpdated = contentResolver.update(CONTENT_URI, contentValues, selection, selectionArgs);

        // The existence check matches user_guid alone, so a row for this user under another
        // company also blocks the insert and gives false.
        if (rowUpdated <= 0) {
             if(!BaseTable.checkIsDataExitsInTable(context, ClockInOutLastActionTable.TABLE_NAME, ClockInOutLastActionTable.COLUMN_USER_GUID, clockInOutLastAction.getUserid())){
                 // Only reached when the user has no row at all; the result is true when the
                 // insert produced a positive id.
                 return insertClockInOutLastAction(context, clockInOutLastAction) > 0 ? true : false;
             }else{
                 return false;
             }
        }

        return rowUpdated > 0 ? true : false;
    }




    /**
     * Maps the current cursor row; the caller's projection must include all six columns, as it
     * does in the query above.
     */
    private static ClockInOutLastAction getClockInOutLastAction(Cursor cursor) {
        ClockInOutLastAction clockInOutLastAction = new ClockInOutLastAction();

        clockInOutLastAction.setCompanyid(cursor.getString(cursor.getColumnIndex(COLUMN_COMPANY_GUID)));
        clockInOutLastAction.setUserid(cursor.getString(cursor.getColumnIndex(COLUMN_USER_GUID)));
        clockInOutLastAction.setTimestamp(cursor.getString(cursor.getColumnIndex(COLUMN_TIME_STAMP)));
        clockInOutLastAction.setOperationtype(cursor.getInt(cursor.getColumnIndex(COLUMN_OPERATION_TYPE)));
        clockInOutLastAction.setServertime(cursor.getString(cursor.getColumnIndex(COLUMN_SERVER_TIME)));
        clockInOutLastAction.setTransactionid(cursor.getString(cursor.getColumnIndex(COLUMN_TRANSACTION_ID)));

        return clockInOutLastAction;
    }


    /**
     * All six columns are put even when a field is null, so an update writes NULL over a stored
     * server time or transaction id when the object does not carry them.
     */
    private static ContentValues getContentValues(ClockInOutLastAction clockInOutLastAction) {
        ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMN_COMPANY_GUID, clockInOutLastAction.getCompanyid());
        contentValues.put(COLUMN_USER_GUID, clockInOutLastAction.getUserid());
        contentValues.put(COLUMN_TIME_STAMP, clockInOutLastAction.getTimestamp());
        contentValues.put(COLUMN_OPERATION_TYPE, clockInOutLastAction.getOperationtype());
        contentValues.put(COLUMN_SERVER_TIME, clockInOutLastAction.getServertime());
        contentValues.put(COLUMN_TRANSACTION_ID, clockInOutLastAction.getTransactionid());

        return contentValues;
    }
}
