/*
 * Lists saved server slots in a grid, shows the device's first MAC address and the server
 * currently marked active, and switches servers when a slot's ServerDialog calls onConnecting.
 * onConnecting copies the chosen server's host, server name and server password into Constants and
 * hands the server to StalkerThread. It clears the cached category and channel maps and marks the
 * server active while marking the previous one inactive, in both ServerDatabase and Server's
 * in-memory list. One second later timer saves the active state again and sends a form-encoded
 * login POST through Volley, whose response hides the connecting indicator and shows a toast.
 * prevActiveServer is the state that onConnecting and timer share.
 */
package com.rallerel.stalkeriptvup;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class SettingsActivity extends Activity implements StalkerThreadListener,ServerConnectListener{
    private static final String TAG = "SettingsActivity";
    boolean destroing;
    GridView serverList;
   ServerListAdapter adapter;
    TextView conServerName;
    TextView conServerAddress;
    /**
     * The server this screen treats as active: taken in onCreate from the first active entry of
     * Server's list, replaced at the end of each onConnecting and compared against by timer.
     */
    Server prevActiveServer;
    TextView connectMsg;
    boolean tabletSize;
    /**
     * Form fields for the login POST; timer builds it before queuing the request, and getParams
     * copies it when Volley builds the body.
     */
    HashMap<String, String> paramHash;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_servers);

        // Tablets go fullscreen with the action bar hidden; other devices go fullscreen and keep
        // the screen on.
        tabletSize = getResources().getBoolean(R.bool.isTablet);
        if (tabletSize) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            ActionBar actionbar = getActionBar();
            if (actionbar != null)
                actionbar.hide();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                HomeActivity.hideActionBar(this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        connectMsg = (TextView) findViewById(R.id.connecting_msg);
        serverList = (GridView) findViewById(R.id.server_list);
        conServerName = (TextView) findViewById(R.id.server_name);
        conServerAddress = (TextView) findViewById(R.id.server_address);
        // The slots are read from the database, which fills Server's list for the adapter.
        ServerDatabase.createInstance(this).getServers();
        adapter = new ServerListAdapter(this);
        serverList.setAdapter(adapter);
        serverList.invalidate();
        serverList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes Server's list, and this activity is passed as the
                // listener that receives onConnecting.
                ServerDialog serverDialog = new ServerDialog(SettingsActivity.this,Server.getServer(position),SettingsActivity.this);
                serverDialog.show();
            }
        });

        String[] macs = NetworkUtility.getMacAddresses(this);
        TextView macText =  (TextView) findViewById(R.id.mac_text);
        // Only the first returned address is shown, so the array must hold at least one entry or
        // the indexing throws.
        macText.setText("MAC: "+macs[0]);

        // The loop stops at the first active server, so if several are flagged only the earliest
        // in the list is shown.
        for(Server server:Server.getServers()){
            if(server.isActive()){
                prevActiveServer = server;
                break;
            }
        }
        try {
            if(prevActiveServer==null){
                conServerName.setText("No Server is Connected at this time.");
            }else {
                conServerName.setText(prevActiveServer.getServername());
                conServerAddress.setText(prevActiveServer.getHost());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When the system bars come back (fullscreen flag cleared), the action bar is
                // hidden again after 2000 ms; hideActionBar acts only on tablets.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            hideActionBar();
                        }
                    }, 2000);
                }
            }
        });
    }
    public void hideActionBar() {
        if (tabletSize) {
            HomeActivity.hideActionBar(this);
        }
    }
    /**
     * Runs 1000 ms after onConnecting. It saves StalkerThread's active server as active, with
     * booleans stored as 1 or 0, first in the database and then in memory. It deactivates
     * prevActiveServer if that is a different server, then starts the login request with the
     * Constants credentials. Any exception, such as there being no active server, is printed and
     * skips the request.
     */
    Runnable timer= new Runnable() {
        @Override
        public void run() {
            try {

                Server activatedServer = StalkerThread.getActiveServer();
                activatedServer.setActive(true);
                ServerDatabase.getInstance().updateServer(activatedServer.getId(),
                        activatedServer.getHost(), activatedServer.getServername(),
                        activatedServer.getMac(), activatedServer.getUsername(),
                        activatedServer.getPassword(), activatedServer.isCredetialUsed() ? 1 : 0,
                        activatedServer.isActive() ? 1 : 0,activatedServer.getServerpass());

                // Update memory
                Server.updateServer(activatedServer.getId(), activatedServer.getHost(),
                        activatedServer.getServername(), activatedServer.getMac(), activatedServer.getUsername(),
                        activatedServer.getPassword(), activatedServer.isCredetialUsed(), activatedServer.isActive(),activatedServer.getServerpass());
                // onConnecting has already made the new server prevActiveServer, so this runs only
                // when StalkerThread holds another server.
                if (prevActiveServer != null && !prevActiveServer.equals(activatedServer)) {
                    prevActiveServer.setActive(false);

                    // Update persistent memory
                    ServerDatabase.getInstance().updateServer(prevActiveServer.getId(),
                            prevActiveServer.getHost(), prevActiveServer.getServername(),
                            prevActiveServer.getMac(), prevActiveServer.getUsername(),
                            prevActiveServer.getPassword(), prevActiveServer.isCredetialUsed() ? 1 : 0,
                            prevActiveServer.isActive() ? 1 : 0,prevActiveServer.getServerpass());

                    // Update memory
                    Server.updateServer(prevActiveServer.getId(), prevActiveServer.getHost(),
                            prevActiveServer.getServername(), prevActiveServer.getMac(), prevActiveServer.getUsername(),
                            prevActiveServer.getPassword(), prevActiveServer.isCredetialUsed(), prevActiveServer.isActive(),prevActiveServer.getServerpass());

                }

                // A fresh map per run holds the credentials the queued request will send; clear on
                // the new map has nothing to remove.
                paramHash = new HashMap<String, String>();
                paramHash.clear();
                Log.d(TAG, "onClick: "+Constants.ServerUserName);
                Log.d(TAG, "onClick: password set");
                paramHash.put("username", Constants.ServerUserName);
                paramHash.put("password", Constants.ServerPassword);
                checkOrgLoginVolley();
                // Set as soon as the request is queued, before any response says whether the login
                // succeeded.
                Constants.checkServerAdded=true;


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Posts to Constants.ServerName followed by Constants.loginOrgURL, using a new RequestQueue
     * per call. The body must be JSON with a user_info object; a parse failure or a missing object
     * ends in the outer catch, which only hides the indicator.
     */
    private void checkOrgLoginVolley() {
        RequestQueue queue = Volley.newRequestQueue(SettingsActivity.this);
        StringRequest sr = new StringRequest(Request.Method.POST, Constants.ServerName+ Constants.loginOrgURL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject userData = object.getJSONObject("user_info");
                    // auth is checked before status. If either key is missing, getString throws and
                    // the outer catch ends the connecting indicator.
                    if (userData.getString("auth").equals("0")) {
                        cancelLoading();
                        Toast.makeText(SettingsActivity.this, "Incorrect Username Or Password...", Toast.LENGTH_LONG).show();
                    }else if (userData.getString("status").equalsIgnoreCase("Expired")) {
                        cancelLoading();
                        Toast.makeText(SettingsActivity.this, "User Account Is Expired...", Toast.LENGTH_LONG).show();
                    }  else {
                        Toast.makeText(SettingsActivity.this, "User Successfully Added...", Toast.LENGTH_LONG).show();
                        try {
                            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                            // exp_date is read as seconds since the epoch and multiplied by 1000
                            // for milliseconds, so "86400" becomes 86400000. The pattern gives
                            // day/month/year plus the weekday name. If the value is missing or not
                            // a number, devExpiryDate keeps its old value, although the success
                            // toast has already been shown.
                            calendar.setTimeInMillis(Long.parseLong(userData.getString("exp_date")) * 1000);
                            Constants.devExpiryDate = DateFormat.format("dd/MM/yyyy EEEE", calendar).toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The indicator is hidden in every branch, including error and parse
                        // failures.
                        cancelLoading();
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
                // Concatenating with "" turns a null message into the text "null" instead of
                // throwing.
                Toast.makeText(SettingsActivity.this, "" + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }

        })
        {
            @Override
            protected Map<String, String> getParams() {
                // Returns null rather than an empty map when timer has not built the fields;
                // otherwise returns a copy of them.
                if (paramHash == null)
                    return null;
                Map<String, String> params = new HashMap<>();
                for (String key : paramHash.keySet()) {
                    params.put(key, paramHash.get(key));
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Matches the url-encoded form body Volley builds from getParams.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        queue.add(sr);
    }
    private void cancelLoading(){
        // Hides the indicator; if the view is absent, the NullPointerException is caught and
        // printed so the response callbacks do not crash.
        try {
            findViewById(R.id.connecting_indicator).setVisibility(View.GONE);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        destroing = true;
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    private void clearEachAndEverything(){
        // Empties the static category and channel caches so the next server's content is loaded
        // fresh. All clears share one try, so an exception stops the remaining ones.
        try {
            LiveCategory.numberMap.clear();
            LiveChannels.channelMap.clear();
            MovieCategory.numberMap.clear();
            MovieChannels.channelMap.clear();
            TvSeriesChannels.channelMap.clear();
            TvSeriesCategory.numberMap.clear();
            ChannelManager1.clearAll();
        }catch (Exception e){
            e.printStackTrace();
        }
         }

    @Override
    public void setConnecting(boolean connecting) {

    }

    @Override
    public void onConnecting(Server server) {
        // timer's login request reads these values, so they are set before it is scheduled; the
        // user name field takes the server's name.
        Constants.ServerName = server.getHost();
        Constants.ServerUserName = server.getServername();
        Constants.ServerPassword = server.getServerpass();
        // When no server was active at creation or connected since, the server StalkerThread held
        // is treated as the previous one.
        if (prevActiveServer == null) {
            prevActiveServer = StalkerThread.getActiveServer();
        }
        if(prevActiveServer!=null) {
            prevActiveServer.setActive(false);
        }
        // Set before timer is posted because timer reads StalkerThread.getActiveServer; setServer
        // also derives the MAC and throws if the server's MAC is null.
        StalkerThread.setServer(server);
        server.setActive(true);
        clearEachAndEverything();
        // timer runs on this Handler's looper 1000 ms later, after the rest of this method has
        // saved the new active state.
        new Handler().postDelayed(timer,1000);
        findViewById(R.id.connecting_indicator).setVisibility(View.VISIBLE);
        // Redraws the grid so the changed active flags are shown.
        adapter.notifyDataSetChanged();
        serverList.invalidateViews();
        server.setActive(true);
        // Persists the new server as active (stored as 1), then mirrors the same values into
        // Server's in-memory list.
        ServerDatabase.getInstance().updateServer(server.getId(),
                server.getHost(), server.getServername(),
                server.getMac(), server.getUsername(),
                server.getPassword(), server.isCredetialUsed() ? 1 : 0,
                server.isActive() ? 1 : 0,server.getServerpass());
        // Update memory
        Server.updateServer(server.getId(), server.getHost(),
                server.getServername(), server.getMac(), server.getUsername(),
                server.getPassword(), server.isCredetialUsed(), server.isActive(),server.getServerpass());
        // The previous server is saved as inactive only when it differs from the new one, so
        // reconnecting to the same server leaves it active.
        if (prevActiveServer != null && !prevActiveServer.equals(server)) {
            prevActiveServer.setActive(false);

            // Update persistent memory
            ServerDatabase.getInstance().updateServer(prevActiveServer.getId(),
                    prevActiveServer.getHost(), prevActiveServer.getServername(),
                    prevActiveServer.getMac(), prevActiveServer.getUsername(),
                    prevActiveServer.getPassword(), prevActiveServer.isCredetialUsed() ? 1 : 0,
                    prevActiveServer.isActive() ? 1 : 0,prevActiveServer.getServerpass());

            // Update memory
            Server.updateServer(prevActiveServer.getId(), prevActiveServer.getHost(),
                    prevActiveServer.getServername(), prevActiveServer.getMac(), prevActiveServer.getUsername(),
                    prevActiveServer.getPassword(), prevActiveServer.isCredetialUsed(), prevActiveServer.isActive(),prevActiveServer.getServerpass());

        }
        // The server just saved as active is the one the next connect deactivates.
        prevActiveServer = server;
    }

}
