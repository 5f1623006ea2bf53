/*
 * Builds a two-level browser. The category list is filled from categoryNames; a tap on a category
 * refills the channel list from channelNames for that position; a tap on a channel calls
 * openChannel with the remembered category, which builds the stream path and passes it to play.
 * Subclasses override these three hooks, so each override must index the same vector it listed, in
 * the same order.
 */
package com.rallerel.stalkeriptvup;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Vector;

/**
 * Live TV: the categories of ChannelManager1, the channels of the chosen one, and the chosen
 * channel playing. MoviesOneActivity and TvSeriesOneActivity reuse the screen with their own
 * lists and addresses.
 */
public class MobileChannelsOneActivity extends Activity {
    ListView categoryList;
    ListView channelList;
    StretchVideoView videoView;
    /**
     * Position of the last tapped category, 0 until one is tapped; openChannel takes it as the
     * category of the list now shown in channelList.
     */
    int chosenCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channels);

        categoryList = (ListView) findViewById(R.id.category_list);
        channelList = (ListView) findViewById(R.id.channel_list);
        videoView = (StretchVideoView) findViewById(R.id.video_view);

        categoryList.setAdapter(new MobileChannelCustomArrayAdapter(this, categoryNames()));
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the channel list is refilled, so a later channel tap indexes the
                // same category.
                chosenCategory = position;
                channelList.setAdapter(new MobileChannelCustomArrayAdapter(MobileChannelsOneActivity.this, channelNames(position)));
            }
        });
        channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openChannel(chosenCategory, position);
            }
        });
    }

    Vector<String> categoryNames() {
        Vector<String> names = new Vector<>();
        for (LiveCategory category : ChannelManager1.liveCategories) {
            names.add(category.getCatName());
        }
        return names;
    }

    Vector<String> channelNames(int category) {
        Vector<String> names = new Vector<>();
        // Indexes liveCategories by list position, which holds because categoryNames added one
        // name per category in the same order.
        for (LiveChannels channel : ChannelManager1.liveCategories.get(category).getChannels()) {
            names.add(channel.getName());
        }
        return names;
    }

    void openChannel(int category, int channel) {
        LiveChannels chosen = ChannelManager1.liveCategories.get(category).getChannels().get(channel);
        play("/live/", chosen.getStreamId() + ".ts");
    }

    /**
     * Plays ServerName + kind + user/password/ + file.
     */
    void play(String kind, String file) {
        videoView.setVideoURI(Uri.parse(Constants.ServerName + kind + Constants.ServerUserName + "/"
                + Constants.ServerPassword + "/" + file));
        videoView.start();
    }
}
