/*
 * Opens the live TV, movies and series screens from their home tiles, then checks their category
 * and item lists and the video URI that playback sets; it also checks the app list screen.
 * openFromTile logs in to a saved portal, clicks a tile and builds the started screen from the
 * exact intent home sent. rows reads a ListView's adapter as strings and choose clicks a row. Each
 * test therefore follows a user's order: choose a category, then an item.
 */
package com.rallerel.stalkeriptvup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class ScreensTest extends AppTestBase {

    /** Logs in to the saved portal from home, presses the tile and opens the screen it starts. */
    private static Activity openFromTile(int tile, Class<? extends Activity> screen) throws Exception {
        saveActivePortal("alice", "1234");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // One second of looper time starts the auto-connect, and its toast marks the end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        home.findViewById(tile).performClick();
        Intent started = waitForStarted(home);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static List<String> rows(Activity screen, int list) {
        ListAdapter adapter = ((ListView) screen.findViewById(list)).getAdapter();
        List<String> rows = new ArrayList<>();
        // A list without an adapter reads as empty instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.add((String) adapter.getItem(i));
        }
        return rows;
    }

    private static void choose(Activity screen, int list, int position) {
        ListView view = (ListView) screen.findViewById(list);
        // No row view is passed, so the item listener receives a null view.
        view.performItemClick(null, position, position);
    }

    private static ShadowVideoView video(Activity screen) {
        // The shadow records the URI and the playback state that the screen set on its
        // StretchVideoView.
        return shadowOf((StretchVideoView) screen.findViewById(R.id.video_view));
    }

    private static void assertLiveTv(Activity screen) {
        assertEquals(Arrays.asList("News", "Sports", "Music"), rows(screen, R.id.category_list));
        // Category 2 has no channels. Category 1 lists two, and the second plays from a URL built
        // from the service base, user, password and stream id.
        choose(screen, R.id.category_list, 2);
        assertEquals(new ArrayList<String>(), rows(screen, R.id.channel_list));
        choose(screen, R.id.category_list, 1);
        assertEquals(Arrays.asList("Football One", "Tennis Live"), rows(screen, R.id.channel_list));
        choose(screen, R.id.channel_list, 1);
        assertEquals(Constants.serviceBase + "/live/alice/1234/202.ts", video(screen).getVideoURIString());
        assertEquals(ShadowVideoView.START, video(screen).getCurrentVideoState());
    }

    @Test
    public void liveTvPlaysTheChosenChannel() throws Exception {
        assertLiveTv(openFromTile(R.id.tv_layout, MobileChannelsOneActivity.class));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void liveTvOnATablet() throws Exception {
        // On sw600dp the live tile opens ChannelsOneActivity instead, with the same lists and
        // playback.
        assertLiveTv(openFromTile(R.id.tv_layout, ChannelsOneActivity.class));
    }

    @Test
    public void moviesPlayTheChosenMovie() throws Exception {
        Activity screen = openFromTile(R.id.movie_layout, MoviesOneActivity.class);
        assertEquals(Arrays.asList("Action", "Comedy"), rows(screen, R.id.category_list));
        choose(screen, R.id.category_list, 0);
        assertEquals(Arrays.asList("Fast Road", "Night Chase"), rows(screen, R.id.channel_list));
        choose(screen, R.id.channel_list, 1);
        assertEquals(Constants.serviceBase + "/movie/alice/1234/1002.mkv", video(screen).getVideoURIString());
    }

    @Test
    public void seriesOfferEpisodesAndPlayTheChosenOne() throws Exception {
        Activity screen = openFromTile(R.id.series_layout, TvSeriesOneActivity.class);
        assertEquals(Arrays.asList("Drama", "Science"), rows(screen, R.id.category_list));
        choose(screen, R.id.category_list, 0);
        assertEquals(Arrays.asList("Long Winter", "Harbour Lights"), rows(screen, R.id.channel_list));

        // Choosing a series opens a SeriesDialog once its episodes arrive.
        choose(screen, R.id.channel_list, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SeriesDialog);
        SeriesDialog offer = (SeriesDialog) ShadowDialog.getLatestDialog();
        Spinner episodes = (Spinner) offer.findViewById(R.id.episodes_spinner);
        // Four entries: the Select Episode prompt, then three episodes labelled like "3 / 3".
        assertEquals(4, episodes.getCount());
        assertEquals("Select Episode", episodes.getItemAtPosition(0));
        assertEquals("3 / 3", episodes.getItemAtPosition(3));
        // the first season's two episodes, then the second season's
        episodes.setSelection(3);
        // The selection listener runs through the looper, and idling lets it close the dialog and
        // start the episode.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(offer.isShowing());
        assertEquals(Constants.serviceBase + "/series/alice/1234/50021.mp4", video(screen).getVideoURIString());
    }

    @Test
    public void backCancelsTheEpisodeChoice() throws Exception {
        Activity screen = openFromTile(R.id.series_layout, TvSeriesOneActivity.class);
        // The second category's first series has one episode after the prompt. Back must be
        // consumed, close the dialog and leave the video without a URI.
        choose(screen, R.id.category_list, 1);
        choose(screen, R.id.channel_list, 0);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SeriesDialog);
        SeriesDialog offer = (SeriesDialog) ShadowDialog.getLatestDialog();
        assertEquals(2, ((Spinner) offer.findViewById(R.id.episodes_spinner)).getCount());
        assertTrue(offer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(offer.isShowing());
        assertNull(video(screen).getVideoURIString());
    }

    @Test
    public void appsListsLaunchableAppsAndStartsTheChosenOne() throws Exception {
        // The list can hold other launchable apps, so only these two labels are checked, and the
        // chosen row's index is looked up by its label.
        installLauncherApp("com.example.clock", "Clock");
        installLauncherApp("com.example.radio", "Radio");
        Activity screen = Robolectric.buildActivity(AppInstallListNewActivity.class).setup().get();
        List<String> labels = rows(screen, R.id.app_list);
        assertTrue(labels.containsAll(Arrays.asList("Clock", "Radio")));
        choose(screen, R.id.app_list, labels.indexOf("Radio"));
        assertEquals("com.example.radio", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());
    }
}
