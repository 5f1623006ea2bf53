/*
 * Reuses the live screen but reads movieCategories, so list positions index the movie vectors, and
 * plays a movie under /movie/ with its own container extension.
 */
package com.rallerel.stalkeriptvup;

import java.util.Vector;

/**
 * Movies: the movie categories, their movies, and the chosen movie playing.
 */
public class MoviesOneActivity extends MobileChannelsOneActivity {

    @Override
    Vector<String> categoryNames() {
        Vector<String> names = new Vector<>();
        for (MovieCategory category : ChannelManager1.movieCategories) {
            names.add(category.getCatName());
        }
        return names;
    }

    @Override
    Vector<String> channelNames(int category) {
        Vector<String> names = new Vector<>();
        for (MovieChannels movie : ChannelManager1.movieCategories.get(category).getChannels()) {
            names.add(movie.getName());
        }
        return names;
    }

    @Override
    void openChannel(int category, int channel) {
        MovieChannels chosen = ChannelManager1.movieCategories.get(category).getChannels().get(channel);
        // Unlike live streams, the extension comes from the server: stream 7 with extension mkv
        // plays ServerName/movie/u/p/7.mkv.
        play("/movie/", chosen.getStreamId() + "." + chosen.getContainerExtension());
    }
}
