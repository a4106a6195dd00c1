/*
 * Gson writes each field under its own name and leaves out fields never set, as
 * ConverterFactoryTest shows with only courseId and boardId; every id travels as a string.
 */
package com.albevia.eightclassdatesheet.models;

/**
 * Request body of the date sheet of one class, province and board.
 */
public class DateSheetRequest {
    private String appKey;
    private String secret;
    private String courseId;
    private String provinceId;
    private String boardId;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public void setBoardId(String boardId) {
        this.boardId = boardId;
    }
}
