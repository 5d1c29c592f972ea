/*
 * Stores and reads Project rows through the content provider at CONTENT_URI, with reads scoped by
 * company GUID. Each read runs a parameterized selection, copies cursor columns into Project
 * objects and closes the cursor. The list read returns an empty list when nothing matches; the
 * single read returns null. Inserts and updates both build their values with getContentValues,
 * which skips null or empty fields, and the delete-all path hands off to BaseTable.
 */
package com.quavorio.newkiosk.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.quavorio.newkiosk.dataObjectModel.Project;

import java.util.ArrayList;
import java.util.List;

public class ProjectTable extends BaseTable {


    // Table name
    public static final String TABLE_NAME = "project_table";

    public static final String COLUMN_COMPANY_GUID = "company_guid";
    public static final String COLUMN_PROJECT_GUID = "project_guid";
    public static final String COLUMN_PROJECT_CODE = "project_code";
    public static final String COLUMN_PROJECT_DESCRIPTION = "description";

    public static final String CONTENT_TYPE =
            ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.com.quavorio.newkiosk.database." +
                    "DBProvider.project_table";

    public static final Uri CONTENT_URI =
            Uri.parse("content://com.quavorio.newkiosk.database.DBProvider/project_table");

    public static final int PROJECT_TABLE = 2;

    /**
     * Only project_guid is UNIQUE, so many projects can share a company_guid, but inserting a
     * repeated project_guid conflicts with the existing row.
     */
    public static final String CREATE_PROJECT_TABLE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME +
                    " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    COLUMN_COMPANY_GUID + " TEXT, " +
                    COLUMN_PROJECT_GUID + " TEXT UNIQUE, " +
                    COLUMN_PROJECT_CODE + " TEXT, " +
                    COLUMN_PROJECT_DESCRIPTION + " TEXT); ";


    // Get the list of project
    public static List<Project> retrieveAllProjectList(Context context, String staffCompanyGUID) {
        ContentResolver cr = context.getContentResolver();
        List<Project> projectList = new ArrayList<Project>();

        String where = COLUMN_COMPANY_GUID + " = ?";
        String[] whereArgs = {String.valueOf(staffCompanyGUID)};

        // company_guid is not in the projection, so the returned projects carry no company GUID,
        // even though every row matched staffCompanyGUID.
        String[] projection = {COLUMN_PROJECT_GUID, COLUMN_PROJECT_DESCRIPTION, COLUMN_PROJECT_CODE};

        Cursor result = cr.query(CONTENT_URI, projection, where, whereArgs, null);
        if (result != null) {
            if (result.getCount() > 0) {
                result.moveToFirst();
                do {
                    Project project = new Project();
                    project.setProjectGUID(result.getString(result.getColumnIndex(COLUMN_PROJECT_GUID)));
                    project.setCode(result.getString(result.getColumnIndex(COLUMN_PROJECT_CODE)));
                    project.setDescription(result.getString(result.getColumnIndex(COLUMN_PROJECT_DESCRIPTION)));

                    projectList.add(project);
                } while(result.moveToNext());
            }
            result.close();
        }

        return projectList;
    }

    // Get project details
    public static Project retrieveProjectByGUID(Context context, String staffCompanyGUID, String projectGUID) {
        ContentResolver cr = context.getContentResolver();
        Project project = null;

        String where = COLUMN_COMPANY_GUID + " = ? AND " +
                COLUMN_PROJECT_GUID + " = ?";
        String[] whereArgs = {String.valueOf(staffCompanyGUID), String.valueOf(projectGUID)};

        // The projection omits project_guid, so the method fills it from the argument, which
        // equals the stored value because the selection matched on it.
        String[] projection = {COLUMN_PROJECT_DESCRIPTION, COLUMN_PROJECT_CODE};

        Cursor result = cr.query(CONTENT_URI, projection, where, whereArgs, null);
        if (result != null) {
            // moveToFirst is false on an empty cursor, leaving project null; with several matches,
            // only the first row is used.
            if (result.moveToFirst()) {
                project = new Project();
                project.setProjectGUID(projectGUID);
                project.setCode(result.getString(result.getColumnIndex(COLUMN_PROJECT_CODE)));
                project.setDescription(result.getString(result.getColumnIndex(COLUMN_PROJECT_DESCRIPTION)));
            }
            result.close();
        }

        return project;
    }



    public static long insertProject(Context context, Project project) {

        ContentResolver cr = context.getContentResolver();
        // Null or empty fields are skipped, so an insert from a Project with no description leaves
        // that column NULL. The returned Uri is dropped and the method returns 0.
        ContentValues values = getContentValues(project);
        cr.insert(CONTENT_URI, values);

        return 0;
    }

    public static boolean updateProject(Context context, Project project, String staffCompanyGUID, String projectGUID) {

        ContentResolver cr = context.getContentResolver();
        // Null or empty fields in project leave their columns unchanged. A set projectGUID is
        // written too, so it can replace the project_guid the row was found by.
        ContentValues values = getContentValues(project);
        String where = COLUMN_COMPANY_GUID + " = ? AND " +
                COLUMN_PROJECT_GUID + " = ?";
        String[] whereArgs = {String.valueOf(staffCompanyGUID), String.valueOf(projectGUID)};
        int numRowsAffected = cr.update(CONTENT_URI, values, where, whereArgs);

        boolean rowUpdated = false;
        // true when at least one row matched both the company GUID and the project GUID.
        if (numRowsAffected > 0) rowUpdated = true;

        return rowUpdated;
    }


    /**
     * project must not be null, since its getters are called without a check; a field is written
     * only when it is non-null and non-empty.
     */
    private static ContentValues getContentValues(Project project) {

        ContentValues contentValues = new ContentValues();

        if (project.getCompanyGUID() != null && !project.getCompanyGUID().isEmpty()) {
            contentValues.put(COLUMN_COMPANY_GUID, project.getCompanyGUID());
        }
        if (project.getProjectGUID() != null && !project.getProjectGUID().isEmpty()) {
            contentValues.put(COLUMN_PROJECT_GUID, project.getProjectGUID());
        }
        if (project.getCode() != null && !project.getCode().isEmpty()) {
            contentValues.put(COLUMN_PROJECT_CODE, project.getCode());
        }
        if (project.getDescription() != null && !project.getDescription().isEmpty()) {
            contentValues.put(COLUMN_PROJECT_DESCRIPTION, project.getDescription());
        }

        return contentValues;
    }


    /**
     * Passes only the table name to BaseTable.deleteAllRecords, with no company filter.
     */
    public static void deleteAllProjects(Context context) {
        BaseTable.deleteAllRecords(context, TABLE_NAME);
    }

}
