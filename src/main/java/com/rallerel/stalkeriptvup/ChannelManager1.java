package com.rallerel.stalkeriptvup;

import java.util.Vector;

/**
 * The categories of the connected portal, in the order the server sent them.
 */
public class ChannelManager1 {
    static Vector<LiveCategory> liveCategories = new Vector<>();
    static Vector<MovieCategory> movieCategories = new Vector<>();
    static Vector<TvSeriesCategory> tvSeriesCategories = new Vector<>();

    public static void clearAll() {
        liveCategories.clear();
        movieCategories.clear();
        tvSeriesCategories.clear();
    }
}
