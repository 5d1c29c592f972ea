/*
 * Gson-mapped holder for the "ClockInOutLatestLogs" array; the list starts empty, so a body
 * without that key yields an empty list rather than null.
 */
package com.quavorio.newkiosk.responseObjectModel;

import com.google.gson.annotations.SerializedName;
import com.quavorio.newkiosk.dataObjectModel.ClockInOutLastAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClockInOutLatestLogsResponseData implements Serializable {

    @SerializedName("ClockInOutLatestLogs")
    private List<ClockInOutLastAction> clockInOutLatestLogs = new ArrayList<>();

    public List<ClockInOutLastAction> getClockInOutLogList() {
        return clockInOutLatestLogs;
    }
}
