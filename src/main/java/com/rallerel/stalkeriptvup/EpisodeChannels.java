/*
 * Holds one episode parsed from a get_series_info reply, which TvSeriesOneActivity plays by id and
 * container extension.
 */
package com.rallerel.stalkeriptvup;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One episode of get_series_info
 */
public class EpisodeChannels implements Serializable {
    private String id;
    private String episodeNum;
    private String title;
    private String containerExtension;

    public String getId() {
        return id;
    }

    public String getContainerExtension() {
        return containerExtension;
    }

    public static EpisodeChannels FROMJson(JSONObject item) {
        EpisodeChannels c = new EpisodeChannels();
        // The fields are read in order, so a missing key leaves that field and every later one
        // null; the object is returned either way, never null.
        try {
            c.id = item.getString("id");
            c.episodeNum = item.getString("episode_num");
            c.title = item.getString("title");
            c.containerExtension = item.getString("container_extension");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }
}
