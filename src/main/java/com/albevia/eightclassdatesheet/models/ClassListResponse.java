/*
 * Answer of the class list; Gson fills adEnabled and classes from JSON keys of those names.
 */
package com.albevia.eightclassdatesheet.models;

import java.util.List;

public class ClassListResponse {
    private boolean adEnabled;
    private List<CourseItem> classes;

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public List<CourseItem> getClasses() {
        return classes;
    }
}
