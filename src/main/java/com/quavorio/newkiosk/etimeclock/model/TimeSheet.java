/*
 * Holds one clock-in/out record: location, staff name and photo URL, date string, in/out label,
 * project, remark, the name of the captured image and a success status. It is Serializable so the
 * whole object can travel as an Intent extra to the detail screen. The in/out setter takes a
 * numeric id, but the getter returns the label that the adapter compares against.
 */
package com.quavorio.newkiosk.etimeclock.model;

import com.quavorio.newkiosk.dataObjectModel.ClockInOutOperationType;

import java.io.Serializable;

public class TimeSheet implements Serializable {

    private String latitude;
    private String longitude;
    private String staffName;
    private String dateString;
    private String clockInOutString;
    private String clockInOutProject;
    private String clockInOutRemark;
    private String staffImageURL;
    private String clockInOutImageName;
    /**
     * False until set. The timesheet list treats false as a failed operation and shows a warning
     * for it.
     */
    private boolean status;

    public TimeSheet() {

    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getStaffName() {
        return staffName;
    }

    public void setStaffName(String staffName) {
        this.staffName = staffName;
    }

    public String getDateString() {
        return dateString;
    }

    public void setDateString(String dateString) {
        this.dateString = dateString;
    }

    public String getClockInOutString() {
        return clockInOutString;
    }

    /**
     * Takes the numeric operation id and keeps only its description. The IN id gives the IN
     * description, and every other value, for example an unknown 7, falls to OUT.
     */
    public void setClockInOutString(int clockInOutInt) {
        if (clockInOutInt == ClockInOutOperationType.IN.getId()) {

            this.clockInOutString = ClockInOutOperationType.IN.getDescription();

        } else {

            this.clockInOutString = ClockInOutOperationType.OUT.getDescription();
        }
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getClockInOutProject() {
        return clockInOutProject;
    }

    public void setClockInOutProject(String clockInOutProject) {
        this.clockInOutProject = clockInOutProject;
    }

    public String getClockInOutRemark() {
        return clockInOutRemark;
    }

    public void setClockInOutRemark(String clockInOutRemark) {
        this.clockInOutRemark = clockInOutRemark;
    }

    public String getStaffImageURL() {
        return staffImageURL;
    }

    public void setStaffImageURL(String staffImageURL) {
        this.staffImageURL = staffImageURL;
    }

    public String getClockInOutImageName() {
        return clockInOutImageName;
    }

    public void setClockInOutImageName(String clockInOutImageName) {
        this.clockInOutImageName = clockInOutImageName;
    }
}
