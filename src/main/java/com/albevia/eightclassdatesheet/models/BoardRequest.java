package com.albevia.eightclassdatesheet.models;

/**
 * Request body of the board list of one class and province.
 */
public class BoardRequest {
    private String fromTableWithNoLock;
    private String takeTopRecords;
    private String courseId;
    private String provinceId;

    public void setFromTableWithNoLock(String fromTableWithNoLock) {
        this.fromTableWithNoLock = fromTableWithNoLock;
    }

    public void setTakeTopRecords(String takeTopRecords) {
        this.takeTopRecords = takeTopRecords;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }
}
