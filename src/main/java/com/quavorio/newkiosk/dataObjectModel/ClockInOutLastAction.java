/*
 * Holds one staff member's newest clock action as Gson fills it, with each field bound to its JSON
 * key through SerializedName, and formats its timestamp for display. The getters and setters are
 * plain. Only getFormatedDisplayTimeString derives a value, parsing with the stored pattern and
 * printing with the day-month-year and hour-minute patterns joined by a space.
 */
package com.quavorio.newkiosk.dataObjectModel;

import com.google.gson.annotations.SerializedName;
import com.quavorio.newkiosk.Constants;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A staff member's newest clock action: one entry of the server's latest-logs reply
 * ("ClockInOutLatestLogs") and one row of ClockInOutLastActionTable. The timestamp is in
 * Constants.DATE_TIME_FORMAT.
 */
public class ClockInOutLastAction implements Serializable {
    @SerializedName("companyid")
    private String companyid;
    @SerializedName("userid")
    private String userid;
    @SerializedName("timestamp")
    private String timestamp;
    /**
     * Matches the ids of ClockInOutOperationType; when the JSON key is missing, the field stays 0,
     * which reads as IN.
     */
    @SerializedName("operationtype")
    private int operationtype;
    @SerializedName("servertime")
    private String servertime;
    @SerializedName("transactionid")
    private String transactionid;

    public String getCompanyid() {
        return companyid;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public int getOperationtype() {
        return operationtype;
    }

    public void setOperationtype(int operationtype) {
        this.operationtype = operationtype;
    }

    public String getServertime() {
        return servertime;
    }

    public void setServertime(String servertime) {
        this.servertime = servertime;
    }

    public String getTransactionid() {
        return transactionid;
    }

    public void setTransactionid(String transactionid) {
        this.transactionid = transactionid;
    }

    /**
     * The timestamp as date and time for the "last in / last out" line, e.g.
     * "2024-03-05T14:30:00" gives "05 March 2024 02:30 PM". Gives "" when there is no timestamp or
     * it is not in the stored format.
     */
    public String getFormatedDisplayTimeString() {
        if (timestamp == null || timestamp.isEmpty()) {
            return "";
        }
        // Both formats use the default locale, so month names and the AM/PM marker follow the
        // device language. The formatters are built per call, so no SimpleDateFormat instance is
        // shared between threads.
        SimpleDateFormat storedFormat = new SimpleDateFormat(Constants.DATE_TIME_FORMAT, Locale.getDefault());
        SimpleDateFormat displayFormat = new SimpleDateFormat(
                Constants.DATE_DAY_MONTH_YEAR_FORMAT + " " + Constants.DATE_HOUR_MINUTE_FORMAT, Locale.getDefault());
        try {
            // parse reads only as much text as the pattern needs, so trailing characters after a
            // valid timestamp still format. Text that does not match throws and gives the empty
            // string.
            return displayFormat.format(storedFormat.parse(timestamp));
        } catch (ParseException e) {
            return "";
        }
    }
}
