/*
 * Keeps enrolled fingerprints for each company and user in fingerprint_table, reaching it through
 * DBProvider's CONTENT_URI rather than opening the database directly. DBHelper runs the CREATE
 * statement defined here both on a fresh install and on upgrade. DBProvider's switches use the
 * match code and content type defined here for this table. updateFingerprint acts as an upsert: it
 * updates the rows keyed by company GUID, user GUID and finger index, and inserts a new row when
 * none matched.
 */
package com.quavorio.newkiosk.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.quavorio.newkiosk.dataObjectModel.Fingerprint;

import java.util.ArrayList;
import java.util.List;

public class FingerprintTable extends BaseTable {

    public static final String TABLE_NAME = "fingerprint_table";

    public static final String COLUMN_COMPANY_GUID = "company_guid";
    public static final String COLUMN_USER_GUID = "user_guid";
    public static final String COLUMN_FINGERPRINT_GUID = "fingerprint_guid";
    public static final String COLUMN_FINGERPRINT_INDEX = "fingerprint_index";
    public static final String COLUMN_FINGERPRINT = "fingerprint";
    public static final String COLUMN_FINGERPRINT_BIOID = "fingerprint_bioid";

    /**
     * fingerprint_index is declared TEXT, so the int written by getContentValues is stored as text
     * and read back with getInt.
     */
    public static final String CREATE_FINGERPRINT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "+
            COLUMN_COMPANY_GUID + " TEXT, " + COLUMN_USER_GUID + " TEXT, " + COLUMN_FINGERPRINT_GUID + " TEXT, " +
            COLUMN_FINGERPRINT + " TEXT, " + COLUMN_FINGERPRINT_BIOID + " TEXT, " + COLUMN_FINGERPRINT_INDEX + " TEXT); ";


    /**
     * Returned by DBProvider.getType, following the same vnd.android.cursor.dir pattern as the
     * other tables.
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.quavorio.newkiosk.database.DBProvider." + TABLE_NAME;
    public static final int FINGERPRINT_TABLE = 5;
    public static final Uri CONTENT_URI = Uri.parse("content://" + DBProvider.AUTHORITY + "/" + TABLE_NAME);

    public static List<Integer> retrieveFingerprintIndexListByUserGUID(Context context, String companyGUID, String userGUID){
        List<Integer> existingIndexList = new ArrayList<>();
        String[] projection = new String[]{COLUMN_FINGERPRINT_INDEX};
        ContentResolver contentResolver = context.getContentResolver();


        String selection = COLUMN_COMPANY_GUID + " = ? AND " + COLUMN_USER_GUID + " = ?";
        // String.valueOf turns a null GUID into the text null, so a null argument matches rows
        // whose column holds that text, not rows holding SQL NULL.
        String[] selectionArgs = new String[]{String.valueOf(companyGUID), String.valueOf(userGUID)};

        Cursor cursor = contentResolver.query(CONTENT_URI, projection, selection, selectionArgs, COLUMN_FINGERPRINT_INDEX + " ASC ");

        // A null cursor or one with no rows leaves the list empty; the column index is always
        // found because the column is in the projection.
        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();

            do{
                existingIndexList.add(cursor.getInt(cursor.getColumnIndex(COLUMN_FINGERPRINT_INDEX)));
            }while (cursor.moveToNext());
        }
        if(cursor != null)
            cursor.close();

        return existingIndexList;
    }

    public static List<Fingerprint> retrieveAllFingerprintList(Context context, String companyGUID){
        ContentResolver contentResolver = context.getContentResolver();
        List<Fingerprint> fingerprintList = new ArrayList<>();

        String selection = COLUMN_COMPANY_GUID + " = ?";
        String[] selectionArgs = new String[]{String.valueOf(companyGUID)};
        // Only user GUID, finger data and index are read, so each Fingerprint built below has no
        // company GUID, fingerprint GUID or bio id set by this method.
        String[] projection = new String[]{COLUMN_USER_GUID, COLUMN_FINGERPRINT, COLUMN_FINGERPRINT_INDEX};
        Cursor cursor = contentResolver.query(CONTENT_URI, projection, selection, selectionArgs, null);

        if(cursor != null && cursor.getCount() > 0){
            cursor.moveToFirst();

            do{
                Fingerprint fingerprint = new Fingerprint();
                fingerprint.setUserGUID(cursor.getString(cursor.getColumnIndex(COLUMN_USER_GUID)));
                fingerprint.setFinger(cursor.getString(cursor.getColumnIndex(COLUMN_FINGERPRINT)));
                fingerprint.setIndex(cursor.getInt(cursor.getColumnIndex(COLUMN_FINGERPRINT_INDEX)));
                fingerprintList.add(fingerprint);
            }while (cursor.moveToNext());
        }
        if(cursor != null)
            cursor.close();

        return fingerprintList;
    }


    /**
     * Reads the fingerprint GUID of the first row matching the fingerprint's company, user and
     * index; returns an empty string when nothing matches, and null when the matching row stores
     * NULL in that column.
     */
    public static String retrieveFingerprintGUID(Context context, Fingerprint fingerprint){
        ContentResolver contentResolver = context.getContentResolver();
        String fingerprintGUID = "";

        String selection = COLUMN_COMPANY_GUID + " = ? AND "
                            + COLUMN_USER_GUID + " = ? AND "
                            + COLUMN_FINGERPRINT_INDEX + " = ?";
        String[] selectionArgs = new String[]{String.valueOf(fingerprint.getCompanyGUID()),
                String.valueOf(fingerprint.getUserGUID()), String.valueOf(fingerprint.getIndex())};

        String[] projection = new String[]{COLUMN_FINGERPRINT_GUID};
        Cursor cursor = contentResolver.query(CONTENT_URI, projection, selection, selectionArgs, null);

        if(cursor != null){
            if(cursor.moveToFirst()){
                fingerprintGUID = cursor.getString(cursor.getColumnIndex(COLUMN_FINGERPRINT_GUID));
            }
            cursor.close();
        }

        return fingerprintGUID;
    }

    /**
     * Signals success with an empty string and failure with null, following DBProvider.insert,
     * which returns a URI only for a positive row id.
     */
    public static String insertFingerprint(Context context, Fingerprint fingerprint){
        ContentResolver contentResolver = context.getContentResolver();

        ContentValues contentValues = getContentValues(fingerprint);
        Uri uri = contentResolver.insert(CONTENT_URI, contentValues);

        if(uri != null){
            return "";
        }else{
            return null;
        }
    }

    /**
     * Example: if the user already has a row at index 3, the update changes it and reads back the
     * fingerprint GUID just written from the object. If no row matches, a new row is inserted and
     * the result is insertFingerprint's empty string or null. All matching rows are updated, but
     * only the first one's GUID is returned.
     */
    public static String updateFingerprint(Context context, Fingerprint fingerprint){
        ContentResolver contentResolver = context.getContentResolver();

        ContentValues contentValues = getContentValues(fingerprint);
        String selection = COLUMN_COMPANY_GUID + " = ? AND "
                + COLUMN_USER_GUID + " = ? AND "
                + COLUMN_FINGERPRINT_INDEX + " = ?";
        String[] selectionArgs = new String[]{String.valueOf(fingerprint.getCompanyGUID()),
                String.valueOf(fingerprint.getUserGUID()), String.valueOf(fingerprint.getIndex())};

        if(contentResolver.update(CONTENT_URI, contentValues, selection, selectionArgs) > 0){
            return FingerprintTable.retrieveFingerprintGUID(context, fingerprint);
        }else{
            return FingerprintTable.insertFingerprint(context, fingerprint);
        }
    }

    /**
     * Puts all six data columns, so an update overwrites every field, and a null getter value is
     * written as SQL NULL.
     */
    private static ContentValues getContentValues(Fingerprint fingerprint){
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_COMPANY_GUID, fingerprint.getCompanyGUID());
        contentValues.put(COLUMN_USER_GUID, fingerprint.getUserGUID());
        contentValues.put(COLUMN_FINGERPRINT_GUID, fingerprint.getFingerprintGUID());
        contentValues.put(COLUMN_FINGERPRINT_BIOID, fingerprint.getBioId());
        contentValues.put(COLUMN_FINGERPRINT, fingerprint.getFinger());
        contentValues.put(COLUMN_FINGERPRINT_INDEX, fingerprint.getIndex());

        return contentValues;
    }

    public static void deleteAllFingerprints(Context context){
        deleteAllRecords(context, TABLE_NAME);
    }
}
