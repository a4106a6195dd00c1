package com.albevia.eightclassdatesheet.models;

public class CourseItem {
    /**
     * Gson fills the fields from the answer, and a missing id stays 0.
     */
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    /**
     * The label, which may hold HTML.
     */
    public String getName() {
        return name;
    }
}
