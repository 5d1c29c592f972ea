/*
 * Plain holder of one project's company GUID, project GUID, code and description, read and written
 * through getters and setters; nothing here validates or derives a value.
 */
package com.quavorio.newkiosk.dataObjectModel;

/**
 * One project of a company as kept in project_table.
 */
public class Project {
    private String companyGUID;
    private String projectGUID;
    private String code;
    private String description;

    public String getCompanyGUID() {
        return companyGUID;
    }

    public void setCompanyGUID(String companyGUID) {
        this.companyGUID = companyGUID;
    }

    public String getProjectGUID() {
        return projectGUID;
    }

    public void setProjectGUID(String projectGUID) {
        this.projectGUID = projectGUID;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
