package com.rallerel.stalkeriptvup;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One entry of get_vod_streams
 */
public class MovieChannels implements Serializable {
    /**
     * Shared across all instances and keyed by stream_id.
     */
    static Map<String, MovieChannels> channelMap = new HashMap<>();
    private String name;
    private String streamId;
    private String categoryId;
    private String containerExtension;

    public String getName() {
        return name;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getContainerExtension() {
        return containerExtension;
    }

    /**
     * The movie is registered only if all fields parse, and joins its category when that
     * category is known.
     */
    public static MovieChannels FROMJson(JSONObject item) {
        MovieChannels c = new MovieChannels();
        try {
            c.name = item.getString("name");
            c.streamId = item.getString("stream_id");
            c.categoryId = item.getString("category_id");
            c.containerExtension = item.getString("container_extension");
            channelMap.put(c.streamId, c);
            MovieCategory category = MovieCategory.lookupCategoryByNumber(c.categoryId);
            if (category != null) {
                category.addChannel(c);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }
}
