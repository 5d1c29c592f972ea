/*
 * Creates and migrates the kiosk's SQLite database of six tables: staff, projects, clock-in/out
 * records, each user's last clock action, fingerprints and organizations. Android calls onCreate
 * on a fresh install and onUpgrade when the stored version is below DATABASE_VERSION. The upgrade
 * path brings the stored version to the current schema with ALTER TABLE and CREATE TABLE IF NOT
 * EXISTS. getHelper hands out one lazily built shared instance, while DBProvider constructs its
 * own.
 */
package com.quavorio.newkiosk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "newkiosk.db";
    /**
     * Raising this number makes Android call onUpgrade on the next open; onCreate already builds
     * the full version 5 schema, so a fresh install never runs the upgrade steps.
     */
    private static final int DATABASE_VERSION = 5;
    private static DBHelper dbHelper = null;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS staff_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, company_guid TEXT, username TEXT, user_guid TEXT UNIQUE, designation TEXT, image_url TEXT, pin TEXT, project_list TEXT); ");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS project_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, company_guid TEXT, project_guid TEXT UNIQUE, project_code TEXT, description TEXT); ");
        // transaction_id is part of the fresh schema here; older databases receive it through
        // addTransactionIdColumnToClockInOutTable instead.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS clock_in_out_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, company_guid TEXT, user_guid TEXT, project_guid TEXT, image_guid TEXT, image_name TEXT, timestamp TEXT, location_x TEXT, location_y TEXT, remarks TEXT, operation_type INTEGER, device_serial_number TEXT, upload_required TEXT, transaction_id TEXT);");
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS clockinout_last_action_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, company_guid TEXT, user_guid TEXT UNIQUE, transaction_id TEXT, server_time TEXT, timestamp TEXT, operation_type INTEGER); ");
        sqLiteDatabase.execSQL(FingerprintTable.CREATE_FINGERPRINT_TABLE);
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS organization_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, company_guid TEXT UNIQUE, user_guid TEXT UNIQUE, company_name TEXT UNIQUE, key_id TEXT); ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        // Each case starts from one stored version and applies the steps that version lacks; case
        // 1 does not fall through, so it repeats case 2's steps itself. ALTER TABLE ADD COLUMN
        // fails if the column already exists, so those calls may run only for versions created
        // before the column was added, while repeated CREATE TABLE IF NOT EXISTS statements are
        // harmless. Example: from version 2, the fingerprint table is created and
        // clock_in_out_table gains transaction_id, but clockinout_last_action_table is left as it
        // is.
        switch (oldVersion) {
            case 1:
                addedColumnsToClockInOutLastActionTable(sqLiteDatabase);
                sqLiteDatabase.execSQL(FingerprintTable.CREATE_FINGERPRINT_TABLE);
                addTransactionIdColumnToClockInOutTable(sqLiteDatabase);
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS organization_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, company_guid TEXT UNIQUE, user_guid TEXT UNIQUE, company_name TEXT UNIQUE, key_id TEXT); ");
                break;
            case 2:
                sqLiteDatabase.execSQL(FingerprintTable.CREATE_FINGERPRINT_TABLE);
                addTransactionIdColumnToClockInOutTable(sqLiteDatabase);
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS organization_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, company_guid TEXT UNIQUE, user_guid TEXT UNIQUE, company_name TEXT UNIQUE, key_id TEXT); ");
                break;
            case 3:
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS organization_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, company_guid TEXT UNIQUE, user_guid TEXT UNIQUE, company_name TEXT UNIQUE, key_id TEXT); ");
            // Version 3 falls through to here and version 4 starts here; both leave the switch and
            // reach the organization_table statement below, while an unlisted version returns with
            // nothing done.
            case 4:
                break;
            default:
                return;
        }

        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS organization_table (_id INTEGER PRIMARY KEY AUTOINCREMENT, company_guid TEXT UNIQUE, user_guid TEXT UNIQUE, company_name TEXT UNIQUE, key_id TEXT); ");
    }

    /**
     * Synchronized so that two threads cannot each build an instance; only the first call's
     * context is used to build it, and later contexts are ignored.
     */
    synchronized public static DBHelper getHelper(Context context) {
        if (dbHelper == null) {
            dbHelper = new DBHelper(context);
        }
        return dbHelper;
    }

    private void addedColumnsToClockInOutLastActionTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("ALTER TABLE clockinout_last_action_table ADD COLUMN transaction_id TEXT DEFAULT NULL");
        sqLiteDatabase.execSQL("ALTER TABLE clockinout_last_action_table ADD COLUMN server_time TEXT DEFAULT NULL");
    }

    private void addTransactionIdColumnToClockInOutTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("ALTER TABLE clock_in_out_table ADD COLUMN transaction_id TEXT DEFAULT NULL");
    }
}
