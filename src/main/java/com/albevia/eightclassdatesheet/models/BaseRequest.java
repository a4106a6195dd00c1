package com.albevia.eightclassdatesheet.models;

/**
 * Request body of the class and province lists: the two key values and, for provinces, the class.
 */
public class BaseRequest {
    private String appKey;
    private String secret;
    /**
     * Being an int, courseId is always written to the body and goes out as 0 when left unset.
     */
    private int courseId;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }
}
