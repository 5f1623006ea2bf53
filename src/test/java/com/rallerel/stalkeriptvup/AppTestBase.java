package com.rallerel.stalkeriptvup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import standin.StandInServer;

/**
 * Starts the stand-in services once on a free port, points the app's setting at them, and gives
 * each test the app's static state as a fresh start has it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static StandInServer standIns;

    @Before
    public void freshApp() throws Exception {
        if (standIns == null) {
            standIns = new StandInServer(0, new File("stubs/standin/services.txt"));
            System.setProperty("stalkeriptv.server", "http://127.0.0.1:" + standIns.getPort());
        }
        standIns.setLatestVersion("1.1");
        standIns.usageReports.clear();
        ServerDatabase.instance = null;
        Server.clear();
        StalkerThread.activeServer = null;
        StalkerThread.mac = null;
        ChannelManager1.clearAll();
        LiveCategory.numberMap.clear();
        MovieCategory.numberMap.clear();
        TvSeriesCategory.numberMap.clear();
        LiveChannels.channelMap.clear();
        MovieChannels.channelMap.clear();
        TvSeriesChannels.channelMap.clear();
        Constants.ServerName = Constants.serviceBase;
        Constants.ServerUserName = "";
        Constants.ServerPassword = "";
        Constants.devExpiryDate = "";
        // FileProvider keeps the storage roots it saw first, and each test has its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void releaseGlide() {
        Glide.tearDown();
    }

    /** The expiry date as the screens write it, of the stand-ins' active users. */
    static String activeExpiry() {
        Calendar expiry = Calendar.getInstance(Locale.ENGLISH);
        expiry.setTimeInMillis(1893456000L * 1000L);
        return DateFormat.format("dd/MM/yyyy EEEE", expiry).toString();
    }

    /** Saves slot 1 as the active portal at the stand-ins, as SettingsActivity does. */
    static void saveActivePortal(String user, String password) {
        ServerDatabase database = ServerDatabase.createInstance(RuntimeEnvironment.getApplication());
        database.getServers();
        database.updateServer(1, Constants.serviceBase, user, "02:00:00:00:00:01", "", "", 0, 1, password);
    }

    /** Makes an app with a launcher activity known to the package manager. */
    static void installLauncherApp(String packageName, String label) throws Exception {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main).nonLocalizedLabel = label;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(main, filter);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean reached = condition.getAsBoolean();
        for (int i = 0; i < 500 && !reached; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            reached = condition.getAsBoolean();
        }
        assertTrue("condition not reached", reached);
    }

    /** Waits for the next activity that this one starts. */
    static Intent waitForStarted(Activity activity) throws InterruptedException {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Lets queued work run for a while, for checks that something did not happen. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }
}
