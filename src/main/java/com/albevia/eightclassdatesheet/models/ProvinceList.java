/*
 * Answer of the province list: the showAd flag and the Province items, filled by field name.
 */
package com.albevia.eightclassdatesheet.models;

import java.util.List;

public class ProvinceList {
    private boolean showAd;
    private List<Province> provinces;

    public boolean shouldShowAd() {
        return showAd;
    }

    public List<Province> getProvinces() {
        return provinces;
    }
}
