/*
 * Parses a live category from JSON, registers it in the static numberMap by category_id, and
 * collects the LiveChannels that name that id. LiveChannels.FROMJson finds its category through
 * lookupCategoryByNumber, so categories must be parsed before their channels.
 */
package com.rallerel.stalkeriptvup;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Live TV category
 */
public class LiveCategory implements Serializable {
    /**
     * Shared across all instances and keyed by category_id.
     */
    static Map<String, LiveCategory> numberMap = new HashMap<>();
    private String catId;
    private String catName;
    private String parentId;
    /**
     * A channel parsed before its category exists is not added here by LiveChannels.FROMJson.
     */
    protected Vector<LiveChannels> channels = new Vector<>();

    public Vector<LiveChannels> getChannels() {
        return channels;
    }

    public void addChannel(LiveChannels c) {
        channels.add(c);
    }

    public String getCatName() {
        return catName;
    }

    /**
     * Registered only if all three fields parse, as TvSeriesCategory does.
     */
    public static LiveCategory FROMJson(JSONObject item) {
        LiveCategory c = new LiveCategory();
        try {
            c.catId = item.getString("category_id");
            c.catName = item.getString("category_name");
            c.parentId = item.getString("parent_id");
            // A later category with the same id replaces this one in the map, and from then on
            // channels join the newer object.
            numberMap.put(c.catId, c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    public static LiveCategory lookupCategoryByNumber(String catId) {
        return numberMap.get(catId);
    }
}
