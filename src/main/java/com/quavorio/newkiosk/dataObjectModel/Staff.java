/*
 * Plain holder of one staff member's company and user GUIDs, name, designation, PIN, image and
 * assigned projects, read and written through getters and setters without checks.
 */
package com.quavorio.newkiosk.dataObjectModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One staff member of a company as kept in staff_table. The project list holds the assigned
 * project GUIDs; it is raw because StaffTable reads it back with Gson as a plain List.
 */
public class Staff {
    private String companyGUID;
    private String fullname;
    private String userGUID;
    private String designation;
    /**
     * Stored and returned exactly as set; nothing here compares or masks it.
     */
    private String pin;
    private String image;
    /**
     * Starts empty, so a staff member without assigned projects reads as an empty list, not null.
     */
    private List projectlist = new ArrayList();

    public String getCompanyGUID() {
        return companyGUID;
    }

    public void setCompanyGUID(String companyGUID) {
        this.companyGUID = companyGUID;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getUserGUID() {
        return userGUID;
    }

    public void setUserGUID(String userGUID) {
        this.userGUID = userGUID;
    }

    public String getDesignation() {
        return designation;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * Returns the held list itself, so changes made by the caller show up in this object.
     */
    public List getProjectlist() {
        return projectlist;
    }

    /**
     * Takes the reference as given, so passing null undoes the empty default and getProjectlist
     * then returns null.
     */
    public void setProjectlist(List projectlist) {
        this.projectlist = projectlist;
    }
}
