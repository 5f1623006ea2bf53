/*
 * Parses a movie category from JSON, stores it in the static numberMap under its category_id, and
 * holds the MovieChannels that name that id. MovieChannels.FROMJson adds each movie only if its
 * category is already in the map, so categories have to be parsed first.
 */
package com.rallerel.stalkeriptvup;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONObject;

/**
 * Movie category
 */
public class MovieCategory implements Serializable {
    /**
     * Shared across all instances and keyed by category_id.
     */
    static Map<String, MovieCategory> numberMap = new HashMap<>();
    private String catId;
    private String catName;
    private String parentId;
    /**
     * Receives movies only through addChannel, in the order they were parsed.
     */
    protected Vector<MovieChannels> channels = new Vector<>();

    public Vector<MovieChannels> getChannels() {
        return channels;
    }

    public void addChannel(MovieChannels c) {
        channels.add(c);
    }

    public String getCatName() {
        return catName;
    }

    /**
     * Registered only if all three fields parse, as TvSeriesCategory does.
     */
    public static MovieCategory FROMJson(JSONObject item) {
        MovieCategory c = new MovieCategory();
        try {
            c.catId = item.getString("category_id");
            c.catName = item.getString("category_name");
            c.parentId = item.getString("parent_id");
            // Reached only after all three getString calls succeed; a duplicate category_id
            // replaces the earlier entry, so later movies join the new object.
            numberMap.put(c.catId, c);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    public static MovieCategory lookupCategoryByNumber(String catId) {
        return numberMap.get(catId);
    }
}
