/*
 * Stores each clock-in or clock-out record through the content provider at CONTENT_URI and serves
 * three readers: a sectioned list for the timesheet screen, and two lists of rows still flagged
 * for upload, built as ClockInOut or ClockInOutNew. Every insert first purges old uploaded rows
 * together with their image files, then records the action in ClockInOutLastActionTable. After
 * upload, callers write a row back by _id through one of the update methods. The content-values
 * builders skip empty fields, so an update only touches the columns the object actually sets.
 */
package com.quavorio.newkiosk.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.quavorio.newkiosk.Utility.Image.ImageUtil;
import com.quavorio.newkiosk.Utility.UI.Utilities;
import com.quavorio.newkiosk.dataObjectModel.ClockInOut;
import com.quavorio.newkiosk.dataObjectModel.ClockInOutLastAction;
import com.quavorio.newkiosk.dataObjectModel.ClockInOutNew;
import com.quavorio.newkiosk.dataObjectModel.TimeSheetRecyclerDataType;
import com.quavorio.newkiosk.etimeclock.model.TimeSheetRecyclerObj;

import java.util.ArrayList;
import java.util.List;

public class ClockInOutTable extends BaseTable {
    /**
     * These column constants are also read by BaseTable.getTimeSheetObjectFromCursor, so renaming
     * one changes both places.
     */
    public static final String TABLE_NAME = "clock_in_out_table";
    public static final String COLUMN_COMPANY_GUID = "company_guid";
    public static final String COLUMN_USER_GUID = "user_guid";
    public static final String COLUMN_PROJECT_GUID = "project_guid";
    public static final String COLUMN_IMAGE_GUID = "image_guid";
    public static final String COLUMN_IMAGE_NAME = "image_name";
    public static final String COLUMN_TIME_STAMP = "timestamp";
    public static final String COLUMN_LOCATION_X = "location_x";
    public static final String COLUMN_LOCATION_Y = "location_y";
    public static final String COLUMN_REMARKS = "remarks";
    public static final String COLUMN_OPERATION_TYPE = "operation_type";
    public static final String COLUMN_DEVICE_SERIAL_NUMBER = "device_serial_number";
    public static final String COLUMN_UPLOAD_REQUIRED = "upload_required";
    public static final String COLUMN_TRANSACTION_ID = "transaction_id";

    /**
     * Every column except _id and operation_type is TEXT, so upload_required is held as text and
     * the queries below compare it with '1' and '0'; timestamps likewise compare as strings.
     */
    public static final String CREATE_CLOCK_IN_OUT_TABLE = "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + " " + "("
            + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "

            + COLUMN_COMPANY_GUID + " TEXT, "
            + COLUMN_USER_GUID + " TEXT, "
            + COLUMN_PROJECT_GUID + " TEXT, "
            + COLUMN_IMAGE_GUID + " TEXT, "
            + COLUMN_IMAGE_NAME + " TEXT, "
            + COLUMN_TIME_STAMP + " TEXT, "
            + COLUMN_LOCATION_X + " TEXT, "
            + COLUMN_LOCATION_Y + " TEXT, "
            + COLUMN_REMARKS + " TEXT, "
            + COLUMN_OPERATION_TYPE + " INTEGER, "
            + COLUMN_DEVICE_SERIAL_NUMBER + " TEXT, "
            + COLUMN_UPLOAD_REQUIRED + " TEXT, "
            + COLUMN_TRANSACTION_ID + " TEXT);";

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.quavorio.newkiosk." +
            "database.DBProvider." + TABLE_NAME;
    public static final Uri CONTENT_URI = Uri.parse("content://com.quavorio.newkiosk.database.DBProvider/" + TABLE_NAME);
    /**
     * Integer code for this table, distinct from ClockInOutLastActionTable's 4.
     */
    public static final int CLOCK_IN_OUT_TABLE = 3;

    /**
     * Builds the flat list for the timesheet screen, newest first. Each month gets a DATE item,
     * then a HEADER item, then one DATA item per record. Example: records in months A, A, B give DATE A,
     * HEADER, DATA, DATA, DATE B, HEADER, DATA.
     */
    public static List<TimeSheetRecyclerObj> getTimeSheetDataList(Context context, String company_guid) {
        ContentResolver contentResolver = context.getContentResolver();
        List<TimeSheetRecyclerObj> clockInOutList = new ArrayList<>();

        Utilities.get30DaysBackDateAndTodayDate();
        // Only the company filters rows, so every stored record for that company is listed
        // whatever its upload state.
        String selection = COLUMN_COMPANY_GUID + " = ?";
        String[] selectionArgs = new String[]{String.valueOf(company_guid)};
        String date = "";

        // The projection must hold every column getTimeSheetObjectFromCursor reads; remarks, image
        // name and location go through getColumnIndexOrThrow, so dropping one throws.
        final String[] projection = new String[]{
                COLUMN_TIME_STAMP,
                COLUMN_REMARKS,
                COLUMN_UPLOAD_REQUIRED,
                COLUMN_PROJECT_GUID,
                COLUMN_USER_GUID,
                COLUMN_OPERATION_TYPE,
                COLUMN_IMAGE_NAME,
                COLUMN_LOCATION_X,
                COLUMN_LOCATION_Y
        };

        // Execute the query.
        Cursor cursor = contentResolver.query(
                CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                COLUMN_TIME_STAMP + " DESC ");


        // Sorting by timestamp DESC keeps each month's records together, which the section check
        // relies on. date starts empty, so the first row always opens a section.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String datestring = cursor.getString(cursor.getColumnIndex(ClockInOutTable.COLUMN_TIME_STAMP));
                // Start a new date section whenever the formatted month changes
                if(!date.equals(Utilities.getFormatedTimeSheetHeaderDateString(datestring))){
                    // date keeps the current section label so the next row can be compared with
                    // it; the HEADER item carries an empty label and no data.
                    date = Utilities.getFormatedTimeSheetHeaderDateString(datestring);
                    clockInOutList.add(new TimeSheetRecyclerObj( date, TimeSheetRecyclerDataType.DATE.getType(), null));
                    clockInOutList.add(new TimeSheetRecyclerObj( "", TimeSheetRecyclerDataType.HEADER.getType(), null));
                }

                // Each DATA item triggers a staff lookup and, when a project GUID is set, a
                // project lookup, so the work grows with the number of rows.
                clockInOutList.add(new TimeSheetRecyclerObj("",  TimeSheetRecyclerDataType.DATA.getType(), getTimeSheetObjectFromCursor(context, cursor, datestring, company_guid)));
            } while (cursor.moveToNext());
        }
        cursor.close();

        return clockInOutList;
    }

    /**
     * Returns the company's rows whose upload_required is '1', in the provider's default order, as
     * ClockInOut objects; the list is empty when none match. company_guid is bound, while the flag
     * is written into the SQL as a quoted literal.
     */
    public static List<ClockInOut> getUploadRequiredClockInOutList(Context context, String company_guid) {
        ContentResolver contentResolver = context.getContentResolver();
        List<ClockInOut> clockInOutList = new ArrayList<>();

        String selection = COLUMN_COMPANY_GUID + " = ? AND "
                + COLUMN_UPLOAD_REQUIRED + " = '" + 1 + "'";
        String[] selectionArgs = new String[]{String.valueOf(company_guid)};

        // company_guid is in the projection but getClockInOut does not copy it, and transaction_id
        // is not selected at all, so returned objects leave both unset; when left null they are
        // skipped on write-back and keep their stored values.
        final String[] projection = new String[]{
                _ID,
                COLUMN_COMPANY_GUID,
                COLUMN_USER_GUID,
                COLUMN_PROJECT_GUID,
                COLUMN_IMAGE_GUID,
                COLUMN_IMAGE_NAME,
                COLUMN_TIME_STAMP,
                COLUMN_LOCATION_X,
                COLUMN_LOCATION_Y,
                COLUMN_REMARKS,
                COLUMN_OPERATION_TYPE,
                COLUMN_DEVICE_SERIAL_NUMBER,
                COLUMN_UPLOAD_REQUIRED
        };

        // Execute the query.
        Cursor cursor = contentResolver.query(
                CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null);

        // The count check keeps an empty cursor from being read; moveToFirst with the do-while
        // then visits each row once.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                clockInOutList.add(getClockInOut(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return clockInOutList;
    }

    /**
     * Same query as getUploadRequiredClockInOutList, mapped to ClockInOutNew objects that
     * updateClockInOutNew can write back by their own _id.
     */
    public static List<ClockInOutNew> getUploadRequiredClockInOutListNew(Context context, String company_guid) {
        ContentResolver contentResolver = context.getContentResolver();
        List<ClockInOutNew> clockInOutList = new ArrayList<>();

        String selection = COLUMN_COMPANY_GUID + " = ? AND "
                + COLUMN_UPLOAD_REQUIRED + " = '" + 1 + "'";
        String[] selectionArgs = new String[]{String.valueOf(company_guid)};

        final String[] projection = new String[]{
                _ID,
                COLUMN_COMPANY_GUID,
                COLUMN_USER_GUID,
                COLUMN_PROJECT_GUID,
                COLUMN_IMAGE_GUID,
                COLUMN_IMAGE_NAME,
                COLUMN_TIME_STAMP,
                COLUMN_LOCATION_X,
                COLUMN_LOCATION_Y,
                COLUMN_REMARKS,
                COLUMN_OPERATION_TYPE,
                COLUMN_DEVICE_SERIAL_NUMBER,
                COLUMN_UPLOAD_REQUIRED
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
                clockInOutList.add(getClockInOutNew(cursor));
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();
        return clockInOutList;
    }

    /**
     * Returns the new row id from the URI's last segment, or -1 when the provider returns no URI,
     * in which case the last-action table is left untouched.
     */
    public static int insertClockInOut(Context context, ClockInOut clockInOut) {
        ContentResolver contentResolver = context.getContentResolver();
        int returnValue;

        ContentValues contentValues = getContentValues(clockInOut);

        // Purge uploaded records older than 30 days before inserting
        deleteClockInOut(context);

        // Only set fields go into the insert, because getContentValues drops null and empty
        // values.
        Uri uri = contentResolver.insert(CONTENT_URI, contentValues);

        if (uri != null) {
            Log.e("LAST ID : ", String.valueOf(ContentUris.parseId(uri)));

            // The last-action record gets company, user, timestamp and operation type. Its result
            // is ignored, so an older timestamp leaves the stored last action unchanged without
            // affecting the returned id.
            ClockInOutLastAction clockInOutLastAction = new ClockInOutLastAction();
            clockInOutLastAction.setCompanyid(clockInOut.getCompanyGUID());
            clockInOutLastAction.setUserid(clockInOut.getUserGUID());
            clockInOutLastAction.setTimestamp(clockInOut.getTimestamp());
            clockInOutLastAction.setOperationtype(clockInOut.getOperationtype());

            ClockInOutLastActionTable.updateClockInOutLastAction(context, clockInOutLastAction);

            returnValue = Integer.valueOf(uri.getLastPathSegment());
        } else {
            returnValue = -1;
        }

        return returnValue;
    }

    /**
     * Writes the set fields of clockInOut to the row with this _id and returns true when a row
     * changed. The id is quoted as text but still matches, because SQLite converts it for
     * comparison with the INTEGER primary key.
     */
    public static boolean updateClockInOut(Context context, ClockInOut clockInOut, int id) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = getContentValues(clockInOut);
        String selection = ClockInOutTable._ID + " = '" + id + "'";
        return contentResolver.update(CONTENT_URI, contentValues, selection, null) > 0;
    }

    /**
     * Overload for ClockInOutNew that uses the id argument rather than the object's own _id.
     */
    public static boolean updateClockInOut(Context context, ClockInOutNew clockInOutNew, int id) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = getContentValuesNew(clockInOutNew);
        String selection = ClockInOutTable._ID + " = '" + id + "'";
        return contentResolver.update(CONTENT_URI, contentValues, selection, null) > 0;
    }

    /**
     * Uses the object's own _id, so objects from getUploadRequiredClockInOutListNew can be written
     * back directly.
     */
    public static boolean updateClockInOutNew(Context context, ClockInOutNew clockInOutNew) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues contentValues = getContentValuesNew(clockInOutNew);
        String selection = ClockInOutTable._ID + " = '" + clockInOutNew.get_id() + "'";
        return contentResolver.update(CONTENT_URI, contentValues, selection, null) > 0;
    }

    /**
     * Purges rows no longer flagged for upload ('0') whose timestamp string sorts before the first
     * date returned by Utilities.get30DaysBackDateAndTodayDate. Image names are read first because
     * once the delete runs, the rows and the names in them are gone. Returns true when at least
     * one row was removed.
     */
    public static boolean deleteClockInOut(Context context){
        List<String> delImgName = new ArrayList<String>();

        ContentResolver contentResolver = context.getContentResolver();
        String[] dateStringArray = Utilities.get30DaysBackDateAndTodayDate();
        String selection = COLUMN_TIME_STAMP + " < ? AND "
                + COLUMN_UPLOAD_REQUIRED + " = '" + 0 + "'";
        // The same selection and arguments drive both the image-name query and the delete, so the
        // files removed belong to the rows matched at query time.
        String[] selectionArgs = new String[]{String.valueOf(dateStringArray[0])};

        final String[] projection = new String[]{
                COLUMN_IMAGE_NAME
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
                // A row without an image adds null to the list, which is passed to ImageUtil as
                // is.
                String image_name = cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_NAME));
                delImgName.add(image_name);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        // Delete the image files of the records being purged
        ImageUtil.deleteOldClockInOutImageFile(delImgName);

       int val = contentResolver.delete(CONTENT_URI, selection, selectionArgs);

        Log.e("deleteClockInOut: <", dateStringArray[0]);
       return val > 0 ? true : false;

    }

    /**
     * Maps a row from the upload projection into a ClockInOut, copying the columns the upload
     * readers need.
     */
    private static ClockInOut getClockInOut(Cursor cursor) {
        ClockInOut clockInOut = new ClockInOut();

        clockInOut.set_id(cursor.getInt(cursor.getColumnIndex(_ID)));
        clockInOut.setUserGUID(cursor.getString(cursor.getColumnIndex(COLUMN_USER_GUID)));
        clockInOut.setProjectGUID(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_GUID)));
        clockInOut.setImageGUID(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_GUID)));
        clockInOut.setClockInOutImageName(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_NAME)));
        clockInOut.setTimestamp(cursor.getString(cursor.getColumnIndex(COLUMN_TIME_STAMP)));
        clockInOut.setLocationx(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_X)));
        clockInOut.setLocationy(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_Y)));
        clockInOut.setRemarks(cursor.getString(cursor.getColumnIndex(COLUMN_REMARKS)));
        clockInOut.setOperationtype(cursor.getInt(cursor.getColumnIndex(COLUMN_OPERATION_TYPE)));
        clockInOut.setDeviceserialnumber(cursor.getString(cursor.getColumnIndex(COLUMN_DEVICE_SERIAL_NUMBER)));
        // upload_required is read as an int, so '1' gives true; rows from the upload queries
        // always come back true here.
        clockInOut.setUploadrequired(cursor.getInt(cursor.getColumnIndex(COLUMN_UPLOAD_REQUIRED)) > 0);

        return clockInOut;
    }

    /**
     * Same mapping as getClockInOut, into a ClockInOutNew.
     */
    private static ClockInOutNew getClockInOutNew(Cursor cursor) {
        ClockInOutNew clockInOutNew = new ClockInOutNew();

        clockInOutNew.set_id(cursor.getInt(cursor.getColumnIndex(_ID)));
        clockInOutNew.setUserGUID(cursor.getString(cursor.getColumnIndex(COLUMN_USER_GUID)));
        clockInOutNew.setProjectGUID(cursor.getString(cursor.getColumnIndex(COLUMN_PROJECT_GUID)));
        clockInOutNew.setImageGUID(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_GUID)));
        clockInOutNew.setClockInOutImageName(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_NAME)));
        clockInOutNew.setTimestamp(cursor.getString(cursor.getColumnIndex(COLUMN_TIME_STAMP)));
        clockInOutNew.setLocationx(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_X)));
        clockInOutNew.setLocationy(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_Y)));
        clockInOutNew.setRemarks(cursor.getString(cursor.getColumnIndex(COLUMN_REMARKS)));
        clockInOutNew.setOperationtype(cursor.getInt(cursor.getColumnIndex(COLUMN_OPERATION_TYPE)));
        clockInOutNew.setDeviceserialnumber(cursor.getString(cursor.getColumnIndex(COLUMN_DEVICE_SERIAL_NUMBER)));
        clockInOutNew.setUploadrequired(cursor.getInt(cursor.getColumnIndex(COLUMN_UPLOAD_REQUIRED)) > 0);

        return clockInOutNew;
    }

    /**
     * Builds the column values for insert and update, leaving out any string that is null or
     * empty, an operation type that is null or -1, and a null upload flag. On update, omitted
     * columns keep their stored value; for example, an object with only uploadrequired set to
     * false changes just that column to '0'.
     */
    private static ContentValues getContentValues(ClockInOut clockInOut) {
        ContentValues contentValues = new ContentValues();

        if(clockInOut.getCompanyGUID() != null && !clockInOut.getCompanyGUID().isEmpty()){
            contentValues.put(COLUMN_COMPANY_GUID, clockInOut.getCompanyGUID());
        }
        if(clockInOut.getUserGUID() != null && !clockInOut.getUserGUID().isEmpty()){
            contentValues.put(COLUMN_USER_GUID, clockInOut.getUserGUID());
        }
        if(clockInOut.getProjectGUID() != null && !clockInOut.getProjectGUID().isEmpty()){
            contentValues.put(COLUMN_PROJECT_GUID, clockInOut.getProjectGUID());
        }
        if(clockInOut.getImageGUID() != null && !clockInOut.getImageGUID().isEmpty()){
            contentValues.put(COLUMN_IMAGE_GUID, clockInOut.getImageGUID());
        }
        if(clockInOut.getClockInOutImageName() != null && !clockInOut.getClockInOutImageName().isEmpty()){
            contentValues.put(COLUMN_IMAGE_NAME, clockInOut.getClockInOutImageName());
        }
        if(clockInOut.getTimestamp() != null && !clockInOut.getTimestamp().isEmpty()){
            contentValues.put(COLUMN_TIME_STAMP, clockInOut.getTimestamp());
        }
        if(clockInOut.getLocationx() != null && !clockInOut.getLocationx().isEmpty()){
            contentValues.put(COLUMN_LOCATION_X, clockInOut.getLocationx());
        }
        if(clockInOut.getLocationy() != null && !clockInOut.getLocationy().isEmpty()){
            contentValues.put(COLUMN_LOCATION_Y, clockInOut.getLocationy());
        }
        if(clockInOut.getRemarks() != null && !clockInOut.getRemarks().isEmpty()){
            contentValues.put(COLUMN_REMARKS, clockInOut.getRemarks());
        }
        // -1 marks an unset operation type and is never written.
        if(clockInOut.getOperationtype() != null && clockInOut.getOperationtype() != -1){
            contentValues.put(COLUMN_OPERATION_TYPE, clockInOut.getOperationtype());
        }
        if(clockInOut.getDeviceserialnumber() != null && !clockInOut.getDeviceserialnumber().isEmpty()){
            contentValues.put(COLUMN_DEVICE_SERIAL_NUMBER, clockInOut.getDeviceserialnumber());
        }
        // The Boolean goes in through ContentValues, and the queries match it back as '1' or '0'.
        if(clockInOut.isUploadrequired() != null){
            contentValues.put(COLUMN_UPLOAD_REQUIRED, clockInOut.isUploadrequired());
        }
        // transaction_id is written only when non-empty; the upload queries never select it.
        if(clockInOut.getTransaction_id() != null && !clockInOut.getTransaction_id().isEmpty()){
            contentValues.put(COLUMN_TRANSACTION_ID, clockInOut.getTransaction_id());
        }


        return contentValues;
    }

    /**
     * Same rules as getContentValues, applied to ClockInOutNew objects for updateClockInOut and
     * updateClockInOutNew.
     */
    private static ContentValues getContentValuesNew(ClockInOutNew clockInOutNew) {
        ContentValues contentValues = new ContentValues();

        if(clockInOutNew.getCompanyGUID() != null && !clockInOutNew.getCompanyGUID().isEmpty()){
            contentValues.put(COLUMN_COMPANY_GUID, clockInOutNew.getCompanyGUID());
        }
        if(clockInOutNew.getUserGUID() != null && !clockInOutNew.getUserGUID().isEmpty()){
            contentValues.put(COLUMN_USER_GUID, clockInOutNew.getUserGUID());
        }
        if(clockInOutNew.getProjectGUID() != null && !clockInOutNew.getProjectGUID().isEmpty()){
            contentValues.put(COLUMN_PROJECT_GUID, clockInOutNew.getProjectGUID());
        }
        if(clockInOutNew.getImageGUID() != null && !clockInOutNew.getImageGUID().isEmpty()){
            contentValues.put(COLUMN_IMAGE_GUID, clockInOutNew.getImageGUID());
        }
        if(clockInOutNew.getClockInOutImageName() != null && !clockInOutNew.getClockInOutImageName().isEmpty()){
            contentValues.put(COLUMN_IMAGE_NAME, clockInOutNew.getClockInOutImageName());
        }
        if(clockInOutNew.getTimestamp() != null && !clockInOutNew.getTimestamp().isEmpty()){
            contentValues.put(COLUMN_TIME_STAMP, clockInOutNew.getTimestamp());
        }
        if(clockInOutNew.getLocationx() != null && !clockInOutNew.getLocationx().isEmpty()){
            contentValues.put(COLUMN_LOCATION_X, clockInOutNew.getLocationx());
        }
        if(clockInOutNew.getLocationy() != null && !clockInOutNew.getLocationy().isEmpty()){
            contentValues.put(COLUMN_LOCATION_Y, clockInOutNew.getLocationy());
        }
        if(clockInOutNew.getRemarks() != null && !clockInOutNew.getRemarks().isEmpty()){
            contentValues.put(COLUMN_REMARKS, clockInOutNew.getRemarks());
        }
        if(clockInOutNew.getOperationtype() != null && clockInOutNew.getOperationtype() != -1){
            contentValues.put(COLUMN_OPERATION_TYPE, clockInOutNew.getOperationtype());
        }
        if(clockInOutNew.getDeviceserialnumber() != null && !clockInOutNew.getDeviceserialnumber().isEmpty()){
            contentValues.put(COLUMN_DEVICE_SERIAL_NUMBER, clockInOutNew.getDeviceserialnumber());
        }
        if(clockInOutNew.isUploadrequired() != null){
            contentValues.put(COLUMN_UPLOAD_REQUIRED, clockInOutNew.isUploadrequired());
        }
        if(clockInOutNew.getTransaction_id() != null && !clockInOutNew.getTransaction_id().isEmpty()){
            contentValues.put(COLUMN_TRANSACTION_ID, clockInOutNew.getTransaction_id());
        }


        return contentValues;
    }

}
