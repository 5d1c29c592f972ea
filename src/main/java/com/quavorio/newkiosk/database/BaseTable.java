/*
 * Static helpers shared by the table classes that extend it: turning one clock-in/out cursor row
 * into a TimeSheet for display, copying the database file to external storage, and raw SQL
 * existence and delete checks. Those checks go straight to the DBHelper database rather than
 * through the content provider. The cursor helper looks up the row's staff member and project
 * through StaffTable and ProjectTable, so names only appear when those tables hold matching
 * records for the same company.
 */
package com.quavorio.newkiosk.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.dataObjectModel.Project;
import com.quavorio.newkiosk.dataObjectModel.Staff;
import com.quavorio.newkiosk.etimeclock.model.TimeSheet;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class BaseTable {
    /**
     * Primary-key column name that the subclass CREATE statements use for their autoincrement id.
     */
    public static final String _ID = "_id";

    private static final String TAG = BaseTable.class.getSimpleName();

    /**
     * Reads the current cursor row, which must carry the operation type, upload flag, project,
     * user, remarks, image name and both location columns. The last four use
     * getColumnIndexOrThrow, so a projection without them throws. datestring is passed through
     * unchanged as the item's date, and company_guid scopes the staff and project lookups.
     */
    public static TimeSheet getTimeSheetObjectFromCursor(Context context, Cursor cursor, String datestring, String company_guid) {
        int operation_type = cursor.getInt(cursor.getColumnIndex(ClockInOutTable.COLUMN_OPERATION_TYPE));
        // status is true when upload_required is 0 or less, so a row still waiting for upload (1)
        // shows false.
        boolean status = cursor.getInt(cursor.getColumnIndex(ClockInOutTable.COLUMN_UPLOAD_REQUIRED)) <=0;
        String project_guid = cursor.getString(cursor.getColumnIndex(ClockInOutTable.COLUMN_PROJECT_GUID));
        String user_guid = cursor.getString(cursor.getColumnIndex(ClockInOutTable.COLUMN_USER_GUID));
        String remark = cursor.getString(cursor.getColumnIndexOrThrow(ClockInOutTable.COLUMN_REMARKS));
        String image_name = cursor.getString(cursor.getColumnIndexOrThrow(ClockInOutTable.COLUMN_IMAGE_NAME));
        String location_x = cursor.getString(cursor.getColumnIndexOrThrow(ClockInOutTable.COLUMN_LOCATION_X));
        String location_y = cursor.getString(cursor.getColumnIndexOrThrow(ClockInOutTable.COLUMN_LOCATION_Y));


        TimeSheet timeSheet = new TimeSheet();

        //To extract staff data from user_guid (staff guid)
        Staff staff = StaffTable.retrieveStaffByGUID(context, company_guid, user_guid);
        // A missing staff record gives empty name and image strings instead of null.
        if (staff != null) {
            timeSheet.setStaffName(staff.getFullname());
            timeSheet.setStaffImageURL(staff.getImage());
        } else {
            timeSheet.setStaffName("");
            timeSheet.setStaffImageURL("");
        }

        // Project text defaults to empty and stays so when the row has no project GUID or no
        // project is found for it.
        timeSheet.setClockInOutProject("");

        //To extract project data from project_guid
        if (project_guid != null
                && !project_guid.isEmpty()) {
            Project project = ProjectTable.retrieveProjectByGUID(context, company_guid, project_guid);
            if (project != null) {
                // The project_show_description preference picks between the project's description
                // and its code.
                if(PreferenceUtil.getPreferenceBoolean(context, "project_show_description")){
                    timeSheet.setClockInOutProject(project.getDescription());
                }else{
                    timeSheet.setClockInOutProject(project.getCode());
                }
            }
        }

        // A null remark becomes empty, while image name and location values are passed on even
        // when null.
        if (remark == null) {
            timeSheet.setClockInOutRemark("");
        } else {
            timeSheet.setClockInOutRemark(remark);
        }

        timeSheet.setClockInOutImageName(image_name);
        timeSheet.setStatus(status);
        timeSheet.setClockInOutString(operation_type);
        timeSheet.setLatitude(location_x);
        timeSheet.setLongitude(location_y);
        timeSheet.setDateString(datestring);

        return timeSheet;
    }

    /**
     * Copies the database file byte for byte to newkiosk.db at the root of external storage,
     * replacing any earlier copy, then shows a toast. On an IOException only the stack trace is
     * printed and no toast appears; any other exception's text is shown in a toast.
     */
    public static void exportDB(Context context){
        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            String currentDBPath = "/user/0/com.quavorio.newkiosk/databases/newkiosk.db";

            File currentDB = new File(data, currentDBPath);
            File backupDB = new File(sd, "newkiosk.db");
            Log.i(TAG, "exportDB - " + backupDB.getAbsolutePath());

            // try-with-resources closes both channels even when the transfer throws.
            try (FileChannel src = new FileInputStream(currentDB).getChannel();
                 FileChannel dst = new FileOutputStream(backupDB).getChannel()) {
                dst.transferFrom(src, 0, src.size());
            }
            Toast.makeText(context, "DB Exported!", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();

        } catch (Exception e) {

            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG)
                    .show();

        }
    }

    /**
     * table and column are joined into the SQL text while the value is bound as an argument;
     * String.valueOf turns a null value into the text null. Returns true when at least one
     * matching row exists.
     */
    public static boolean checkIsDataExitsInTable(Context context, String table, String columnname, String selectionArgs) {
        SQLiteDatabase db =  DBHelper.getHelper(context).getReadableDatabase();
        Cursor cursor = db.rawQuery("Select * from " + table + " where " + columnname + " = ?", new String[]{String.valueOf(selectionArgs)});

        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Runs the DELETE through rawQuery; the boolean comes from the row count of the returned
     * cursor, not from a count of deleted rows.
     */
    public static boolean deleteAllRecords(Context context, String table) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = null;
        cursor = db.rawQuery("delete from " + table, null);
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }

    /**
     * Same as deleteAllRecords but limited to rows where columnname equals the bound value.
     */
    public static boolean deleteSpecificRecords(Context context, String table, String columnname, String selectionArgs) {
        SQLiteDatabase db = DBHelper.getHelper(context).getWritableDatabase();
        Cursor cursor = null;
        cursor = db.rawQuery("delete from "+ table + " where " + columnname + " = ?", new String[]{String.valueOf(selectionArgs)});
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }


}
