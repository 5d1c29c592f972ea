/*
 * Three row kinds for a time sheet list, each with a fixed int code.
 */
package com.quavorio.newkiosk.dataObjectModel;

public enum TimeSheetRecyclerDataType {
    DATE(0),
    HEADER(1),
    DATA(2);

    int type;

    TimeSheetRecyclerDataType(int type) {
        this.type = type;
    }

    public int getType(){
        return type;
    }
}
