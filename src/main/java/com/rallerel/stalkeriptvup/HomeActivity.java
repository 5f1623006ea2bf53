/*
 * Runs the home screen of an IPTV client. On creation it empties the shared channel caches, wires
 * the tiles to onClick and registers a screen-on receiver. It also posts delayed runnables that
 * connect to the first active server, load the banner, update, public-IP and weather data, and
 * tick the clock. Network calls are Volley requests whose POST bodies are copied from the shared
 * paramHash field when Volley builds each body, so every chain (login, categories then streams,
 * categories then series) sets paramHash before it queues its next request. Results go into static
 * stores such as Constants, LiveChannels and ChannelManager1 before the matching browsing activity
 * starts. APK downloads run in frontInstallApplication, gated by the storage permission and
 * resumed by request code in onRequestPermissionsResult.
 */
package com.rallerel.stalkeriptvup;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the weather task listener so WeatherTask reports back through onPreExecuteConcluded
 * and onPostExecuteConcluded. It implements View.OnClickListener so all eight home tiles share one
 * onClick switch.
 */
@SuppressLint({"SimpleDateFormat", "ShowToast"})
public class HomeActivity extends Activity implements WeatherTask.WeatherTaskListener, View.OnClickListener {
    // Name of the preferences file and the key used by onCreate to send the dealer-info request
    // until the value "good" has been stored; both are public, static and not final.
    public static String HOME_PREF = "PreferencesHome";
    public static String HOME_PREF_NAME = "SetAllOnce";
    static final String TAG = "HomeActivity";
    // Request codes passed to requestPermissions; onRequestPermissionsResult uses APPS, UPDATE and
    // VODSTU to decide which APK URL to download once storage access is granted.
    private static final int APPS_REQUEST_CODE = 1122;
    private static final int IND_MAC_FORCE_UPDATE = 9113;
    private static final int UPDATE_REQUEST_CODE = 4123;
    private static final int VODSTU_REQUEST_CODE = 4328;
    // Set to the newest instance in onCreate and returned by getInstance; onDestroy does not reset
    // it, so after a destroy it keeps referring to that instance until another onCreate runs.
    static HomeActivity currentInstance = null;
    // Display size in pixels, read from the default display in onCreate and exposed through
    // getScreenWidth and getScreenHeight; both stay zero until the first onCreate.
    static int displayHeight;
    static int displayWidth;
    // Update prompt built by fetchUpdateInfo; each call replaces this reference, so the Update and
    // Cancel buttons act on the most recently built prompt.
    AlertDialog alertDialog;
    // Dialog showing the dealer message from DealerInfoListener; kept in a field so its Ok button
    // can dismiss it.
    AlertDialog alertDialogIp;
    private List<ResolveInfo> allApps;
    AppLocationService appLocationService;
    LinearLayout appsLayout;
    TextView cityTV;
    int count;
    Server currentServer;
    TextView currentTempTV;
    AlertDialog dialog;
    String externalIpUrl1;
    String externalIpUrl2;
    ImageView iconIV;
    TextView macIdTv;
    RelativeLayout mainBack;
    Thread myThread;
    // Form fields for the next POST. Each getParams override reads this field when Volley builds
    // the request body, not when the request is created. It must therefore hold the intended
    // values until then. onConnecting, addAppsAndAdds, the load methods and the first-step
    // listeners all reassign it.
    HashMap<String, String> paramHash;
    RelativeLayout serversLayout;
    LinearLayout settingsLayout;
    TextView showDate;
    TextView showTime;
    // Read from the isTablet boolean resource; it selects immersive mode, whether the clock is
    // shown and ticking, and ChannelsOneActivity versus MobileChannelsOneActivity.
    boolean tabletSize;
    RelativeLayout tvLayout;
    RelativeLayout tvSeriesLayout;
    RelativeLayout vodLayout;
    RelativeLayout vodStudioLayout;
    RelativeLayout youtubeLayout;
    // Creation-time values sent with the user data: marketTime and marketDate are captured once in
    // onCreate, so every later send carries the time the screen was created.
    String serialNumber = "";
    String marketTime = "";
    String marketDate = "";
    JSONParser jParser = new JSONParser();
    // Current download task. The progress dialog's Cancel button cancels through this field, so
    // every caller assigns it just before execute; a second download replaces the reference.
    private frontInstallApplication frontinstall = null;
    String connectedServerIs = "";
    String updateApkUrl = "";
    // Built in onCreate as version, SDK level, the literal "splayer" and the device model joined
    // by underscores; sent as "deviceinfo" by addAppsAndAdds.
    String deviceInfo = "";
    // Posted once, 17000 ms after onCreate, to ask the per-user update endpoint for a newer APK.
    Runnable forceUpdateHandler = new ForceUpdateRunnable();
    // Registered for SCREEN_ON in onCreate and unregistered in onDestroy.
    private BroadcastReceiver screenOnReceiver = new ScreenOnReceiver();
    // Posted 1500 ms after onCreate; it reposts itself while offline and loads the main-screen
    // content once a network is up.
    Runnable changeMainScreen = new ChangeMainScreenRunnable();
    // Set to true in onResume.
    boolean checkDone = false;
    private List<ResolveInfo> homeApps = new LinkedList<>();
    // Clock updater; reposts itself every 20000 ms while the activity is alive.
    Runnable setDateTime = new DateTimeRunnable();
    int ajaxRetry = 0;
    // Cleared by ConnectTimerRunnable just before its connection attempt, so that attempt is made
    // at most once per instance.
    boolean neverConnected = true;
    // Posted once, 1000 ms after onCreate, to connect to the first active server.
    Runnable timer = new ConnectTimerRunnable();
    // Armed by the first back press and reset by a 3000 ms timer; a second press while armed
    // finishes the activity.
    private boolean exit = false;
    // Set in onDestroy; the self-reposting runnables read it and stop reposting, so no further
    // clock or connection checks are scheduled after destroy.
    boolean destroying = false;

    class ForceUpdateRunnable implements Runnable {
        ForceUpdateRunnable() {
        }

        /**
         * Only checks connectivity, then calls fetchUpdateInfo with the per-user URL, which
         * appends Constants.ServerUserName. If onConnecting has run by then (it is attempted at
         * 1000 ms), that is the active server's user name. Any exception is printed and the check
         * is not retried.
         */
        public void run() {
            try {
                boolean connected = HomeActivity.this.isConnectingToInternet(HomeActivity.this.getApplication());
                if (connected) {
                    HomeActivity.this.fetchUpdateInfo(Constants.singleUserUpdateUrl + Constants.ServerUserName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Brings the home screen back to front when the screen is turned on
    class ScreenOnReceiver extends BroadcastReceiver {
        ScreenOnReceiver() {
        }

        /**
         * Compares the broadcast action with SCREEN_ON before acting; onCreate registers this
         * receiver with a filter for that action alone.
         */
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                Log.d(HomeActivity.TAG, "onReceive: screen off ho gai...");
                try {
                    Intent intent2 = new Intent(HomeActivity.this, HomeActivity.class);
                    // NEW_TASK with CLEAR_TASK finishes every activity in the task and starts a
                    // fresh HomeActivity. Its onCreate then runs again: it resets the caches,
                    // re-posts the runnables and registers its own receiver, while the finished
                    // instance unregisters its receiver in onDestroy.
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    HomeActivity.this.startActivity(intent2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Polls until a connection is available or the screen is destroyed, then loads the main screen content
    class ChangeMainScreenRunnable implements Runnable {
        ChangeMainScreenRunnable() {
        }

        /**
         * While no network is connected and destroying is false, it reposts itself every 1200 ms.
         * The first check that finds a network calls addAppsAndAdds once and then stops. Example:
         * offline until 4 s after onCreate gives checks at 1.5, 2.7, 3.9 and 5.1 s, and the
         * content loads at 5.1 s.
         */
        public void run() {
            boolean connected = HomeActivity.this.isConnectingToInternet(HomeActivity.this.getApplication());
            if (!connected && !HomeActivity.this.destroying) {
                // A new Handler is created on the thread running this check, the main thread, so
                // every repost also runs there.
                new Handler().postDelayed(HomeActivity.this.changeMainScreen, 1200);
            }
            if (connected) {
                HomeActivity.this.addAppsAndAdds();
            }
        }
    }

    @SuppressLint({"DefaultLocale"})
    class DateTimeRunnable implements Runnable {
        DateTimeRunnable() {
        }

        // Refreshes both clock labels, e.g. 15:07 shows as "03:07 PM", and the date as weekday,
        // month, day and year. Day and month names come from the default locale because
        // SimpleDateFormat is built without one. It reposts itself every 20000 ms until destroying
        // is set. Only tablets start it, and only there are the labels visible.
        public void run() {
            try {
                Calendar to = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                SimpleDateFormat dsf = new SimpleDateFormat("EEE, MMM dd, yyyy");
                HomeActivity.this.showTime.setText(sdf.format(to.getTime()));
                HomeActivity.this.showDate.setText(dsf.format(to.getTime()));
                if (!HomeActivity.this.destroying) {
                    new Handler().postDelayed(HomeActivity.this.setDateTime, 20000);
                }
            } catch (Exception e) {
                Log.d("Jorin", "Exception in setTime");
            }
        }
    }

    // Connects once to the first active server when a connection is available
    class ConnectTimerRunnable implements Runnable {
        ConnectTimerRunnable() {
        }

        /**
         * Runs once, 1000 ms after onCreate. When a network is up and no attempt has been made, it
         * first clears neverConnected and then walks the servers in ServerDatabase order. The
         * first one whose isActive is true becomes currentServer and goes to onConnecting. If the
         * device is offline at that moment it returns without rescheduling; with no active server
         * it connects to nothing.
         */
        public void run() {
            try {
                if (HomeActivity.this.isConnectingToInternet(HomeActivity.this.getApplication()) && HomeActivity.this.neverConnected) {
                    // Cleared before the loop so that a reposted run cannot start a second login,
                    // even when no active server is found.
                    HomeActivity.this.neverConnected = false;
                    Iterator<Server> it = ServerDatabase.getInstance().getServers().iterator();
                    while (it.hasNext()) {
                        Server s = it.next();
                        if (s.isActive()) {
                            HomeActivity.this.currentServer = s;
                            HomeActivity.this.onConnecting(s);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class UserDataListener implements Response.Listener<String> {
        UserDataListener() {
        }

        /**
         * Handles the reply to sendUserDataVolley; the body is not parsed, only a log line is
         * written.
         */
        public void onResponse(String response) {
            Log.d("mylog", "Final Response: ");
        }
    }

    class UserDataErrorListener implements Response.ErrorListener {
        UserDataErrorListener() {
        }

        /**
         * Shows the Volley error text as a long toast; when the error has no message the
         * empty-string prefix makes the toast read "null".
         */
        public void onErrorResponse(VolleyError error) {
            Toast.makeText(HomeActivity.this, "" + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            Log.d("mylog", "Volley error : " + error.toString());
        }
    }

    class DealerInfoListener implements Response.Listener<String> {
        DealerInfoListener() {
        }

        public void onResponse(String response) {
            // Skips null, empty and HTML bodies (those starting with "<!DOCTYPE"). Otherwise it
            // shows the "msg" field of the JSON object; a body that is not JSON or lacks "msg"
            // ends in the catch and shows nothing.
            if (response != null && !response.isEmpty() && !response.startsWith("<!DOCTYPE") && !response.isEmpty()) {
                try {
                    String msg = new JSONObject(response).getString("msg");
                    oneBtnDialog(HomeActivity.this, msg);
                } catch (Exception e) {
                    Log.d("Jorin", "exception in check if any " + e.getLocalizedMessage());
                }
            }
        }

        /**
         * Builds a cancelable one-button dialog for the message; it is stored in alertDialogIp
         * before show so the Ok handler can find and dismiss it.
         */
        private void oneBtnDialog(final HomeActivity activity, String message) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message).setCancelable(true).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        if (HomeActivity.this.alertDialogIp != null && HomeActivity.this.alertDialogIp.isShowing()) {
                            HomeActivity.this.alertDialogIp.dismiss();
                        }
                    } catch (Exception e) {
                    }
                }
            });
            // Replaces any earlier reference; only the dialog created last can be dismissed
            // through the field.
            HomeActivity.this.alertDialogIp = builder.create();
            HomeActivity.this.alertDialogIp.show();
        }
    }

    class DealerInfoErrorListener implements Response.ErrorListener {
        DealerInfoErrorListener() {
        }

        /**
         * Failures of the dealer request are only logged; nothing is shown.
         */
        public void onErrorResponse(VolleyError error) {
            Log.d(HomeActivity.TAG, "onErrorResponse: in fetchPublicIpFromSourceOneVolley");
        }
    }

    // Runs on the worker thread started by fetchLogLatVolley; doWork at once hands displayWeather
    // back to the UI thread.
    class CountDownRunner implements Runnable {
        CountDownRunner() {
        }

        public void run() {
            try {
                HomeActivity.this.doWork();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Downloads an APK to external storage and starts its installation
    class frontInstallApplication extends AsyncTask<String, String, String> {
        /**
         * Progress dialog created in onPreExecute and closed in onPostExecute or onCancelled.
         */
        ProgressDialog dialog;
        Context context;

        public frontInstallApplication(Context c) {
            this.context = c;
        }

        /**
         * Builds a horizontal 0–100 progress dialog that the back key cannot dismiss. Its Cancel
         * button closes it and cancels the task through the frontinstall field; cancel(true) also
         * interrupts the background thread.
         */
        protected void onPreExecute() {
            this.dialog = new ProgressDialog(this.context);
            this.dialog.setMessage("Downloading Application..");
            this.dialog.setIndeterminate(false);
            this.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            this.dialog.setMax(100);
            this.dialog.setCancelable(false);
            this.dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    HomeActivity.this.frontinstall.cancel(true);
                }
            });
            // Showing is wrapped so that a failure to attach the dialog window does not stop the
            // download from starting.
            try {
                this.dialog.show();
            } catch (Exception e) {
            }
            super.onPreExecute();
        }

        /**
         * Returns "shut" when the server sends no content length, null on any exception, and
         * otherwise the download folder path after the copy ends. That includes a copy stopped by
         * Cancel. Only an uncancelled copy launches the package installer from this background
         * thread.
         */
        protected String doInBackground(String... Path) {
            int count;
            try {
                String app = Path[0];
                URL url = new URL(app);
                HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
                conexion.setRequestMethod("GET");
                conexion.connect();
                int lenghtOfFile = conexion.getContentLength();
                // getContentLength gives -1 when the length is unknown; without it no percentage
                // can be computed, so the download is refused with the "shut" marker.
                if (lenghtOfFile == -1) {
                    return "shut";
                }
                Uri photoURI;
                // Writes to download/app.apk under the external storage root. The folder is
                // created if missing and any earlier app.apk is deleted first, so only the newest
                // download is kept.
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                String folder = extStorageDirectory + "/download/";
                Log.d("app Path", folder);
                File f = new File(folder);
                f.mkdirs();
                File outputFile = new File(f, "app.apk");
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                OutputStream output = new FileOutputStream(outputFile);
                InputStream input = conexion.getInputStream();
                byte[] data = new byte[1024];
                long total = 0;
                while (true) {
                    count = input.read(data);
                    // Cancellation is checked after each read, so Cancel stops the copy within one
                    // 1024-byte chunk or one blocking read; the partial file is left on disk.
                    if (count == -1 || isCancelled()) {
                        break;
                    }
                    total += count;
                    // The percentage uses long arithmetic before the int cast. Example: for a
                    // 2048-byte file, after 512 bytes it is 100*512/2048 = 25. Progress is
                    // published before the chunk is written, so the bar can lead the file by one
                    // chunk.
                    publishProgress("" + ((int) ((100 * total) / lenghtOfFile)));
                    output.write(data, 0, count);
                }
                output.close();
                input.close();
                // A cancelled task skips the install intent but still returns the folder;
                // AsyncTask then calls onCancelled instead of onPostExecute.
                if (!isCancelled()) {
                    photoURI = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        photoURI = FileProvider.getUriForFile(HomeActivity.this, "com.rallerel.stalkeriptvup.provider", new File(folder + "app.apk"));
                        Intent intent = new Intent("android.intent.action.VIEW");
                        intent.setDataAndType(photoURI, "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        HomeActivity.this.startActivity(intent);
                    } else {
                        // Before API 24 a plain file URI is accepted by the installer, so no grant
                        // flag is added.
                        photoURI = Uri.fromFile(new File(folder, "app.apk"));
                        Intent intent2 = new Intent("android.intent.action.VIEW");
                        intent2.setDataAndType(photoURI, "application/vnd.android.package-archive");
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        HomeActivity.this.startActivity(intent2);
                    }
                }
                return folder;
            } catch (Exception e) {
                // Any failure (bad URL, I/O, missing storage permission) becomes null, which
                // onPostExecute reports with the same toast as the "shut" case.
                return null;
            }
        }

        /**
         * AsyncTask calls this instead of onPostExecute after cancel, so a cancelled download
         * closes its dialog without any failure toast.
         */
        protected void onCancelled() {
            super.onCancelled();
            try {
                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("Jorin", "exception in oncancelled of asynk " + e.getLocalizedMessage());
            }
        }

        /**
         * Values come from publishProgress as decimal strings between 0 and 100.
         */
        protected void onProgressUpdate(String... progress) {
            this.dialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Closes the dialog first, then reports failures. Any other path means the installer was
         * already launched from doInBackground, so nothing more is shown.
         */
        protected void onPostExecute(String path) {
            try {
                if (this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }
            } catch (Exception e) {
                Log.d("Jorin", "Exception in on post execute . " + e.getLocalizedMessage());
            }
            // Null, the literal "null" and empty all count as a failed download; the method
            // returns so the "shut" check below is not reached for them.
            if (path == null || path.equalsIgnoreCase("null") || path.isEmpty()) {
                Toast.makeText(this.context, "Sorry, Application cannot be downloaded at the moment !!!", Toast.LENGTH_SHORT).show();
                return;
            }
            if (path != null && path.equals("shut")) {
                Toast.makeText(this.context, "Sorry, Application cannot be downloaded at the moment !!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Sends a GET to the given URL on a new request queue; the reply goes to DealerInfoListener
    // and failures are only logged.
    private void getDealerInfoVolley(String url) {
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, url, new DealerInfoListener(), new DealerInfoErrorListener()));
    }

    // Order matters here. setContentView must come before every findViewById, and
    // clearEachAndEverything empties the shared caches before any tile can fill them.
    // ServerDatabase.createInstance runs synchronously inside onCreate, so it completes before the
    // delayed runnables that read ServerDatabase fire after onCreate returns.
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentInstance = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_home);
        // The dealer request runs only while the stored value is not "good", which is the case on
        // first launch or after the app data is cleared.
        if (!getSharedPreferences(HOME_PREF, MODE_PRIVATE).getString(HOME_PREF_NAME, "").equals("good")) {
            try {
                getDealerInfoVolley(Constants.contactUsUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flag is written right after the request is queued, before any reply. The request
            // is therefore not repeated on later launches whatever its outcome; commit writes
            // synchronously.
            SharedPreferences.Editor sharedPreferencesEditor = getSharedPreferences(HOME_PREF, MODE_PRIVATE).edit();
            sharedPreferencesEditor.putString(HOME_PREF_NAME, "good");
            sharedPreferencesEditor.commit();
        }
        try {
            this.mainBack = (RelativeLayout) findViewById(R.id.top_relative_layout);
            // Loads the background drawable through Glide into a custom target. While loading or
            // after a failure, the plain setting-background color is shown; onLoadCleared leaves
            // whatever background is current.
            Glide.with(this).load(R.drawable.moltenpic1).into(new CustomTarget<Drawable>() {
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    HomeActivity.this.mainBack.setBackground(resource);
                }

                public void onLoadStarted(@Nullable Drawable placeholder) {
                    HomeActivity.this.mainBack.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.colorSettingBackground));
                }

                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    HomeActivity.this.mainBack.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.colorSettingBackground));
                }

                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        } catch (Exception e) {
            // If Glide setup itself throws, the view falls back to the same plain color used for
            // loading and failure.
            this.mainBack.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSettingBackground));
            e.printStackTrace();
        }
        try {
            // The package's versionName becomes Constants.softwareVersion, which the version-based
            // update URL appends; if the lookup fails the previous value is kept.
            Constants.softwareVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        try {
            // Joins version, SDK level and model. Example: on SDK 28 with model "M1" this gives
            // the versionName followed by "_28_splayer_M1".
            this.deviceInfo = Constants.softwareVersion + "_" + Build.VERSION.SDK_INT + "_splayer_" + Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Empties the shared caches before any tile can be pressed, so the first load from this
        // screen finds empty maps and fetches from the server.
        clearEachAndEverything();
        try {
            Calendar c = Calendar.getInstance();
            // Creation time and date for the user-data POST. Example: 15:07 becomes "15 : 07", and
            // the date uses two-digit day and month with spaced dashes.
            SimpleDateFormat df = new SimpleDateFormat("HH : mm");
            SimpleDateFormat dtf = new SimpleDateFormat("dd - MM - yyyy");
            this.marketTime = df.format(c.getTime());
            this.marketDate = dtf.format(c.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Tablets get fullscreen, the system UI flags below, the action bar hidden and
        // hideActionBar. Phones get fullscreen plus a screen that stays on.
        this.tabletSize = getResources().getBoolean(R.bool.isTablet);
        if (this.tabletSize) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            hideActionBar(this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Resets per-instance state. checkServerAdded is static, so without this a value set by an
        // earlier instance would change the toasts shown by the load methods.
        this.destroying = false;
        Constants.checkServerAdded = false;
        this.macIdTv = (TextView) findViewById(R.id.fmacid);
        this.iconIV = (ImageView) findViewById(R.id.weather_icon);
        this.currentTempTV = (TextView) findViewById(R.id.cur_temp);
        this.cityTV = (TextView) findViewById(R.id.city);
        // Reads the pixel size of the default display into the static fields that getScreenWidth
        // and getScreenHeight return.
        WindowManager w = (WindowManager) getSystemService("window");
        displayHeight = w.getDefaultDisplay().getHeight();
        displayWidth = w.getDefaultDisplay().getWidth();
        this.showTime = (TextView) findViewById(R.id.showtime);
        this.showDate = (TextView) findViewById(R.id.showdate);
        this.tvLayout = (RelativeLayout) findViewById(R.id.tv_layout);
        this.vodLayout = (RelativeLayout) findViewById(R.id.movie_layout);
        this.vodStudioLayout = (RelativeLayout) findViewById(R.id.vodstudio_layout);
        this.tvSeriesLayout = (RelativeLayout) findViewById(R.id.series_layout);
        this.youtubeLayout = (RelativeLayout) findViewById(R.id.youtube_layout);
        this.serversLayout = (RelativeLayout) findViewById(R.id.servers_layout);
        this.appsLayout = (LinearLayout) findViewById(R.id.apps_llayout);
        this.settingsLayout = (LinearLayout) findViewById(R.id.set_llayout);
        // All eight tiles share this activity as listener; onClick tells them apart by view id.
        this.tvLayout.setOnClickListener(this);
        this.vodLayout.setOnClickListener(this);
        this.vodStudioLayout.setOnClickListener(this);
        this.tvSeriesLayout.setOnClickListener(this);
        this.youtubeLayout.setOnClickListener(this);
        this.serversLayout.setOnClickListener(this);
        this.appsLayout.setOnClickListener(this);
        this.settingsLayout.setOnClickListener(this);
        // Registered here and unregistered in onDestroy; the receiver restarts the home screen
        // whenever the display turns on.
        IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
        registerReceiver(this.screenOnReceiver, filter);
        // Three delayed starts on the main thread: connect at 1000 ms, main-screen content at 1500
        // ms (retried every 1200 ms while offline), and the per-user update check at 17000 ms.
        new Handler().postDelayed(this.changeMainScreen, 1500);
        new Handler().postDelayed(this.timer, 1000);
        new Handler().postDelayed(this.forceUpdateHandler, 17000);
        // Tablets draw the clock immediately and then every 20 s through DateTimeRunnable. Phones
        // hide both labels and never start the ticking.
        if (this.tabletSize) {
            Calendar to = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
            SimpleDateFormat dsf = new SimpleDateFormat("EEE, MMM dd, yyyy");
            this.showTime.setText(sdf.format(to.getTime()));
            this.showDate.setText(dsf.format(to.getTime()));
            new Handler().postDelayed(this.setDateTime, 20000);
        } else {
            this.showTime.setVisibility(View.GONE);
            this.showDate.setVisibility(View.GONE);
        }
        // Created after the posts above, but those are delayed, so the database exists before
        // ConnectTimerRunnable and the load methods read it.
        ServerDatabase.createInstance(this);
        // When the system bars reappear, the listener reapplies immersive mode after 2000 ms, on
        // tablets only. The bars count as back when either the fullscreen or the hide-navigation
        // bit is clear.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            public void onSystemUiVisibilityChange(int visibility) {
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 || (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0) {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (HomeActivity.this.tabletSize) {
                                HomeActivity.hideActionBar(HomeActivity.this);
                            }
                        }
                    }, 2000);
                }
            }
        });
    }

    // Empties the static category and channel maps and ChannelManager1, so later checks on an
    // empty numberMap fetch again. Any exception is only printed, and the remaining clears after a
    // throwing one are skipped.
    private void clearEachAndEverything() {
        try {
            LiveCategory.numberMap.clear();
            LiveChannels.channelMap.clear();
            MovieCategory.numberMap.clear();
            MovieChannels.channelMap.clear();
            TvSeriesChannels.channelMap.clear();
            TvSeriesCategory.numberMap.clear();
            ChannelManager1.clearAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Called from ChangeMainScreenRunnable once a network is up. It fires four independent
    // requests: the scrolling banner, the public-IP chain that ends in the weather display, the
    // version-based update check and the user-data POST. No request waits for another.
    public void addAppsAndAdds() {
        try {
            getMainScreenInfoVolley(Constants.notifyInfoUrl);
            fetchPublicIpFromSourceOneVolley(Constants.fetchPublicIpFromFirstSource);
            fetchUpdateInfo(Constants.updateURL + Constants.softwareVersion);
            try {
                // Set immediately before sendUserDataVolley, so the POST carries macid (the
                // current user name), date, time and deviceinfo, unless another flow reassigns
                // paramHash before Volley builds the body.
                this.paramHash = new HashMap();
                this.paramHash.put("macid", Constants.ServerUserName);
                this.paramHash.put("date", this.marketDate);
                this.paramHash.put("time", this.marketTime);
                this.paramHash.put("deviceinfo", this.deviceInfo);
                sendUserDataVolley();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // POSTs the user-data form to Constants.sendUserInfo on a new queue. The reply is only logged
    // and errors are toasted.
    private void sendUserDataVolley() {
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.POST, Constants.sendUserInfo, new UserDataListener(), new UserDataErrorListener()) {
            // Copies paramHash when Volley builds the body; a null field returns null, which
            // Volley treats as a request without a body.
            protected Map<String, String> getParams() {
                if (HomeActivity.this.paramHash == null) {
                    return null;
                }
                Map<String, String> params = new HashMap();
                for (String key : HomeActivity.this.paramHash.keySet()) {
                    params.put(key, HomeActivity.this.paramHash.get(key));
                }
                return params;
            }
        });
    }

    // After trimming, a reply of "[]" means no update. Otherwise the JSON "file" field becomes
    // updateApkUrl and a dialog offers it. Update downloads at once when storage is granted, or
    // else asks for the permission with UPDATE_REQUEST_CODE so that onRequestPermissionsResult
    // starts the download. Both the version check and ForceUpdateRunnable use this method, and
    // each call replaces alertDialog and updateApkUrl.
    private void fetchUpdateInfo(String url) {
        Response.Listener<String> stringListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                if (!response.trim().equals("[]")) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A reply that is neither "[]" nor a JSON object with "file" throws here
                        // and is only printed, so no dialog appears.
                        HomeActivity.this.updateApkUrl = jsonObject.getString("file");
                        AlertDialog.Builder builder;
                        // API 23 and later use the custom dialog style; older versions use the
                        // default theme.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            builder = new AlertDialog.Builder(HomeActivity.this, R.style.MyAlertDialogStyle);
                        } else {
                            builder = new AlertDialog.Builder(HomeActivity.this);
                        }
                        builder.setMessage("Update is available to download. Download the latest version you will get the latest features, improvements and bug fixes.\n").setCancelable(true).setPositiveButton("Update", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The permission is checked at click time; if it is missing, the
                                // dialog's own dismissal is left to the button and the download
                                // waits for the permission result.
                                if (HomeActivity.this.hasPermissions()) {
                                    if (HomeActivity.this.alertDialog.isShowing()) {
                                        HomeActivity.this.alertDialog.dismiss();
                                    }
                                    HomeActivity.this.frontinstall = new frontInstallApplication(HomeActivity.this);
                                    HomeActivity.this.frontinstall.execute(HomeActivity.this.updateApkUrl);
                                } else {
                                    HomeActivity.this.requestUpdatePerms();
                                }
                            }
                        }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (HomeActivity.this.alertDialog.isShowing()) {
                                    HomeActivity.this.alertDialog.dismiss();
                                }
                            }
                        });
                        // Stored before show so both button handlers can test and dismiss it; a
                        // failed show is only printed.
                        HomeActivity.this.alertDialog = builder.create();
                        try {
                            HomeActivity.this.alertDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        Response.ErrorListener stringErrorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures of the update check are shown as a long toast with
                // Volley's message.
                Toast.makeText(HomeActivity.this, "" + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                error.printStackTrace();
            }
        };
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, url, stringListener, stringErrorListener));
    }

    // First public-IP lookup. The reply is taken as the IP in plain text, trimmed and appended to
    // fetchLogLatUrl. Any error switches to the second source. displayWeather is reached only
    // after fetchLogLatVolley succeeds, so if both sources fail no weather is shown.
    private void fetchPublicIpFromSourceOneVolley(String url) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    HomeActivity.this.fetchLogLatVolley(Constants.fetchLogLatUrl + response.trim());
                } catch (Exception e) {
                    Log.d("Jorin", "Exception in onPublicIpPostConcluded " + e.getLocalizedMessage());
                }
            }
        };
        // Falls back to the second public IP source on failure
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                HomeActivity.this.fetchPublicIpFromSourceTwoVolley(Constants.fetchPublicIpFromSecondSource);
            }
        };
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, url, listener, errorListener));
    }

    // Second public-IP lookup, used only after the first fails; its reply goes to
    // fetchLogLatVolley the same way.
    private void fetchPublicIpFromSourceTwoVolley(String url) {
        Response.Listener<String> listener = new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    HomeActivity.this.fetchLogLatVolley(Constants.fetchLogLatUrl + response.trim());
                } catch (Exception e) {
                    Log.d("Jorin", "Exception in onPublicIpPostConcluded " + e.getLocalizedMessage());
                }
            }
        };
        // Errors here end the chain silently; no third source is tried.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
            }
        };
        Volley.newRequestQueue(this).add(new StringRequest(Request.Method.GET, url, listener, errorListener));
    }

    // Reads "lat" and "lon" as strings into Constants, then starts the worker thread that leads to
    // displayWeather. A reply without either key throws before the thread starts, and no weather
    // is fetched.
    private void fetchLogLatVolley(String url) {
        Response.Listener<JSONObject> jsonListener = new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                try {
                    Constants.latitude = response.getString("lat");
                    Constants.longitude = response.getString("lon");
                    // The thread only calls doWork, which posts back to the UI thread, so the
                    // weather task is started from the main thread.
                    CountDownRunner runner = new CountDownRunner();
                    HomeActivity.this.myThread = new Thread(runner);
                    HomeActivity.this.myThread.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                Log.d(HomeActivity.TAG, "onErrorResponse: fetchLogLatVolley");
            }
        };
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, url, null, jsonListener, errorListener));
    }

    // Posts displayWeather to the UI thread, where WeatherTask must be created and executed;
    // exceptions are logged.
    public void doWork() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    HomeActivity.this.displayWeather(HomeActivity.this);
                } catch (Exception e) {
                    Log.d("Jorin", "Exception in dowork" + e.getLocalizedMessage());
                }
            }
        });
    }

    // Chooses the coordinates for the weather request. On API 23 and later it always uses the
    // IP-derived Constants values. Below 23, with the GPS provider on, it tries AppLocationService
    // and uses a non-null fix. A null fix falls back to the IP values, while an exception ends the
    // method without any request. With GPS off the IP values are used.
    public void displayWeather(Context c) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // Example: latitude "51.5" and longitude "-0.1" give weatherURL followed by
                // "lat=51.5&lon=-0.1&APPID=" and the key from Constants.
                String weatherURL = Constants.weatherURL + "lat=" + Constants.latitude + "&lon=" + Constants.longitude + "&APPID=" + Constants.APPID;
                Log.d(TAG, "displayWeather: ");
                WeatherTask taskFetchWeather = new WeatherTask();
                taskFetchWeather.setListener(this);
                taskFetchWeather.execute(weatherURL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (displayGpsStatus()) {
            Log.d("Jorin", "in if of display weather");
            try {
                // A new location service is created on each call and kept in appLocationService.
                this.appLocationService = new AppLocationService(c);
                Location gpsLocation = this.appLocationService.getLocation();
                // Double coordinates are appended with Java's default formatting, e.g. 51.5
                // becomes "51.5".
                if (gpsLocation != null) {
                    double latitude = gpsLocation.getLatitude();
                    double longitude = gpsLocation.getLongitude();
                    String weatherURL = Constants.weatherURL + "lat=" + latitude + "&lon=" + longitude + "&APPID=" + Constants.APPID;
                    WeatherTask taskFetchWeather = new WeatherTask();
                    taskFetchWeather.setListener(this);
                    taskFetchWeather.execute(weatherURL);
                    return;
                }
                Log.d("Jorin", "in inner else of display weather");
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Jorin", "Exception in display weather in if");
                // Returning here skips the IP-coordinate fallback below, so an exception from the
                // location service means no weather request at all.
                return;
            }
            // No GPS fix available, use the coordinates looked up from the public IP
            try {
                String weatherURL = Constants.weatherURL + "lat=" + Constants.latitude + "&lon=" + Constants.longitude + "&APPID=" + Constants.APPID;
                WeatherTask taskFetchWeather = new WeatherTask();
                taskFetchWeather.setListener(this);
                taskFetchWeather.execute(weatherURL);
            } catch (Exception e) {
            }
        } else {
            // GPS provider off: the same request is built from the IP-derived coordinates.
            Log.d("Jorin", "in else of display weather");
            try {
                String weatherURL = Constants.weatherURL + "lat=" + Constants.latitude + "&lon=" + Constants.longitude + "&APPID=" + Constants.APPID;
                WeatherTask taskFetchWeather = new WeatherTask();
                taskFetchWeather.setListener(this);
                taskFetchWeather.execute(weatherURL);
            } catch (Exception e) {
                Log.d("Jorin", "Exception in display weather in else");
            }
        }
    }

    // WeatherTask calls this before it starts; nothing is shown for that phase.
    public void onPreExecuteConcluded() {
    }

    // A null result, a failed weather fetch, is ignored. Otherwise the raw JSON is kept in
    // Constants.weatherObj and the views are updated on the UI thread.
    public void onPostExecuteConcluded(String result) {
        if (result != null) {
            final String weatherInfo = result;
            Constants.weatherObj = result;
            runOnUiThread(new Runnable() {
                public void run() {
                    HomeActivity.this.updateWeatherResult(weatherInfo);
                }
            });
        }
    }

    // Parses the weather JSON. The icon comes from "image_str", and the city and temperature from
    // "location" and "current_temp" when "weather" is present. A JSONException from any missing
    // key is printed after whatever was already set.
    public void updateWeatherResult(String result) {
        try {
            Log.d(TAG, "Update weather: " + result);
            JSONObject jsono = new JSONObject(result);
            // A missing or JSON-null "image_str" leaves the current icon unchanged.
            if (!jsono.isNull("image_str")) {
                String image_String = (String) jsono.get("image_str");
                // Both tests pass only for the exact string "iconNotFound". The icon then comes
                // from a bundled drawable named "a" plus image_code, e.g. image_code "12" looks up
                // drawable "a12". getIdentifier returns 0 when no such drawable exists, and the
                // old icon stays.
                if (image_String.equalsIgnoreCase("iconNotFound") && image_String.equals("iconNotFound")) {
                    Resources res = getBaseContext().getResources();
                    int resourceId = getResources().getIdentifier("a" + (String) jsono.get("image_code"), "drawable", "com.rallerel.stalkeriptvup");
                    if (resourceId != 0) {
                        Drawable withAlpha = res.getDrawable(resourceId);
                        this.iconIV.setImageDrawable(withAlpha);
                    }
                } else {
                    // Any other value is taken as Base64 image data; decodeByteArray returns null
                    // for undecodable bytes, which clears the image view.
                    byte[] decodedString = Base64.decode(image_String, Base64.DEFAULT);
                    this.iconIV.setImageBitmap(BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length));
                }
            }
            // The "weather" key only gates the text fields; their values come from "location" and
            // "current_temp", and a missing one throws into the catch.
            if (!jsono.isNull("weather")) {
                this.cityTV.setText((String) jsono.get("location"));
                this.currentTempTV.setText((String) jsono.get("current_temp"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void changeNetworkImage(String name) {
    }

    // GETs the banner JSON and puts its "info" text into the scrolling label; failures are only
    // printed and the label keeps its layout text.
    private void getMainScreenInfoVolley(String url) {
        Response.Listener<JSONObject> jsonListener = new Response.Listener<JSONObject>() {
            public void onResponse(JSONObject response) {
                try {
                    TextView scrollText = (TextView) HomeActivity.this.findViewById(R.id.scrollText);
                    // A marquee TextView scrolls only while selected, so the view is selected
                    // before its text is set.
                    scrollText.setSelected(true);
                    scrollText.setText(response.getString("info"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        };
        Volley.newRequestQueue(this).add(new JsonObjectRequest(Request.Method.GET, url, null, jsonListener, errorListener));
    }

    // Opens the first launcher app whose package name starts with packageLike. With no match, it
    // downloads apkurl when storage is granted, or else asks with APPS_REQUEST_CODE.
    // onRequestPermissionsResult then downloads Constants.youtubeApkUrl whatever apkurl was.
    public void installExternalApp(String packageLike, String apkurl) {
        Intent mainIntent = new Intent("android.intent.action.MAIN", null);
        mainIntent.addCategory("android.intent.category.LAUNCHER");
        // Only activities with MAIN and LAUNCHER are listed, so installed packages without a
        // launcher icon are not found and trigger a download.
        List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);
        // Prefix match: "com.google.android.youtube" also matches a package named
        // "com.google.android.youtube.tv", whichever appears first in the list.
        ResolveInfo info = findMyApp(pkgAppsList, packageLike);
        if (info != null) {
            Log.d("Jorin", "app package name is: " + info.toString());
            startActivity(getPackageManager().getLaunchIntentForPackage(info.activityInfo.packageName));
        } else {
            try {
                if (hasPermissions()) {
                    this.frontinstall = new frontInstallApplication(this);
                    this.frontinstall.execute(apkurl);
                } else {
                    requestAppsPerms();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Routes each tile by view id, and each case returns after its action. Per-tile try blocks
    // print exceptions. The VOD studio case has none and falls back to the outer catch; unknown
    // ids do nothing.
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.apps_llayout:
                    try {
                        // Started for a result only so that onActivityResult reapplies immersive
                        // mode on tablets when the user returns.
                        startActivityForResult(new Intent(this, AppInstallListNewActivity.class), 0);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case R.id.movie_layout:
                    try {
                        loadMovies();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case R.id.series_layout:
                    try {
                        loadSeries();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                // The servers tile opens the same SettingsActivity as the settings tile, through
                // showSettings.
                case R.id.servers_layout:
                    try {
                        showSettings();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case R.id.set_llayout:
                    try {
                        startActivityForResult(new Intent(this, SettingsActivity.class), 0);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case R.id.tv_layout:
                    try {
                        loadChannels();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                case R.id.vodstudio_layout:
                    // Passes the package prefix and the APK URL that installVodStudioApp uses when
                    // no matching launcher app is installed.
                    installVodStudioApp("com.rallerel.coolvod", Constants.vodStudioApkUrl);
                    return;
                case R.id.youtube_layout:
                    try {
                        installExternalApp("com.google.android.youtube", Constants.youtubeApkUrl);
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Works like installExternalApp but starts a found app for a result, so onActivityResult
    // re-hides the bars on return. When the permission is missing it asks with
    // VODSTU_REQUEST_CODE, whose result handler downloads Constants.vodStudioApkUrl.
    public void installVodStudioApp(String packageLike, String apkurl) {
        Intent mainIntent = new Intent("android.intent.action.MAIN", null);
        mainIntent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);
        ResolveInfo info = findApp(pkgAppsList, packageLike);
        if (info != null) {
            // Request code 0; onActivityResult ignores codes and only restores immersive mode on
            // tablets.
            startActivityForResult(getPackageManager().getLaunchIntentForPackage(info.activityInfo.packageName), 0);
            return;
        }
        try {
            if (hasPermissions()) {
                this.frontinstall = new frontInstallApplication(this);
                this.frontinstall.execute(apkurl);
                return;
            }
            requestVodStuPerms();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Launches the first launcher app whose package starts with packageLike, for a result; with no
    // match it shows a short "Application Not Found" toast.
    public void openFileExolorerApp(String packageLike) {
        Intent mainIntent = new Intent("android.intent.action.MAIN", null);
        mainIntent.addCategory("android.intent.category.LAUNCHER");
        List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);
        ResolveInfo info = findMyApp(pkgAppsList, packageLike);
        if (info != null) {
            // onActivityResult treats this request code like any other.
            startActivityForResult(getPackageManager().getLaunchIntentForPackage(info.activityInfo.packageName), 9808);
        } else {
            Toast.makeText(this, "Application Not Found", Toast.LENGTH_SHORT).show();
        }
    }

    // Below API 23 nothing is requested, because storage permission is granted at install time
    // there, and hasPermissions normally returns true before this is reached.
    @TargetApi(Build.VERSION_CODES.M)
    private void requestVodStuPerms() {
        String[] permissionsRequired = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissionsRequired, VODSTU_REQUEST_CODE);
        }
    }

    // Asks for storage with IND_MAC_FORCE_UPDATE on API 23 and later; onRequestPermissionsResult
    // has no branch for that code.
    private void requestIndForceUpdatePerms() {
        String[] permissionsRequired = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissionsRequired, IND_MAC_FORCE_UPDATE);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestUpdatePerms() {
        String[] permissionsRequired = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissionsRequired, UPDATE_REQUEST_CODE);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestAppsPerms() {
        String[] permissionsRequired = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissionsRequired, APPS_REQUEST_CODE);
        }
    }

    // True only when every listed permission, here just external-storage write, is granted to this
    // process or the caller.
    private boolean hasPermissions() {
        for (String perms : new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}) {
            if (checkCallingOrSelfPermission(perms) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // Dispatches by request code. APPS downloads the YouTube APK, UPDATE downloads updateApkUrl
    // saved by fetchUpdateInfo, and VODSTU downloads the VOD studio APK. An empty grantResults,
    // which happens when the request is interrupted, counts as a denial. Every other code is
    // ignored.
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The denial toast appears only while shouldShowRequestPermissionRationale is true, that
        // is after a denial without "don't ask again"; after a permanent denial nothing is shown.
        if (requestCode == APPS_REQUEST_CODE && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
            Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_SHORT).show();
        }
        // A grant for the apps code always downloads Constants.youtubeApkUrl, the only URL
        // installExternalApp is called with from onClick.
        if (requestCode == APPS_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.frontinstall = new frontInstallApplication(this);
            this.frontinstall.execute(Constants.youtubeApkUrl);
        }
        // Uses the updateApkUrl kept from the latest update reply, so the APK downloaded is the
        // one from whichever check replied last.
        if (requestCode == UPDATE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.frontinstall = new frontInstallApplication(this);
                this.frontinstall.execute(this.updateApkUrl);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_SHORT).show();
            }
        }
        // The return after starting the download skips the denial checks below for a granted
        // request.
        if (requestCode == VODSTU_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.frontinstall = new frontInstallApplication(this);
                this.frontinstall.execute(Constants.vodStudioApkUrl);
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    // Linear scan that returns the first entry whose package name starts with name, or null for no
    // match or an empty list.
    private ResolveInfo findMyApp(List<ResolveInfo> appList, String name) {
        for (int i = 0; i < appList.size(); i++) {
            ResolveInfo tmp = appList.get(i);
            if (tmp.activityInfo.packageName.startsWith(name)) {
                return tmp;
            }
        }
        return null;
    }

    public List<ResolveInfo> getAllApps() {
        return this.allApps;
    }

    // Same prefix search as findMyApp, used by installVodStudioApp.
    private ResolveInfo findApp(List<ResolveInfo> appList, String name) {
        for (int i = 0; i < appList.size(); i++) {
            ResolveInfo tmp = appList.get(i);
            if (tmp.activityInfo.packageName.startsWith(name)) {
                return tmp;
            }
        }
        return null;
    }

    // Marks checkDone on every resume; the method does no other work besides logging.
    protected void onResume() {
        super.onResume();
        Log.d("Jorin", "in onresume of home");
        this.checkDone = true;
    }

    protected void onPause() {
        super.onPause();
        Log.d("Jorin", "in onpause of home");
    }

    protected void onStop() {
        super.onStop();
        Log.d("Jorin", "in onstop of home");
    }

    // Reports whether the GPS location provider is switched on in secure settings; displayWeather
    // consults it only below API 23.
    public Boolean displayGpsStatus() {
        if (Settings.Secure.isLocationProviderEnabled(getBaseContext().getContentResolver(), "gps")) {
            return true;
        }
        return false;
    }

    // Ignores the request code, result and data. After any child activity started for a result
    // returns, tablets get immersive mode again.
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (this.tabletSize) {
            hideActionBar(this);
        }
    }

    // Opens SettingsActivity for a result so onActivityResult can restore immersive mode on
    // tablets.
    private void showSettings() {
        startActivityForResult(new Intent(this, SettingsActivity.class), 0);
    }

    // Returns the width stored in onCreate; zero before any instance was created.
    public static int getScreenWidth() {
        return displayWidth;
    }

    public static int getScreenHeight() {
        return displayHeight;
    }

    // Sets currentServer to the first active server, then opens the live channel screen. It
    // fetches from the server first when nothing is cached. With no active server it shows hints
    // instead.
    void loadChannels() {
        Iterator<Server> it = ServerDatabase.getInstance().getServers().iterator();
        boolean serverInitialized = false;
        while (it.hasNext()) {
            Server s = it.next();
            if (s.isActive()) {
                this.currentServer = s;
                serverInitialized = true;
                break;
            }
        }
        if (serverInitialized) {
            // An empty LiveCategory.numberMap means nothing is cached. The spinner is shown and
            // the two-step fetch starts: categories, then get_live_streams, ending in the channel
            // screen. Otherwise the cached data opens at once.
            if (LiveCategory.numberMap.isEmpty()) {
                showLoading();
                // Form fields for the categories request; getTvCategoriesVolley's getParams reads
                // them when Volley builds the body.
                this.paramHash = new HashMap();
                this.paramHash.clear();
                this.paramHash.put("username", Constants.ServerUserName);
                this.paramHash.put("password", Constants.ServerPassword);
                this.paramHash.put("action", "get_live_categories");
                getTvCategoriesVolley();
            } else if (this.tabletSize) {
                startActivity(new Intent(this, ChannelsOneActivity.class));
            } else {
                startActivity(new Intent(this, MobileChannelsOneActivity.class));
            }
        } else {
            // checkServerAdded is true once onConnecting has run in this instance. In that case
            // the two not-responding toasts come before the add-a-server hint, which is shown in
            // both cases.
            if (Constants.checkServerAdded) {
                Toast.makeText(this, "Server is Not responding, Try again", Toast.LENGTH_LONG).show();
                Toast.makeText(this, "Or Restart Application.", Toast.LENGTH_LONG).show();
            }
            Toast.makeText(this, "Go To Servers Option And Add A Server....", Toast.LENGTH_SHORT).show();
        }
    }

    // Same flow as loadChannels for movies. It checks MovieCategory.numberMap, fetches
    // get_vod_categories and then get_vod_streams, and opens MoviesOneActivity, which has no phone
    // variant.
    void loadMovies() {
        Iterator<Server> it = ServerDatabase.getInstance().getServers().iterator();
        boolean serverInitialized = false;
        while (it.hasNext()) {
            Server s = it.next();
            if (s.isActive()) {
                this.currentServer = s;
                serverInitialized = true;
                break;
            }
        }
        if (serverInitialized) {
            // Empty cache: show the spinner, prepare the categories form and return;
            // getMoviesVolley opens the screen after both requests succeed.
            if (MovieCategory.numberMap.isEmpty()) {
                showLoading();
                this.paramHash = new HashMap();
                this.paramHash.clear();
                this.paramHash.put("username", Constants.ServerUserName);
                this.paramHash.put("password", Constants.ServerPassword);
                this.paramHash.put("action", "get_vod_categories");
                getMovieCategoriesVolley();
                return;
            }
            startActivity(new Intent(this, MoviesOneActivity.class));
            return;
        }
        // No active server: the same toasts as loadChannels, chosen by checkServerAdded.
        if (Constants.checkServerAdded) {
            Toast.makeText(this, "Server is Not responding, Try again", Toast.LENGTH_LONG).show();
            Toast.makeText(this, "Or Restart Application.", Toast.LENGTH_LONG).show();
        }
        Toast.makeText(this, "Go To Servers Option And Add A Server....", Toast.LENGTH_SHORT).show();
    }

    // Same flow for series. It checks TvSeriesCategory.numberMap, fetches get_series_categories
    // and then get_series, and opens TvSeriesOneActivity.
    void loadSeries() {
        Iterator<Server> it = ServerDatabase.getInstance().getServers().iterator();
        boolean serverInitialized = false;
        while (it.hasNext()) {
            Server s = it.next();
            if (s.isActive()) {
                this.currentServer = s;
                serverInitialized = true;
                break;
            }
        }
        if (serverInitialized) {
            // Both series requests go to seriesCatDataURL, not playerApiURL; only the action field
            // differs between them.
            if (TvSeriesCategory.numberMap.isEmpty()) {
                showLoading();
                this.paramHash = new HashMap();
                this.paramHash.clear();
                this.paramHash.put("username", Constants.ServerUserName);
                this.paramHash.put("password", Constants.ServerPassword);
                this.paramHash.put("action", "get_series_categories");
                getTvSeriesCategoriesVolley();
                return;
            }
            startActivity(new Intent(this, TvSeriesOneActivity.class));
            return;
        }
        if (Constants.checkServerAdded) {
            Toast.makeText(this, "Server is Not responding, Try again", Toast.LENGTH_LONG).show();
            Toast.makeText(this, "Or Restart Application.", Toast.LENGTH_LONG).show();
        }
        Toast.makeText(this, "Go To Servers Option And Add A Server....", Toast.LENGTH_SHORT).show();
    }

    // The first press arms exit and shows a hint, and a second press within 3000 ms finishes.
    // Example: presses at 0 s and 2 s exit. With presses at 0 s and 4 s, the flag was reset at 3
    // s, so the second press only re-arms.
    public void onBackPressed() {
        if (this.exit) {
            finish();
            return;
        }
        Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
        this.exit = true;
        // The reset runs even after an exit, on the main-thread Handler created here.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                HomeActivity.this.exit = false;
            }
        }, 3000);
    }

    // Setting destroying stops the clock and connection runnables at their next run; runnables
    // already posted still run once.
    public void onDestroy() {
        super.onDestroy();
        // screenOnReceiver is assigned in its field initializer, so the null check passes and the
        // receiver registered in onCreate is removed here.
        this.destroying = true;
        if (this.screenOnReceiver != null) {
            unregisterReceiver(this.screenOnReceiver);
        }
        Log.d("Jorin", "in ondestory of home");
    }

    // Makes the given server current for StalkerThread and Constants: host, user name and
    // password. It shows the connecting indicator and labels the user, then POSTs the credentials
    // through checkOrgLoginVolley. It also records the host and marks that a server was added.
    public void onConnecting(Server server) {
        StalkerThread.setServer(server);
        Constants.ServerName = server.getHost();
        Constants.ServerUserName = server.getServername();
        Constants.ServerPassword = server.getServerpass();
        findViewById(R.id.connecting_indicator).setVisibility(View.VISIBLE);
        this.macIdTv.setText("User: " + Constants.ServerUserName);
        // Credentials go through paramHash because the login request's getParams reads that field
        // when Volley builds the body.
        this.paramHash = new HashMap();
        this.paramHash.clear();
        Log.d(TAG, "onConnecting: " + Constants.ServerName);
        Log.d(TAG, "onConnecting: " + Constants.ServerUserName);
        this.paramHash.put("username", Constants.ServerUserName);
        this.paramHash.put("password", Constants.ServerPassword);
        // The request is only queued here; the indicator is hidden later by the response or error
        // listener.
        checkOrgLoginVolley();
        this.connectedServerIs = server.host;
        // Later load methods read this flag to show the not-responding toasts when no active
        // server is found.
        Constants.checkServerAdded = true;
    }

    // POSTs the credentials as form fields to ServerName plus loginOrgURL. The reply's "user_info"
    // object decides the toast: auth "0" means rejected credentials, a status of "Expired" in any
    // case means an expired account, and anything else counts as authenticated. The indicator is
    // hidden on every outcome, including unparsable replies.
    private void checkOrgLoginVolley() {
        Response.Listener<String> stringListener = new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    HomeActivity.this.findViewById(R.id.connecting_indicator).setVisibility(View.GONE);
                    JSONObject userInfo = new JSONObject(response).getJSONObject("user_info");
                    // auth is compared as the string "0"; a numeric JSON 0 also reads as "0"
                    // through getString.
                    if (userInfo.getString("auth").equals("0")) {
                        Toast.makeText(HomeActivity.this, "Incorrect Username Or Password...", Toast.LENGTH_LONG).show();
                    } else if (userInfo.getString("status").equalsIgnoreCase("Expired")) {
                        Toast.makeText(HomeActivity.this, "User Account Is Expired...", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(HomeActivity.this, "User Successfully Authenticated...", Toast.LENGTH_LONG).show();
                        try {
                            Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                            // exp_date is in seconds and is multiplied by 1000 for milliseconds,
                            // e.g. "60" becomes 60000. A missing or non-numeric value is printed,
                            // and devExpiryDate keeps its old value after the success toast.
                            cal.setTimeInMillis(Long.parseLong(userInfo.getString("exp_date")) * 1000L);
                            Constants.devExpiryDate = DateFormat.format("dd/MM/yyyy EEEE", cal).toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // Replies without "user_info", or that are not JSON, hide the indicator with
                    // no toast.
                    HomeActivity.this.findViewById(R.id.connecting_indicator).setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }
        };
        // Network errors hide the indicator and show Volley's message as a long toast.
        Response.ErrorListener stringErrorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                HomeActivity.this.findViewById(R.id.connecting_indicator).setVisibility(View.GONE);
                Toast.makeText(HomeActivity.this, "" + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }
        };
        // A new request queue per login; the request is not cached or retried beyond Volley's
        // defaults.
        RequestQueue rq = Volley.newRequestQueue(this);
        // ServerName is the host from onConnecting, so the login path is appended to whatever the
        // server entry stores as host.
        String url = Constants.ServerName + Constants.loginOrgURL;
        StringRequest request = new StringRequest(Request.Method.POST, url, stringListener, stringErrorListener) {
            // Copies paramHash when Volley builds the body; a null field sends no form fields.
            protected Map<String, String> getParams() {
                if (HomeActivity.this.paramHash == null) {
                    return null;
                }
                Map<String, String> params = new HashMap();
                for (String key : HomeActivity.this.paramHash.keySet()) {
                    params.put(key, HomeActivity.this.paramHash.get(key));
                }
                return params;
            }

            // Declares the form-urlencoded type that matches the body built from getParams.
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        rq.add(request);
    }

    // First step of live loading. It parses a JSON array of category objects into
    // ChannelManager1.liveCategories, then switches paramHash to get_live_streams before calling
    // getTvChannelsVolley. Errors hide the spinner and toast Volley's message.
    private void getTvCategoriesVolley() {
        RequestQueue rQueue = Volley.newRequestQueue(this);
        Response.Listener<String> stringlistener = new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        LiveCategory category = LiveCategory.FROMJson(array.getJSONObject(i));
                        ChannelManager1.liveCategories.add(category);
                    }
                    // Reassigned only after the categories arrive, because the next request's
                    // getParams reads this field; setting it earlier would change the body of this
                    // request.
                    HomeActivity.this.paramHash = new HashMap();
                    HomeActivity.this.paramHash.clear();
                    HomeActivity.this.paramHash.put("username", Constants.ServerUserName);
                    HomeActivity.this.paramHash.put("password", Constants.ServerPassword);
                    HomeActivity.this.paramHash.put("action", "get_live_streams");
                    HomeActivity.this.getTvChannelsVolley();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener stringErrorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                HomeActivity.this.cancelLoading();
                Toast.makeText(HomeActivity.this, "" + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                Log.d("mylog", "Volley error : " + error.toString());
            }
        };
        // Categories and streams both go to ServerName plus playerApiURL; only the action field
        // tells them apart.
        String url = Constants.ServerName + Constants.playerApiURL;
        StringRequest request = new StringRequest(Request.Method.POST, url, stringlistener, stringErrorListener) {
            protected Map<String, String> getParams() {
                if (HomeActivity.this.paramHash == null) {
                    return null;
                }
                Map<String, String> params = new HashMap();
                for (String key : HomeActivity.this.paramHash.keySet()) {
                    params.put(key, HomeActivity.this.paramHash.get(key));
                }
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Each try waits 10000 ms, with Volley's default retry count and backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off, so every load reads fresh data from the server.
        request.setShouldCache(false);
        rQueue.add(request);
    }

    // Second step of live loading. Each stream object in the array goes to LiveChannels.FROMJson,
    // and the log reports channelMap's size. The spinner is then hidden and the channel screen for
    // this device type opens.
    private void getTvChannelsVolley() {
        RequestQueue rQueue = Volley.newRequestQueue(this);
        Response.Listener<String> stringlistener = new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    // A reply that is not a JSON array throws here and is only printed; the
                    // spinner then stays visible and no screen opens.
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        LiveChannels.FROMJson(array.getJSONObject(i));
                    }
                    Log.d(HomeActivity.TAG, "onResponse: " + LiveChannels.channelMap.size());
                    HomeActivity.this.cancelLoading();
                    // Uses the same tablet/phone choice as the cached path in loadChannels.
                    if (HomeActivity.this.tabletSize) {
                        HomeActivity.this.startActivity(new Intent(HomeActivity.this, ChannelsOneActivity.class));
                    } else {
                        HomeActivity.this.startActivity(new Intent(HomeActivity.this, MobileChannelsOneActivity.class));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener stringErrorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                HomeActivity.this.cancelLoading();
                Toast.makeText(HomeActivity.this, "" + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                Log.d("mylog", "Volley error : " + error.toString());
            }
        };
        String url = Constants.ServerName + Constants.playerApiURL;
        StringRequest request = new StringRequest(Request.Method.POST, url, stringlistener, stringErrorListener) {
            protected Map<String, String> getParams() {
                if (HomeActivity.this.paramHash == null) {
                    return null;
                }
                Map<String, String> params = new HashMap();
                for (String key : HomeActivity.this.paramHash.keySet()) {
                    params.put(key, HomeActivity.this.paramHash.get(key));
                }
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        rQueue.add(request);
    }

    // Returns the instance set by the most recent onCreate, or null before any.
    public static HomeActivity getInstance() {
        return currentInstance;
    }

    // True when any network reported by getAllNetworkInfo is in the CONNECTED state. A missing
    // ConnectivityManager or a null array gives false. The context is used only to fetch the
    // service.
    public boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService("connectivity");
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // First step of series loading. It parses the category array into
    // ChannelManager1.tvSeriesCategories, then switches paramHash to get_series and calls
    // getTvSeriesDataVolley. Errors hide the spinner and toast.
    private void getTvSeriesCategoriesVolley() {
        RequestQueue rQueue = Volley.newRequestQueue(this);
        Response.Listener<String> stringlistener = new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        TvSeriesCategory category = TvSeriesCategory.FROMJson(array.getJSONObject(i));
                        ChannelManager1.tvSeriesCategories.add(category);
                    }
                    // Reassigned only after the categories are parsed, since the series request's
                    // getParams reads this field.
                    HomeActivity.this.paramHash = new HashMap();
                    HomeActivity.this.paramHash.clear();
                    HomeActivity.this.paramHash.put("username", Constants.ServerUserName);
                    HomeActivity.this.paramHash.put("password", Constants.ServerPassword);
                    HomeActivity.this.paramHash.put("action", "get_series");
                    HomeActivity.this.getTvSeriesDataVolley();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener stringErrorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                HomeActivity.this.cancelLoading();
                Toast.makeText(HomeActivity.this, "" + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                Log.d("mylog", "Volley error : " + error.toString());
            }
        };
        // Both series steps use seriesCatDataURL on the current host.
        String url = Constants.ServerName + Constants.seriesCatDataURL;
        StringRequest request = new StringRequest(Request.Method.POST, url, stringlistener, stringErrorListener) {
            protected Map<String, String> getParams() {
                if (HomeActivity.this.paramHash == null) {
                    return null;
                }
                Map<String, String> params = new HashMap();
                for (String key : HomeActivity.this.paramHash.keySet()) {
                    params.put(key, HomeActivity.this.paramHash.get(key));
                }
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        rQueue.add(request);
    }

    // Second step of series loading. Each object goes to TvSeriesChannels.FROMJson, then the
    // spinner is hidden and TvSeriesOneActivity opens.
    private void getTvSeriesDataVolley() {
        RequestQueue rQueue = Volley.newRequestQueue(this);
        Response.Listener<String> stringlistener = new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        // The return value is not kept; the loaded series are read later from the
                        // static store that FROMJson maintains.
                        TvSeriesChannels.FROMJson(array.getJSONObject(i));
                    }
                    HomeActivity.this.cancelLoading();
                    HomeActivity.this.startActivity(new Intent(HomeActivity.this, TvSeriesOneActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener stringErrorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                Log.d("mylog", "Volley error : " + error.toString());
                Toast.makeText(HomeActivity.this, "" + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                HomeActivity.this.cancelLoading();
            }
        };
        // Same endpoint as the categories step; the action "get_series" selects the series list.
        String url = Constants.ServerName + Constants.seriesCatDataURL;
        StringRequest request = new StringRequest(Request.Method.POST, url, stringlistener, stringErrorListener) {
            protected Map<String, String> getParams() {
                if (HomeActivity.this.paramHash == null) {
                    return null;
                }
                Map<String, String> params = new HashMap();
                for (String key : HomeActivity.this.paramHash.keySet()) {
                    params.put(key, HomeActivity.this.paramHash.get(key));
                }
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        rQueue.add(request);
    }

    // First step of movie loading. It parses the category array into
    // ChannelManager1.movieCategories, then switches paramHash to get_vod_streams and calls
    // getMoviesVolley.
    private void getMovieCategoriesVolley() {
        RequestQueue rQueue = Volley.newRequestQueue(this);
        Response.Listener<String> stringlistener = new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        MovieCategory category = MovieCategory.FROMJson(array.getJSONObject(i));
                        ChannelManager1.movieCategories.add(category);
                    }
                    // Set after parsing so this request's body was built from the
                    // get_vod_categories fields.
                    HomeActivity.this.paramHash = new HashMap();
                    HomeActivity.this.paramHash.clear();
                    HomeActivity.this.paramHash.put("username", Constants.ServerUserName);
                    HomeActivity.this.paramHash.put("password", Constants.ServerPassword);
                    HomeActivity.this.paramHash.put("action", "get_vod_streams");
                    HomeActivity.this.getMoviesVolley();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener stringErrorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                HomeActivity.this.cancelLoading();
                Toast.makeText(HomeActivity.this, "" + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                Log.d("mylog", "Volley error : " + error.toString());
            }
        };
        // Movie categories and streams share playerApiURL, like the live requests.
        String url = Constants.ServerName + Constants.playerApiURL;
        StringRequest request = new StringRequest(Request.Method.POST, url, stringlistener, stringErrorListener) {
            protected Map<String, String> getParams() {
                if (HomeActivity.this.paramHash == null) {
                    return null;
                }
                Map<String, String> params = new HashMap();
                for (String key : HomeActivity.this.paramHash.keySet()) {
                    params.put(key, HomeActivity.this.paramHash.get(key));
                }
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        rQueue.add(request);
    }

    // Second step of movie loading. Each stream object goes to MovieChannels.FROMJson, then the
    // spinner is hidden and MoviesOneActivity opens.
    private void getMoviesVolley() {
        RequestQueue rQueue = Volley.newRequestQueue(this);
        Response.Listener<String> stringlistener = new Response.Listener<String>() {
            public void onResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    for (int i = 0; i < array.length(); i++) {
                        // As with live streams, a non-array reply throws before cancelLoading, and
                        // the error is only printed.
                        MovieChannels.FROMJson(array.getJSONObject(i));
                    }
                    HomeActivity.this.cancelLoading();
                    HomeActivity.this.startActivity(new Intent(HomeActivity.this, MoviesOneActivity.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        Response.ErrorListener stringErrorListener = new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                HomeActivity.this.cancelLoading();
                Toast.makeText(HomeActivity.this, "" + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                Log.d("mylog", "Volley error : " + error.toString());
            }
        };
        String url = Constants.ServerName + Constants.playerApiURL;
        StringRequest request = new StringRequest(Request.Method.POST, url, stringlistener, stringErrorListener) {
            protected Map<String, String> getParams() {
                if (HomeActivity.this.paramHash == null) {
                    return null;
                }
                Map<String, String> params = new HashMap();
                for (String key : HomeActivity.this.paramHash.keySet()) {
                    params.put(key, HomeActivity.this.paramHash.get(key));
                }
                return params;
            }

            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        rQueue.add(request);
    }

    // Hides the shared progress bar that showLoading revealed; a missing view is printed rather
    // than thrown.
    private void cancelLoading() {
        try {
            findViewById(R.id.progress_main_bar).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Shows the progress bar that the load chains hide when they finish or fail.
    private void showLoading() {
        try {
            findViewById(R.id.progress_main_bar).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Takes any Activity and sets HIDE_NAVIGATION and FULLSCREEN (2 | 4 = 6) on its decor view,
    // before and after hiding the action bar. The onCreate listener calls it again 2000 ms after
    // the bars return on tablets.
    public static void hideActionBar(Activity activity) {
        Window w1 = activity.getWindow();
        // These flags are not sticky: a touch brings the bars back, and that clears the bits the
        // visibility listener watches.
        w1.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        w1.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
