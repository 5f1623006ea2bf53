/*
 * Runs the startup and login screen. After 1.5 seconds it checks every 1.2 seconds for any
 * connected network, then asks the auth URL, keyed by the device MAC address, whether this device
 * is allowed. On a "true" reply it loads contact details and, if a username and pin were saved
 * earlier, logs in without waiting for the user; otherwise the user types them and presses the pin
 * button. Login, category download and channel download are chained Volley POSTs, each started
 * from the previous one's success callback, and all read the shared paramHash field, which is
 * rebuilt before each step. Any failure hides the loading view and stays here; success opens
 * HomeActivity and finishes this screen.
 */
package com.rallerel.stalkeriptvup;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    /**
     * Root layout whose background is the Glide-loaded image, or a plain setting colour while it
     * loads or when loading fails.
     */
    RelativeLayout mainBack;

    //Strings For Shared Preferences
    public static final String LOGIN_PREF = "loginprefs";
    /**
     * Keys under LOGIN_PREF for the saved username and pin; fetchAuthResultVolley reads a missing
     * username as "no", meaning no saved login.
     */
    public static final String LOGIN_PREF_NAME = "logusername";
    public static final String LOGIN_PREF_PIN = "logpnin";
    /**
     * Preference file and key whose value "good" marks that the first-run defaults in onCreate
     * have already been written.
     */
    private static final String BOOT_PREF = "bootpref";
    private static final String BOOT_PREF_NAME = "bootstring";

    //Normal Variables
    boolean tabletSize;
    /**
     * First MAC address from NetworkUtility, appended to Constants.authURL; stays empty if the
     * lookup throws or returns no entries.
     */
    String macId = "";

    //All Views
    LinearLayout loadingView;
    EditText userET,passET;
    Button pinBT;
    Button settingsButton;
    /**
     * Alert showing the contact message from downloadInformationTask; its Ok button dismisses it
     * through this field.
     */
    AlertDialog alertDialogIp;
    //Dialog When Showing Extra Options
    AlertDialog dialog;

    boolean retryAgain=false;
    int retryCount=0;

    /**
     * Form fields for the next Volley POST. Each request's getParams copies this field when Volley
     * builds the body, so it is replaced only after the previous request has answered, just before
     * the next one is queued.
     */
    HashMap<String,String> paramHash;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);


        try{

            mainBack = (RelativeLayout)findViewById(R.id.main_relative_layout);
            // The image loads asynchronously: the callbacks set a plain colour while it loads or
            // if it fails, and swap in the drawable once it is ready.
            Glide.with(MainActivity.this)
                    .load(R.drawable.test7)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            mainBack.setBackgroundColor(ContextCompat.getColor(MainActivity.this,R.color.colorSettingBackground));
                        }
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            mainBack.setBackgroundColor(ContextCompat.getColor(MainActivity.this,R.color.colorSettingBackground));
                        }
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            mainBack.setBackground(resource);
                        }
                    });

        }catch (Exception e){
            // If starting the load throws, the background falls back to the same plain colour.
            mainBack.setBackgroundColor(ContextCompat.getColor(MainActivity.this,R.color.colorSettingBackground));
            e.printStackTrace();
        }


        //Database Creation Code
        ServerDatabase.createInstance(MainActivity.this);

        // Empties the category and channel stores before any login so the downloads below start
        // from nothing.
        ChannelManager1.clearAll();
        LiveCategory.numberMap.clear();

        LiveChannels.channelMap.clear();

        try{

            // Whatever the array length, the first address is used; an empty array throws
            // ArrayIndexOutOfBoundsException, which is caught and leaves macId empty.
            String[] Mac = NetworkUtility.getMacAddresses(this);
            if(Mac.length>1){
                macId = Mac[0];
            }else{
                macId = Mac[0];
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        //Create Intializers For The All Views
        loadingView = (LinearLayout) findViewById(R.id.cardview_load);
        // Null-checked here and wherever it is updated, because the layout lookup may not find the
        // view.
        connectMsg = (TextView)findViewById(R.id.connecting_msg);
        if(connectMsg!=null){
            connectMsg.setText("Checking Login Detail....");
        }

        userET = (EditText)findViewById(R.id.user_et);
        passET = (EditText)findViewById(R.id.pass_et);

        pinBT = (Button)findViewById(R.id.pin_bt);

        // Focus goes to the username field while the soft keyboard starts hidden.
        userET.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        //Set Full Screen
        tabletSize = getResources().getBoolean(R.bool.isTablet);

        // Tablets go full screen and hide both the framework action bar and, through
        // hideActionBar, the one HomeActivity handles; phones go full screen and keep the screen
        // on.
        if (tabletSize) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            hideActionBar();
        }else{
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        SharedPreferences autoBootPref = getSharedPreferences(BOOT_PREF, Context.MODE_PRIVATE);
        String bootOrNot = autoBootPref.getString(BOOT_PREF_NAME,"");

        // Runs only while the marker is missing (read as empty): it turns the auto-boot option on
        // and sets the TV style to "p2pstyle", then writes "good" so later launches skip this
        // block.
        if(!bootOrNot.equals("good")){


            // If User Installed & Opened 1st Time Then Store Certain Value In
            // Preference To Allow Boot Later


            SharedPreferences.Editor editor = getSharedPreferences("setautobootoption", MODE_PRIVATE).edit();
            editor.putString("currentbootornot","setyes");
            // commit writes synchronously, so each value is stored before the next editor starts.
            editor.commit();

            SharedPreferences.Editor editor1 = getSharedPreferences(BOOT_PREF, MODE_PRIVATE).edit();
            editor1.putString(BOOT_PREF_NAME,"good");
            editor1.commit();



            SharedPreferences.Editor editor2 = getSharedPreferences("Preferences",MODE_PRIVATE).edit();
            editor2.putString("tvstyleis","p2pstyle");
            editor2.commit();

        }

        retryAgain=false;
        retryCount=0;
        // Re-armed on each create so the connection poll in changeMainScreen can run; onDestroy
        // sets it to stop the poll.
        destroying=false;

        settingsButton = (Button)findViewById(R.id.settings_button);

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(MainActivity.this,SettingsActivity.class);
                startActivity(intent);


            }
        });

        pinBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Login starts only when both fields hold text; whitespace-only input counts as
                // text.
                if(!userET.getText().toString().equals("") && !userET.getText().toString().isEmpty()
                        && !passET.getText().toString().equals("") && !passET.getText().toString().isEmpty()){

                    if(loadingView!=null){
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    // Credentials go into the shared Constants fields, which every later request
                    // reads, and are saved so the next launch can log in automatically from
                    // fetchAuthResultVolley.
                    Constants.ServerUserName=userET.getText().toString();
                    Constants.ServerPassword=passET.getText().toString();
                    // Save These In Preference

                    SharedPreferences.Editor editor = getSharedPreferences(LOGIN_PREF, MODE_PRIVATE).edit();
                    editor.putString(LOGIN_PREF_NAME,Constants.ServerUserName);
                    editor.putString(LOGIN_PREF_PIN,Constants.ServerPassword);
                    editor.commit();
                    paramHash = new HashMap<>();
                    paramHash.clear();

                    Log.d(TAG, "onClick: "+Constants.ServerUserName);

                    paramHash.put("username", Constants.ServerUserName);
                    paramHash.put("password", Constants.ServerPassword);
                    // Starts the chain: login check, then categories, then channels.
                    checkOrgLoginVolley();
                }else{
                    Toast.makeText(MainActivity.this,"Field cannot be empty",Toast.LENGTH_SHORT).show();
                }
            }
        });

        // First connectivity check after 1500 ms; changeMainScreen then re-posts itself every 1200
        // ms until a network is connected.
        new Handler().postDelayed(changeMainScreen,1500);

    }


    TextView connectMsg;

    /**
     * Only acts on tablets; tabletSize must already be set, as onCreate does before calling this.
     */
    public void hideActionBar(){
        if(tabletSize){
            HomeActivity.hideActionBar(MainActivity.this);
        }
    }

    //Volley Methods Up Here

    private void checkOrgLoginVolley(){
        // A new request queue is created on every call, as in the other Volley methods.
        RequestQueue rq = Volley.newRequestQueue(MainActivity.this);
        StringRequest req = new StringRequest(Request.Method.POST, Constants.ServerName + Constants.loginOrgURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{

                    // The reply must hold a user_info object; a missing key or a non-JSON body
                    // throws and is caught below, which hides the loading view.
                    JSONObject obj = new JSONObject(response);
                    JSONObject userInfoObj = obj.getJSONObject("user_info");

                    // An auth value of "0" rejects the pin; any other value goes on to the status
                    // check, where only "Expired", ignoring case, stops the login.
                    if(userInfoObj.getString("auth").equals("0")){
                        cancelLoading();

                        Toast.makeText(MainActivity.this,"Pin Not Found...",Toast.LENGTH_LONG).show();

                    }else{
                        // Now Check For User Status (Expired,Active,Disabled)
                        if(userInfoObj.getString("status").equalsIgnoreCase("Expired")){
                            cancelLoading();
                            Toast.makeText(MainActivity.this,"Pin Is Expired...",Toast.LENGTH_LONG).show();

                        }else{

                            try{
                                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                                // exp_date is a count of seconds, turned into milliseconds for the
                                // Calendar; for example "86400" becomes 86400000 ms, one day after
                                // the epoch. A missing or non-numeric value is caught and leaves
                                // Constants.devExpiryDate unchanged.
                                calendar.setTimeInMillis(Long.parseLong(userInfoObj.getString("exp_date")) * 1000L);
                                String date = DateFormat.format("dd/MM/yyyy EEEE", calendar).toString();
                                Constants.devExpiryDate=date;

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // Cleared again just before the download, so a repeated login attempt
                            // does not add to what an earlier one loaded.
                            ChannelManager1.clearAll();

                            // Now Start Fetching Live Channels Here

                            LiveCategory.numberMap.clear();

                            LiveChannels.channelMap.clear();

                            // Same credentials plus an action field select the category list from
                            // playerApiURL; the channel step posts to the same URL with a
                            // different action.
                            paramHash = new HashMap<>();
                            paramHash.clear();
                            paramHash.put("username", Constants.ServerUserName);
                            paramHash.put("password", Constants.ServerPassword);
                            paramHash.put("action", "get_live_categories");
                            getTvCategoriesVolley();
                        }

                    }

                }catch (Exception e){
                    cancelLoading();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelLoading();
                Log.d("mylog", "Volley error : "+error.toString());
            }
        }){
            // Volley calls this when it builds the body, so it sends whatever paramHash holds at
            // that moment; a null paramHash sends no form fields.
            @Override
            protected Map<String, String> getParams() {

                if (MainActivity.this.paramHash == null)
                    return null;

                Map<String, String> params = new HashMap<>();

                for (String key : MainActivity.this.paramHash.keySet()) {
                    params.put(key, MainActivity.this.paramHash.get(key));
                }

                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<String, String>();

                // The body goes out as URL-encoded form fields, matching getParams.
                headers.put("Content-Type","application/x-www-form-urlencoded");
                return headers;
            }
        };
        rq.add(req);
    }

    private void getTvCategoriesVolley(){
        RequestQueue rq = Volley.newRequestQueue(MainActivity.this);
        StringRequest req = new StringRequest(Request.Method.POST, Constants.ServerName + Constants.playerApiURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try{

                    // The reply is a JSON array with one object per category, each parsed by
                    // LiveCategory.FROMJson and appended in server order to
                    // ChannelManager1.liveCategories.
                    JSONArray jsonArray = new JSONArray(response);

                    for(int jv=0;jv<jsonArray.length();jv++){

                        final LiveCategory liveCategory = LiveCategory.FROMJson(jsonArray.getJSONObject(jv));

                        ChannelManager1.liveCategories.add(liveCategory);

                    }

                    paramHash = new HashMap<>();
                    paramHash.clear();
                    paramHash.put("username", Constants.ServerUserName);
                    paramHash.put("password", Constants.ServerPassword);
                    paramHash.put("action", "get_live_streams");

                    if(connectMsg!=null){
                        connectMsg.setText("Downloading Live Channels....");
                    }
                    // Runs only after every category has parsed; one bad entry throws, ends the
                    // chain and hides the loading view.
                    getTvChannelsVolley();


                }catch (Exception e){
                    cancelLoading();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelLoading();
                Log.d("mylog", "Volley error : "+error.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() {

                if (MainActivity.this.paramHash == null)
                    return null;

                Map<String, String> params = new HashMap<>();

                for (String key : MainActivity.this.paramHash.keySet()) {
                    params.put(key, MainActivity.this.paramHash.get(key));
                }

                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<String, String>();

                headers.put("Content-Type","application/x-www-form-urlencoded");
                return headers;
            }
        };

        // Each attempt waits up to 10000 ms before timing out; the retry count and backoff
        // multiplier keep Volley's defaults.
        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(policy);

        // Response caching is off, so each login fetches the list fresh from the server.
        req.setShouldCache(false);

        rq.add(req);
    }
    private void getTvChannelsVolley(){
        RequestQueue rq = Volley.newRequestQueue(MainActivity.this);
        StringRequest req = new StringRequest(Request.Method.POST, Constants.ServerName + Constants.playerApiURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try{

                    JSONArray jsonArray = new JSONArray(response);

                    for(int jv=0;jv<jsonArray.length();jv++){

                        // The returned value is not kept here; the count logged below is the size
                        // of LiveChannels.channelMap.
                        LiveChannels.FROMJson(jsonArray.getJSONObject(jv));

                    }

                    Log.d(TAG, "onResponse: "+ LiveChannels.channelMap.size());

                    // The loading view is hidden before leaving, and also on every failure path
                    // below.
                    cancelLoading();

                    // Both branches open HomeActivity and finish this activity, so Back from the
                    // home screen does not return to login.
                    if(getResources().getBoolean(R.bool.isTablet)){

                        Intent launcherActivity = new Intent(MainActivity.this,HomeActivity.class);
                        startActivity(launcherActivity);
                        finish();
                    }else{

                        final Intent launcherActivity = new Intent(MainActivity.this, HomeActivity.class);
                        startActivity(launcherActivity);
                        finish();

                    }


                }catch (Exception e){
                    cancelLoading();
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelLoading();
                Log.d("mylog", "Volley error : "+error.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() {

                if (MainActivity.this.paramHash == null)
                    return null;

                Map<String, String> params = new HashMap<>();

                for (String key : MainActivity.this.paramHash.keySet()) {
                    params.put(key, MainActivity.this.paramHash.get(key));
                }

                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String,String> headers = new HashMap<String, String>();

                headers.put("Content-Type","application/x-www-form-urlencoded");
                return headers;
            }
        };

        int socketTimeout = 10000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        req.setRetryPolicy(policy);

        req.setShouldCache(false);

        rq.add(req);
    }

    /**
     * GET on authURL plus the MAC; only a body equal to "true", ignoring case and surrounding
     * whitespace, counts as authorised.
     */
    private void fetchAuthResultVolley(String url){
        RequestQueue rq = Volley.newRequestQueue(MainActivity.this);
        StringRequest volleyRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{

                    if(response.trim().equalsIgnoreCase("true")){

                        Log.d(TAG, "onResponse: Auth Done");

                        // Contact details load alongside the login below, and their result does
                        // not affect it.
                        getMainScreenInfoVolley(Constants.notifyInfoUrl);

                        SharedPreferences loginPrefs = getSharedPreferences(LOGIN_PREF, Context.MODE_PRIVATE);
                        String loggedInUsername = loginPrefs.getString(LOGIN_PREF_NAME,"no");
                        String loggedInPassword = loginPrefs.getString(LOGIN_PREF_PIN,"no");
                        // With saved credentials the login chain starts at once; without them the
                        // screen waits for the pin button.
                        if(!loggedInUsername.equals("no")){
                            // If Already Logged In

                            if(loadingView!=null){
                                loadingView.setVisibility(View.VISIBLE);
                            }
                            Constants.ServerUserName=loggedInUsername;
                            Constants.ServerPassword=loggedInPassword;

                            paramHash = new HashMap<>();
                            paramHash.clear();

                            Log.d(TAG, "onClick: "+Constants.ServerUserName);

                            paramHash.put("username", Constants.ServerUserName);
                            paramHash.put("password", Constants.ServerPassword);
                            checkOrgLoginVolley();
                        }



                    }else{
                        Toast.makeText(MainActivity.this,"Not Authenticated",Toast.LENGTH_SHORT).show();
                    }

                }catch (Exception e){
                    Log.d("Jordan", "exception in check if any "+e.getLocalizedMessage());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            // A failed auth request is only logged; changeMainScreen stopped polling when it sent
            // it, so nothing sends it again.
            Log.d("MainActivity", "onErrorResponse: in fetchPublicIpFromSourceOneVolley");

        }
        });

        rq.add(volleyRequest);
    }
    /**
     * Fills the email and phone views from the JSON reply; a missing key throws and is caught, so
     * a later field may be left unset.
     */
    private void getMainScreenInfoVolley(String url){
        RequestQueue rq = Volley.newRequestQueue(MainActivity.this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try{

                    TextView emailTV = (TextView)findViewById(R.id.email_con);
                    TextView phoneTV = (TextView)findViewById(R.id.phone_con);

                    emailTV.setText(response.getString("email"));
                    phoneTV.setText(response.getString("phone"));
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });

        rq.add(request);
    }


    //Keeps re-checking until a network connection is up or the screen is destroyed, then checks the device
    Runnable changeMainScreen = new Runnable() {
        @Override
        public void run() {
            if(!isConnectingToInternet(getApplication())){
                if(!destroying){
                    // A new Handler re-posts this runnable; the destroying check ends the loop
                    // once onDestroy has run.
                    new Handler().postDelayed(changeMainScreen,1200);
                }
            }else{
                // Once connected, the auth request is sent a single time and no further poll is
                // scheduled.
                fetchAuthResultVolley(Constants.authURL + macId);
            }

        }
    };

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED; a null
     * manager or a null array gives false.
     */
    public static boolean isConnectingToInternet(Context context){
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }

        }
        return false;
    }

    /**
     * Set by onDestroy and read by changeMainScreen to stop re-posting itself.
     */
    boolean destroying=false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroying=true;

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each press of the menu key builds a new help dialog and stores it in dialog, so the
        // cancel button dismisses the latest one; the key event still goes to super afterwards.
        if ((keyCode == KeyEvent.KEYCODE_MENU)) {

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.app_help_menu_dialog, null);
            dialogBuilder.setView(dialogView);

            Button contactUsBt = (Button)dialogView.findViewById(R.id.dialog_contactus);
            Button cancelBt = (Button)dialogView.findViewById(R.id.dialog_canceldialog);

            dialog = dialogBuilder.create();

            contactUsBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Downloads the contact message off the main thread; the help dialog stays
                    // open behind the alert that follows.
                    new downloadInformationTask().execute(Constants.contactUsUrl);
                }
            });
            cancelBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(dialog!=null){
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                }
            });
            try{
                // Any exception from show is printed and key handling continues.
                dialog.show();
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        return super.onKeyDown(keyCode, event);


    }

    //Stop Loading
    private void cancelLoading(){
        // Hides the loading view only when it is visible, so the repeated calls from success and
        // failure paths change nothing once it is gone.
        try{

            if(loadingView!=null){
                if(loadingView.getVisibility()==View.VISIBLE){

                    loadingView.setVisibility(View.GONE);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Fetches a URL on a background thread and shows the reply's msg value in an alert on the main
     * thread.
     */
    private class downloadInformationTask extends AsyncTask<String,Void,String> {
        @Override
        protected String doInBackground(String... params) {

            try {
                URL url = new URL(params[0]);
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.connect();
                // Reads into a fixed 100000-byte buffer until end of stream or until the buffer is
                // full, and drops anything past 100000 bytes. A 250-byte reply, for example, takes
                // one or more reads that bring size to 250, then read returns -1 and the loop
                // stops; the bytes are decoded with the platform default charset.
                byte[] data = new byte[100000];
                InputStream stream = urlConnection.getInputStream();
                int size = 0;
                int bytesRead=0;
                while (size < data.length) {

                    bytesRead=stream.read(data, size, data.length - size);
                    // If we read nothing, we've got to the end of the stream so we stop reading
                    if (bytesRead <= 0) {
                        break;
                    }else {
                        size += bytesRead;
                    }
                }

                // Disconnect the connection
                urlConnection.disconnect();

                // Convert the byte buffer into a string and return it
                return new String(data, 0, size);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any failure returns null, which onPostExecute reports as "No Result Found...".
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Null, empty or HTML replies (starting with "<!DOCTYPE") give a toast; anything
                // else must parse as JSON with a msg key, or the exception is only logged and
                // nothing is shown.
                if(result!=null && !result.isEmpty() && !result.startsWith("<!DOCTYPE")){


                    if(!result.isEmpty()){
                        result = result.trim();
                        // The reply is {"msg":"..."}: only the message is shown
                        String filteredString = new JSONObject(result).getString("msg");

                        // Building Alert Dialog Here
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage(filteredString)
                                .setCancelable(true)
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        try {
                                            if(alertDialogIp!=null){
                                                if(alertDialogIp.isShowing()){
                                                    alertDialogIp.dismiss();
                                                }

                                            }


                                        }catch (Exception e){

                                        }

                                    }
                                });
                        // Kept in alertDialogIp so its own Ok button can dismiss it.
                        alertDialogIp = builder.create();
                        alertDialogIp.show();

                    }

                }else{
                    Toast.makeText(MainActivity.this,"No Result Found...",Toast.LENGTH_SHORT).show();
                }
            }catch (Exception e){
                Log.d("Jordan", "exception in check if any "+e.getLocalizedMessage());
            }

        }
    }

}
