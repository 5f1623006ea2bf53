package com.rallerel.stalkeriptvup;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One entry of get_series
 */
public class TvSeriesChannels implements Serializable {
    /**
     * Shared across all instances and keyed by series_id.
     */
    static Map<String, TvSeriesChannels> channelMap = new HashMap<>();
    private String name;
    private String seriesId;
    private String categoryId;

    public String getName() {
        return name;
    }

    public String getSeriesId() {
        return seriesId;
    }

    /**
     * The series is registered only if all fields parse, and joins its category when that
     * category is known.
     */
    public static TvSeriesChannels FROMJson(JSONObject item) {
        TvSeriesChannels c = new TvSeriesChannels();
        try {
            c.name = item.getString("name");
            c.seriesId = item.getString("series_id");
            c.categoryId = item.getString("category_id");
            channelMap.put(c.seriesId, c);
            TvSeriesCategory category = TvSeriesCategory.lookupCategoryByNumber(c.categoryId);
            if (category != null) {
                category.addChannel(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }
}
