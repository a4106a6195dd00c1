package com.albevia.eightclassdatesheet.models;

/**
 * Request body of the board list of one class and province. The fields' names are the body's
 * keys, so the key values go out as fromTableWithNoLock and takeTopRecords.
 */
public class BoardRequest {
    private String fromTableWithNoLock;
    private String takeTopRecords;
    /**
     * The ids are strings, so they go out quoted. An unset one stays null and is left out of the
     * body.
     */
    private String courseId;
    private String provinceId;

    public void setAppKey(String appKey) {
        this.fromTableWithNoLock = appKey;
    }

    public void setSecret(String secret) {
        this.takeTopRecords = secret;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }
}
