/*
 * Drives the home screen under Robolectric through its start-up dialogs, ticker and weather,
 * update offer, usage report, portal auto-connect, tile navigation, back-to-exit and screen-on
 * handling. Each test builds a fresh HomeActivity with home(). It then moves the paused main
 * looper's clock with idleFor so that work delayed at start runs, and waits for background results
 * with the base class's waitFor and settle. Checks read the newest Robolectric dialog, toast or
 * started intent, so each assertion must follow the action that produces it. Some tests also write
 * static fields such as Constants.ServerUserName before advancing time.
 */
package com.rallerel.stalkeriptvup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase {

    /**
     * setup() takes the activity through create, start and resume, so its views exist and its
     * start-up work is posted before the test touches it.
     */
    private static HomeActivity home() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Moves the paused main looper's clock forward and runs every task scheduled within that span;
     * a plain idle() would run only tasks that are already due.
     */
    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The newest dialog must be an AlertDialog. Idling after the click runs whatever the button's
     * listener posted, so the next assertion sees its effect.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(HomeActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Expects the next started intent to be a VIEW of the APK MIME type whose URI comes from the
     * app's file provider authority. Every download is read from download/app.apk, so apk only
     * selects which body the file must hold.
     */
    private static void assertInstallViewOpened(HomeActivity activity, String apk) throws Exception {
        Intent install = waitForStarted(activity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.rallerel.stalkeriptvup.provider", install.getData().getAuthority());
        File file = new File(Environment.getExternalStorageDirectory(), "download/app.apk");
        // The whole file is compared, so a partial or stale download fails here.
        assertEquals("Stand-in package " + apk, new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void startShowsDealerMessageTickerAndWeather() throws Exception {
        // With 1.0 reported as the latest version, no update offer replaces the dealer message as
        // the newest dialog.
        standIns.setLatestVersion("1.0");
        final HomeActivity activity = home();
        // The dealer message dialog appears asynchronously, so the test waits for any dialog
        // message before comparing it.
        waitFor(() -> latestDialogMessage() != null);
        assertEquals("Welcome to your IPTV service. Call your dealer for help.", latestDialogMessage());
        // In the default phone configuration the clock and date are hidden;
        // tabletShowsClockAndDate checks the opposite.
        assertEquals(View.GONE, activity.findViewById(R.id.showtime).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.showdate).getVisibility());

        // The ticker and the weather load after a start delay, so the clock moves 1.5 s ahead
        // before the test waits for the city to be filled in.
        idleFor(1500);
        waitFor(() -> text(activity, R.id.city).length() > 0);
        assertEquals("Maintenance on Sunday night: some channels may pause.", text(activity, R.id.scrollText));
        assertEquals("Berlin", text(activity, R.id.city));
        assertEquals("-2\u00b0C", text(activity, R.id.cur_temp));
        // The weather icon is identified by the drawable resource it was created from.
        assertEquals(R.drawable.a13d, shadowOf(((ImageView) activity.findViewById(R.id.weather_icon)).getDrawable()).getCreatedFromResId());

        // the dealer's message is shown on the first run only
        Dialog first = ShadowDialog.getLatestDialog();
        // A second activity is built and settle lets its async work finish, so comparing dialog
        // identity catches any new dialog.
        home();
        settle();
        assertSame(first, ShadowDialog.getLatestDialog());
    }

    /**
     * The sw600dp qualifier selects the tablet resources, where the clock and date are visible and
     * already hold text when setup returns.
     */
    @Test
    @Config(qualifiers = "sw600dp")
    public void tabletShowsClockAndDate() {
        HomeActivity activity = home();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.showtime).getVisibility());
        assertTrue(text(activity, R.id.showtime).length() > 0);
        assertTrue(text(activity, R.id.showdate).length() > 0);
    }

    /**
     * Without setLatestVersion, an update offer appears after the 1.5 s start delay.
     */
    @Test
    public void newerVersionOffersUpdateThatDownloadsAndInstalls() throws Exception {
        HomeActivity cancelled = home();
        idleFor(1500);
        waitFor(() -> String.valueOf(latestDialogMessage()).startsWith("Update is available"));
        Dialog offer = ShadowDialog.getLatestDialog();
        // Declining closes the offer and must start nothing.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(offer.isShowing());
        assertNull(shadowOf(cancelled).getNextStartedActivity());

        // without the storage permission it is asked for, and the download follows the grant
        HomeActivity asked = home();
        idleFor(1500);
        // The second activity's offer is a new dialog, so the wait skips the first offer and any
        // non-alert dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != offer && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        press(DialogInterface.BUTTON_POSITIVE);
        // Accepting without WRITE_EXTERNAL_STORAGE makes the activity request the permission with
        // code 4123, and the result must carry that same code for the download to continue.
        assertEquals(4123, shadowOf(asked).getLastRequestedPermission().requestCode);
        // Discards any intent started before the grant, so assertInstallViewOpened reads the one
        // that follows it.
        shadowOf(asked).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer permission requests, so the result is delivered by hand; 0
        // is PackageManager.PERMISSION_GRANTED.
        asked.onRequestPermissionsResult(4123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{0});
        assertInstallViewOpened(asked, "app.apk");
    }

    @Test
    public void upToDateShowsNoDialogButAListedUserIsForcedToUpdate() throws Exception {
        standIns.setLatestVersion("1.0");
        HomeActivity activity = home();
        Dialog dealer = ShadowDialog.getLatestDialog();
        idleFor(1500);
        settle();
        // With the version up to date, nothing replaces the dealer dialog after the start delay.
        assertSame(dealer, ShadowDialog.getLatestDialog());

        // A check that runs within the next 17 s of looper time sees this user name and shows an
        // update offer, even though the version is current.
        Constants.ServerUserName = "carol";
        // Granting the permission up front makes accepting go straight to the download, with no
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        idleFor(17000);
        waitFor(() -> String.valueOf(latestDialogMessage()).startsWith("Update is available"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertInstallViewOpened(activity, "app.apk");
    }

    @Test
    public void usageReportReachesTheService() throws Exception {
        home();
        idleFor(1500);
        // Exactly one report is expected after the start delay.
        waitFor(() -> standIns.usageReports.size() == 1);
        Map<String, String> report = standIns.usageReports.get(0);
        // Only the presence of the MAC, date and time keys is checked, since their values depend
        // on the clock and the device.
        assertTrue(report.keySet().containsAll(java.util.Arrays.asList("macid", "date", "time", "deviceinfo")));
        assertEquals("1.0_35_splayer_" + android.os.Build.MODEL, report.get("deviceinfo"));
    }

    /**
     * Saves an active portal with these credentials and starts home. After one second the user
     * label must show the name, then the toast for the portal's answer must appear with the
     * connecting indicator hidden.
     */
    private static void assertAutoConnect(String user, String password, String toast) throws Exception {
        saveActivePortal(user, password);
        HomeActivity activity = home();
        idleFor(1000);
        assertEquals("User: " + user, text(activity, R.id.fmacid));
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, activity.findViewById(R.id.connecting_indicator).getVisibility());
    }

    @Test
    public void startConnectsToTheSavedActivePortal() throws Exception {
        // Each call starts a fresh activity, and the three credential pairs give a valid account,
        // a wrong password and an expired account, which differ only in their toast.
        assertAutoConnect("alice", "1234", "User Successfully Authenticated...");
        assertAutoConnect("alice", "0000", "Incorrect Username Or Password...");
        assertAutoConnect("bob", "4321", "User Account Is Expired...");
    }

    @Test
    public void catalogueTilesNeedAnActivePortal() {
        HomeActivity activity = home();
        for (int tile : new int[]{R.id.tv_layout, R.id.movie_layout, R.id.series_layout}) {
            ShadowToast.reset();
            activity.findViewById(tile).performClick();
            assertEquals("Go To Servers Option And Add A Server....", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void catalogueTilesFetchAndOpenTheirScreens() throws Exception {
        saveActivePortal("alice", "1234");
        HomeActivity activity = home();
        idleFor(1000);
        // The first toast marks the end of auto-connect, after which the tiles can fetch their
        // catalogues.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        int[] tiles = {R.id.tv_layout, R.id.movie_layout, R.id.series_layout};
        Class<?>[] screens = {MobileChannelsOneActivity.class, MoviesOneActivity.class, TvSeriesOneActivity.class};
        for (int i = 0; i < tiles.length; i++) {
            activity.findViewById(tiles[i]).performClick();
            // The progress bar shows right after the click and is hidden once the fetched data
            // opens the screen, which is why the wait for the started intent sits between the two
            // checks.
            assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_main_bar).getVisibility());
            assertEquals(screens[i].getName(), waitForStarted(activity).getComponent().getClassName());
            assertEquals(View.GONE, activity.findViewById(R.id.progress_main_bar).getVisibility());
        }
        // The fetched data stays in static collections: two movie categories and four series.
        assertEquals(2, ChannelManager1.movieCategories.size());
        assertEquals(4, TvSeriesChannels.channelMap.size());
    }

    @Test
    public void appTilesStartOrDownloadTheirApps() throws Exception {
        // Granted up front so the download tile goes straight to download and install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // An installed app is launched by its package; the vodstudio tile's app is not installed,
        // so it is downloaded and handed to the installer instead.
        installLauncherApp("com.google.android.youtube", "YouTube");
        HomeActivity activity = home();
        activity.findViewById(R.id.youtube_layout).performClick();
        assertEquals("com.google.android.youtube", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        activity.findViewById(R.id.vodstudio_layout).performClick();
        assertInstallViewOpened(activity, "vodstudio.apk");

        // The servers and settings tiles both open SettingsActivity.
        activity.findViewById(R.id.servers_layout).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.set_llayout).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.apps_llayout).performClick();
        assertEquals(AppInstallListNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backTwiceWithinThreeSecondsExits() {
        HomeActivity activity = home();
        activity.onBackPressed();
        assertEquals("Press Back again to Exit.", ShadowToast.getTextOfLatestToast());
        idleFor(3000);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void screenOnBringsHomeToFront() {
        HomeActivity activity = home();
        // A screen-on broadcast makes home restart itself in a new, cleared task; the flags are
        // compared exactly, so any extra flag fails.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        Intent front = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), front.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, front.getFlags());
    }

    @Test
    public void fileExplorerStartsAnInstalledAppOfThePrefix() throws Exception {
        HomeActivity activity = home();
        // With no installed package starting with the prefix a toast appears; once a matching
        // package is installed, it is started.
        activity.openFileExolorerApp("com.example.files");
        assertEquals("Application Not Found", ShadowToast.getTextOfLatestToast());
        installLauncherApp("com.example.filesmanager", "Files");
        activity.openFileExolorerApp("com.example.files");
        assertNotSame(null, shadowOf(activity).getNextStartedActivity());
    }
}
