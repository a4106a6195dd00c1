package com.albevia.eightclassdatesheet.models;

public class DateSheet {
    private String url;
    private int type;

    /**
     * Called once the answer arrives: a blank URL counts as none, so getUrl() returns null.
     */
    public void prepare() {
        // Only an all-blank URL is cleared. Null stays null, and any other URL keeps its
        // surrounding spaces.
        if (url != null && url.trim().isEmpty()) {
            url = null;
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * 1 for the annual sheet, 2 for the supply one.
     */
    public int getType() {
        return type;
    }
}
