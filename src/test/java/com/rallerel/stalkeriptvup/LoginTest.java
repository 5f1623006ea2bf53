/*
 * Tests the PIN login screen, MainActivity, from the button press to the start of HomeActivity,
 * including the data the login leaves in static fields. login() fills the user and PIN fields and
 * clicks the button, and the tests then wait on the loading card, a toast or the activity
 * finishing. One test puts a loopback HttpServer at Constants.ServerName to serve unreadable
 * replies at successive steps of the login chain. Other tests cover the menu key dialog, the
 * settings button, a refused device check and the preferences written on first run.
 */
package com.rallerel.stalkeriptvup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    /**
     * Work started by the click may still be running when this returns, so callers wait for its
     * outcome.
     */
    private MainActivity login(String user, String pin) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.user_et)).setText(user);
        ((EditText) activity.findViewById(R.id.pass_et)).setText(pin);
        activity.findViewById(R.id.pin_bt).performClick();
        return activity;
    }

    /**
     * A correct PIN shows the loading card at once, then finishes the activity, starts home and
     * hides the card.
     */
    private void assertLoginReachesHome() throws Exception {
        final MainActivity activity = login("alice", "1234");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cardview_load).getVisibility());
        waitFor(() -> activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.cardview_load).getVisibility());

        // The login stores the account's expiry in Constants.devExpiryDate.
        assertEquals(activeExpiry(), Constants.devExpiryDate);
        // the live categories came before the streams, so each stream found its category
        assertEquals(3, ChannelManager1.liveCategories.size());
        assertEquals("News", ChannelManager1.liveCategories.get(0).getCatName());
        // Four live streams across the categories, two of them in category 1.
        assertEquals(4, LiveChannels.channelMap.size());
        assertEquals(2, LiveCategory.lookupCategoryByNumber("1").getChannels().size());
    }

    @Test
    public void pinLoginOpensHomeOnAPhone() throws Exception {
        assertLoginReachesHome();
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void pinLoginOpensHomeOnATablet() throws Exception {
        assertLoginReachesHome();
    }

    @Test
    public void emptyFieldsWrongOrExpiredPinStayOnLogin() throws Exception {
        MainActivity empty = login("carol", "");
        assertEquals("Field cannot be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, empty.findViewById(R.id.cardview_load).getVisibility());
        assertEquals("no", empty.getSharedPreferences(MainActivity.LOGIN_PREF, Context.MODE_PRIVATE)
                .getString(MainActivity.LOGIN_PREF_NAME, "no"));
        // settle lets any late work run, so an unexpected start of home would be caught.
        settle();
        assertNull(shadowOf(empty).getNextStartedActivity());

        // The cases run one after another in one test, so each wait looks for its own toast text.
        final MainActivity wrong = login("alice", "9999");
        waitFor(() -> "Pin Not Found...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, wrong.findViewById(R.id.cardview_load).getVisibility());
        assertNull(shadowOf(wrong).getNextStartedActivity());

        final MainActivity expired = login("bob", "4321");
        waitFor(() -> "Pin Is Expired...".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, expired.findViewById(R.id.cardview_load).getVisibility());
    }

    /** Logs in at a portal that gives these replies, in turn, to the login chain's requests. */
    private void assertLoginStopsOnLoginAt(String... replies) throws Exception {
        AtomicInteger next = new AtomicInteger();
        // Port 0 picks a free port, which the login reaches through Constants.ServerName.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", exchange -> {
            // With two replies, the first request gets replies[0] and the second and any later
            // request get replies[1].
            byte[] body = replies[Math.min(next.getAndIncrement(), replies.length - 1)].getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        portal.start();
        try {
            Constants.ServerName = "http://127.0.0.1:" + portal.getAddress().getPort();
            final MainActivity activity = login("alice", "1234");
            // The hidden loading card marks the end of the attempt.
            waitFor(() -> activity.findViewById(R.id.cardview_load).getVisibility() == View.GONE);
            assertEquals(replies.length, next.get());
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            portal.stop(0);
        }
    }

    @Test
    public void unreadableRepliesEndTheLoadingAtEachStepOfTheLogin() throws Exception {
        // Each case fails one step later than the last: an HTML page as the login reply; then a
        // login reply with auth 0; then a valid login and a category list followed by a page.
        String loginOk = "{\"user_info\":{\"auth\":1,\"status\":\"Active\",\"exp_date\":\"1893456000\"}}";
        String categories = "[{\"category_id\":\"1\",\"category_name\":\"News\",\"parent_id\":0}]";
        String page = "<html><body>Portal moved</body></html>";
        assertLoginStopsOnLoginAt(page);
        assertLoginStopsOnLoginAt(loginOk, "{\"user_info\":{\"auth\":0}}");
        assertLoginStopsOnLoginAt(loginOk, categories, page);
    }

    @Test
    public void menuKeyOffersContactUsAndCancel() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        final Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());

        // Contact us opens a second dialog with the dealer message while the help dialog stays
        // open, so cancel can still be clicked on it afterwards.
        help.findViewById(R.id.dialog_contactus).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != help);
        assertEquals("Welcome to your IPTV service. Call your dealer for help.", latestDialogMessage());

        help.findViewById(R.id.dialog_canceldialog).performClick();
        assertFalse(help.isShowing());
    }

    @Test
    public void settingsButtonOpensSettings() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.settings_button).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceCheckIsRefusedAndNoAutoLoginRuns() throws Exception {
        // The first activity saves a name and PIN, so the second start attempts an auto-login. The
        // device check answers Not Authenticated, which leaves the user name empty, starts nothing
        // and hides the loading card.
        Robolectric.buildActivity(MainActivity.class).setup().get()
                .getSharedPreferences(MainActivity.LOGIN_PREF, Context.MODE_PRIVATE).edit()
                .putString(MainActivity.LOGIN_PREF_NAME, "alice").putString(MainActivity.LOGIN_PREF_PIN, "1234").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the network is checked 1.5 s after start
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitFor(() -> "Not Authenticated".equals(ShadowToast.getTextOfLatestToast()));
        settle();
        assertEquals("", Constants.ServerUserName);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.GONE, activity.findViewById(R.id.cardview_load).getVisibility());
    }

    @Test
    public void firstRunPreferencesAreWrittenOnce() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("setyes", first.getSharedPreferences("setautobootoption", Context.MODE_PRIVATE).getString("currentbootornot", ""));
        SharedPreferences style = first.getSharedPreferences("Preferences", Context.MODE_PRIVATE);
        assertEquals("p2pstyle", style.getString("tvstyleis", ""));

        style.edit().putString("tvstyleis", "gridstyle").commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("gridstyle", style.getString("tvstyleis", ""));
    }
}
