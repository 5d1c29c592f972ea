/*
 * One timesheet list row: a date, header or data entry, as its type says.
 */
package com.quavorio.newkiosk.etimeclock.model;

import com.quavorio.newkiosk.dataObjectModel.TimeSheetRecyclerDataType;

public class TimeSheetRecyclerObj {

    /**
     * A row built with the no-argument constructor is a DATE row with empty text and a blank
     * TimeSheet rather than nulls.
     */
    private String date = "";
    private int type = TimeSheetRecyclerDataType.DATE.getType();
    private TimeSheet timeSheet = new TimeSheet();

    public TimeSheetRecyclerObj() {

    }

    public TimeSheetRecyclerObj(String date, int type, TimeSheet timeSheet) {
        this.date = date;
        this.type = type;
        this.timeSheet = timeSheet;
    }

    public String getDate() {
        return date;
    }

    public int getType() {
        return type;
    }

    public TimeSheet getTimeSheet() {
        return timeSheet;
    }
}
