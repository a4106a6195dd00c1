/*
 * Parsed answer holding an ad flag and the list of Board items.
 */
package com.albevia.eightclassdatesheet.models;

import java.util.List;

public class BoardResponse {
    private boolean adEnabled;
    private List<Board> boards;

    public boolean isAdEnabled() {
        return adEnabled;
    }

    public List<Board> getBoards() {
        return boards;
    }
}
