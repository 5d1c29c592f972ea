/*
 * Serves the kiosk database to the rest of the app as a ContentProvider, with one content URI per
 * table under AUTHORITY. The static UriMatcher turns a URI path into a table's match code. query,
 * insert, update, delete and getType each switch on that code to pick the table, so a path not
 * registered in the static block ends in IllegalArgumentException. Writes that change rows notify
 * the ContentResolver, and cursors from query are registered on their URI, so open cursors can
 * learn of later changes.
 */
package com.quavorio.newkiosk.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class DBProvider extends ContentProvider {
    public static final String AUTHORITY = "com.quavorio.newkiosk.database.DBProvider";
    /**
     * NO_MATCH is the code returned for the root and for any unregistered path, and none of the
     * switches handle it.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Each table class owns its match code. No two tables may share one, and every switch
        // below must handle every code.
        uriMatcher.addURI(AUTHORITY, "staff_table", StaffTable.STAFF_TABLE);
        uriMatcher.addURI(AUTHORITY, "project_table", ProjectTable.PROJECT_TABLE);
        uriMatcher.addURI(AUTHORITY, "clock_in_out_table", ClockInOutTable.CLOCK_IN_OUT_TABLE);
        uriMatcher.addURI(AUTHORITY, "clockinout_last_action_table", ClockInOutLastActionTable.CLOCKINOUT_LAST_ACTION_TABLE);
        uriMatcher.addURI(AUTHORITY, FingerprintTable.TABLE_NAME, FingerprintTable.FINGERPRINT_TABLE);
        uriMatcher.addURI(AUTHORITY, "organization_table", OrganizationTable.ORGANIZATION_TABLE);
    }

    /**
     * Built once in onCreate and used by every operation; SQLiteOpenHelper opens, creates or
     * upgrades the database file only on the first getReadableDatabase or getWritableDatabase
     * call, not at construction.
     */
    private DBHelper dbHelper;


    @Override
    public boolean onCreate() {

        dbHelper = new DBHelper(getContext());
        // Returning true reports the provider as loaded; a failure to open the database shows up
        // later, on the first query or write.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder sqLiteQueryBuilder = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case StaffTable.STAFF_TABLE:
                sqLiteQueryBuilder.setTables("staff_table");
                break;
            case ProjectTable.PROJECT_TABLE:
                sqLiteQueryBuilder.setTables("project_table");
                break;
            case ClockInOutTable.CLOCK_IN_OUT_TABLE:
                sqLiteQueryBuilder.setTables("clock_in_out_table");
                break;
            case OrganizationTable.ORGANIZATION_TABLE:
                sqLiteQueryBuilder.setTables("organization_table");
                break;
            case ClockInOutLastActionTable.CLOCKINOUT_LAST_ACTION_TABLE:
                sqLiteQueryBuilder.setTables("clockinout_last_action_table");
                break;
            case FingerprintTable.FINGERPRINT_TABLE:
                sqLiteQueryBuilder.setTables(FingerprintTable.TABLE_NAME);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Group-by and having are passed as null, so the caller's selection is the only filter;
        // selectionArgs are bound to its ? placeholders rather than pasted into the SQL.
        Cursor cursor = sqLiteQueryBuilder.query(sqLiteDatabase, projection, selection, selectionArgs, null, null, sortOrder);
        // Registers the cursor on the table URI; update and delete notify on this same URI, and
        // insert notifies on a row URI built from it.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {

        // Every table maps to a vnd.android.cursor.dir type because only whole-table paths are
        // registered; there is no single-row path, so no item type is returned.
        switch (uriMatcher.match(uri)) {
            case StaffTable.STAFF_TABLE:
                return "vnd.android.cursor.dir/vnd.com.quavorio.newkiosk.database.DBProvider.staff_table";
            case ProjectTable.PROJECT_TABLE:
                return "vnd.android.cursor.dir/vnd.com.quavorio.newkiosk.database.DBProvider.project_table";
            case ClockInOutTable.CLOCK_IN_OUT_TABLE:
                return "vnd.android.cursor.dir/vnd.com.quavorio.newkiosk.database.DBProvider.clock_in_out_table";
            case ClockInOutLastActionTable.CLOCKINOUT_LAST_ACTION_TABLE:
                return "vnd.android.cursor.dir/vnd.com.quavorio.newkiosk.database.DBProvider.clockinout_last_action_table";
            case FingerprintTable.FINGERPRINT_TABLE:
                return FingerprintTable.CONTENT_TYPE;
            case OrganizationTable.ORGANIZATION_TABLE:
                return "vnd.android.cursor.dir/vnd.com.quavorio.newkiosk.database.DBProvider.organization_table";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 instead of throwing when a row is rejected, for example
        // a staff_table row whose user_guid already exists under the UNIQUE constraint.
        long id = -1;

        switch (uriMatcher.match(uri)) {
            case StaffTable.STAFF_TABLE:
                // With a null nullColumnHack, an empty ContentValues cannot be inserted and also
                // yields -1.
                id = sqLiteDatabase.insert("staff_table", null, values);
                break;
            case ProjectTable.PROJECT_TABLE:
                id = sqLiteDatabase.insert("project_table", null, values);
                break;
            case ClockInOutTable.CLOCK_IN_OUT_TABLE:
                id = sqLiteDatabase.insert("clock_in_out_table", null, values);
                break;
            case ClockInOutLastActionTable.CLOCKINOUT_LAST_ACTION_TABLE:
                id = sqLiteDatabase.insert("clockinout_last_action_table", null, values);
                break;
            case FingerprintTable.FINGERPRINT_TABLE:
                id = sqLiteDatabase.insert(FingerprintTable.TABLE_NAME, null, values);
                break;
            case OrganizationTable.ORGANIZATION_TABLE:
                id = sqLiteDatabase.insert("organization_table", null, values);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // AUTOINCREMENT row ids start at 1, so a positive id means a stored row; on failure
        // nothing is notified and the caller gets null, which FingerprintTable.insertFingerprint
        // passes on as its own null result.
        if (id > 0) {
            //build the new Uri which the id connected to it
            Uri newUri = ContentUris.withAppendedId(uri, id);
            //notify all observers for any changes on this specified uri
            getContext().getContentResolver().notifyChange(newUri, null);
            return newUri;
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        int count;

        switch (uriMatcher.match(uri)) {
            case StaffTable.STAFF_TABLE:
                // A null selection deletes every row of the table; the selection args fill its ?
                // placeholders in order.
                count = sqLiteDatabase.delete("staff_table", selection, selectionArgs);
                break;
            case ProjectTable.PROJECT_TABLE:
                count = sqLiteDatabase.delete("project_table", selection, selectionArgs);
                break;
            case ClockInOutTable.CLOCK_IN_OUT_TABLE:
                count = sqLiteDatabase.delete("clock_in_out_table", selection, selectionArgs);
                break;
            case ClockInOutLastActionTable.CLOCKINOUT_LAST_ACTION_TABLE:
                count = sqLiteDatabase.delete("clockinout_last_action_table", selection, selectionArgs);
                break;
            case FingerprintTable.FINGERPRINT_TABLE:
                count = sqLiteDatabase.delete(FingerprintTable.TABLE_NAME, selection, selectionArgs);
                break;
            case OrganizationTable.ORGANIZATION_TABLE:
                count = sqLiteDatabase.delete("organization_table", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers are told only when rows were removed, and on the table URI itself, since
        // several rows may go at once.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {

        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        int count;

        switch (uriMatcher.match(uri)) {
            case StaffTable.STAFF_TABLE:
                // Only the columns present in values are changed; rows outside the selection keep
                // their data, and a null selection updates every row.
                count = sqLiteDatabase.update("staff_table", values, selection, selectionArgs);
                break;
            case ProjectTable.PROJECT_TABLE:
                count = sqLiteDatabase.update("project_table", values, selection, selectionArgs);
                break;
            case ClockInOutTable.CLOCK_IN_OUT_TABLE:
                count = sqLiteDatabase.update("clock_in_out_table", values, selection, selectionArgs);
                break;
            case ClockInOutLastActionTable.CLOCKINOUT_LAST_ACTION_TABLE:
                count = sqLiteDatabase.update("clockinout_last_action_table", values, selection, selectionArgs);
                break;
            case FingerprintTable.FINGERPRINT_TABLE:
                count = sqLiteDatabase.update(FingerprintTable.TABLE_NAME, values, selection, selectionArgs);
                break;
            case OrganizationTable.ORGANIZATION_TABLE:
                count = sqLiteDatabase.update("organization_table", values, selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // FingerprintTable.updateFingerprint tests the returned count to choose between reading
        // back the GUID and inserting a new row.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
