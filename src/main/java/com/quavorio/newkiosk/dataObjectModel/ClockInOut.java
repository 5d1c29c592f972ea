/*
 * Holds one clock-in or clock-out record as a flat set of fields, read and written through plain
 * getters and setters and mapped to JSON keys by Gson's SerializedName annotations. The
 * constructor fills each annotated String field with an empty string, so a new record serializes
 * with empty values rather than nulls. It also starts operationtype at -1 and uploadrequired at
 * true. Implementing Serializable lets the whole record be written with Java serialization, since
 * every field is a primitive or a String.
 */
package com.quavorio.newkiosk.dataObjectModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ClockInOut implements Serializable {
    @SerializedName("companyid")
    private String companyid;
    /**
     * The constructor does not set _id, so it stays 0 until set_id is called. Gson writes it under
     * the key "_id".
     */
    @SerializedName("_id")
    private int _id;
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
    @SerializedName("remarks")
    private String remarks;
    /**
     * The constructor sets this to -1, and it keeps that value until setOperationtype is called.
     */
    @SerializedName("operationtype")
    private int operationtype;
    @SerializedName("deviceserialnumber")
    private String deviceserialnumber;
    /**
     * Defaults to true in the constructor and stays true until setUploadrequired(false) is called.
     */
    @SerializedName("uploadrequired")
    private boolean uploadrequired;
    /**
     * This field has no SerializedName, so Gson uses the field name transaction_id as its key. The
     * constructor leaves it null, and by default Gson leaves null fields out of the JSON.
     */
    private String transaction_id;

    /**
     * Also unannotated and null until set, so it is keyed by its field name and left out of the
     * JSON while it is null.
     */
    private String clockInOutImageName;

    public ClockInOut(){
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

    /**
     * The GUID accessors read and write companyid, projectid, userid and imageid, so the JSON keys
     * differ from the method names.
     */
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
     * Returns the primitive field autoboxed to Integer, so the result is never null.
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
     * Returns the primitive field autoboxed to Boolean, so the result is never null.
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
