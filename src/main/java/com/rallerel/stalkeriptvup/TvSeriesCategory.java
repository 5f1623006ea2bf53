/*
 * Category record created from JSON by FROMJson, which also registers it in the static numberMap
 * under its category_id so lookupCategoryByNumber can find it later. Channels are appended in
 * order through addChannel and read back through getChannels. SettingsActivity clears numberMap
 * when switching servers.
 */
package com.rallerel.stalkeriptvup;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

/**
 * TV series category
 */
public class TvSeriesCategory implements Serializable {
    static Map<String, TvSeriesCategory> numberMap = new HashMap<>();
    private String catId;
    private String catName;
    private String parentId;
    protected Vector<TvSeriesChannels> tvSeriesChannels = new Vector<>();

    TvSeriesCategory() {

    }

    public Vector<TvSeriesChannels> getChannels() {
        return tvSeriesChannels;
    }

    public void addChannel(TvSeriesChannels c) {
        tvSeriesChannels.add(c);
    }

    public String getCatId() {
        return catId;
    }

    public void setCatId(String catId) {
        this.catId = catId;
    }

    public String getCatName() {
        return catName;
    }

    public void setCatName(String catName) {
        this.catName = catName;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * If a key is missing, getString throws after the earlier fields are set; the error is printed
     * and the partly filled category is returned without being registered. A repeated category_id
     * replaces the earlier entry in numberMap.
     */
    public static TvSeriesCategory FROMJson(JSONObject item) {
        TvSeriesCategory c = new TvSeriesCategory();
        try {
            c.catId = item.getString("category_id");
            c.catName = item.getString("category_name");
            c.parentId = item.getString("parent_id");
            numberMap.put(c.catId, c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    public static TvSeriesCategory lookupCategoryByNumber(String catId) {
        // Returns null for an id not registered through FROMJson or removed by a clear.
        return numberMap.get(catId);
    }
}
