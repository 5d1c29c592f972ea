/*
 * Holds one clock-in or clock-out record with the same fields, defaults and accessors as
 * ClockInOut, but some JSON keys differ: the local id is written as "LocalId" and the remarks as
 * "Remarks". The constructor sets each String field it touches to an empty string, operationtype
 * to -1 and uploadrequired to true. _id stays 0 until its setter is called, and transaction_id,
 * clockInOutImageName and ProjectGuid start out null. Gson maps every field through the
 * annotations, and Serializable allows Java serialization of the whole record.
 */
package com.quavorio.newkiosk.dataObjectModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClockInOutNew implements Serializable {
    @SerializedName("companyid")
    private String companyid;
    /**
     * Sent under "LocalId", the same key TimeClockRequestData uses for its id, while ClockInOut
     * sends its id as "_id".
     */
    @SerializedName("LocalId")
    private int _id;
    @SerializedName("ProjectGuid")
    private String ProjectGuid;
    /**
     * getProjectGUID and setProjectGUID read and write this field, which is serialized as
     * "projectid".
     */
    @SerializedName("projectid")
    private String projectid;
    @SerializedName("userid")
    private String userid;
    @SerializedName("imageid")
    private String imageid;
    @SerializedName("timestamp")
    private String timestamp;
    @SerializedName("locationx")
    private String locationx;
    @SerializedName("locationy")
    private String locationy;
    /**
     * Uses the capitalized key "Remarks", as TimeClockRequestData does, whereas ClockInOut uses
     * the lowercase "remarks".
     */
    @SerializedName("Remarks")
    private String remarks;
    /**
     * Starts at -1 from the constructor until setOperationtype is called.
     */
    @SerializedName("operationtype")
    private int operationtype;
    @SerializedName("deviceserialnumber")
    private String deviceserialnumber;
    /**
     * Starts true from the constructor and changes only through setUploadrequired.
     */
    @SerializedName("uploadrequired")
    private boolean uploadrequired;
    /**
     * This field has no annotation, so Gson keys it by its field name. It is null until
     * setTransaction_id is called.
     */
    private String transaction_id;

    /**
     * Unannotated and null until set, so Gson keys it by its field name and leaves it out of the
     * JSON while it is null.
     */
    private String clockInOutImageName;

    public ClockInOutNew(){
        companyid = "";
        projectid = "";
        userid = "";
        imageid = "";
        timestamp = "";
        locationx = "";
        locationy = "";
        remarks = "";
        operationtype = -1;
        deviceserialnumber = "";
        uploadrequired = true;
    }

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public int get_id(){
        return _id;
    }

    public void set_id(int id){
        this._id = id;
    }

    public String getCompanyGUID(){
        return companyid;
    }

    public void setCompanyGUID(String companyGuid){
        this.companyid = companyGuid;
    }

    public String getProjectGUID(){
        return projectid;
    }

    public void setProjectGUID(String projectGuid){
        this.projectid = projectGuid;
    }

    public String getUserGUID(){
        return userid;
    }

    public void setUserGUID(String userGuid){
        this.userid = userGuid;
    }

    public String getImageGUID(){
        return imageid;
    }

    public void setImageGUID(String imageGuid){
        this.imageid = imageGuid;
    }

    public String getTimestamp(){
        return timestamp;
    }

    public void setTimestamp(String timestamp){
        this.timestamp = timestamp;
    }

    public String getLocationx(){
        return locationx;
    }

    public void setLocationx(String locationx){
        this.locationx = locationx;
    }

    public String getLocationy(){
        return locationy;
    }

    public void setLocationy(String locationy){
        this.locationy = locationy;
    }

    public String getRemarks(){
        return remarks;
    }

    public void setRemarks(String remarks){
        this.remarks = remarks;
    }

    /**
     * Autoboxes the primitive field, so the result is never null.
     */
    public Integer getOperationtype(){
        return operationtype;
    }

    public void setOperationtype(int operationType){
        this.operationtype = operationType;
    }

    public String getDeviceserialnumber(){
        return deviceserialnumber;
    }

    public void setDeviceserialnumber(String deviceSerialNumber){
        this.deviceserialnumber = deviceSerialNumber;
    }

    /**
     * Autoboxes the primitive field, so the result is never null.
     */
    public Boolean isUploadrequired(){
        return uploadrequired;
    }

    public void setUploadrequired(boolean uploadRequired){
        this.uploadrequired = uploadRequired;
    }

    public String getClockInOutImageName() {
        return clockInOutImageName;
    }

    public void setClockInOutImageName(String clockInOutImageName) {
        this.clockInOutImageName = clockInOutImageName;
    }
}
