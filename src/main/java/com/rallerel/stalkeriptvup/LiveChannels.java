package com.rallerel.stalkeriptvup;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One entry of get_live_streams
 */
public class LiveChannels implements Serializable {
    /**
     * Shared across all instances and keyed by stream_id.
     */
    static Map<String, LiveChannels> channelMap = new HashMap<>();
    private String name;
    private String streamId;
    private String categoryId;

    public String getName() {
        return name;
    }

    public String getStreamId() {
        return streamId;
    }

    /**
     * The channel is registered only if all fields parse, and joins its category when that
     * category is known.
     */
    public static LiveChannels FROMJson(JSONObject item) {
        LiveChannels c = new LiveChannels();
        try {
            c.name = item.getString("name");
            c.streamId = item.getString("stream_id");
            c.categoryId = item.getString("category_id");
            channelMap.put(c.streamId, c);
            LiveCategory category = LiveCategory.lookupCategoryByNumber(c.categoryId);
            if (category != null) {
                category.addChannel(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }
}
