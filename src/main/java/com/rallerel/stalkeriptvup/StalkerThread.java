/*
 * Keeps the selected server and its MAC in static fields read across the app; run is empty, so
 * setServer and getActiveServer do the work.
 */
package com.rallerel.stalkeriptvup;

import android.content.Context;

public class StalkerThread implements Runnable {
    static final String TAG = "StalkerThread";
    StalkerThreadListener listener;
    Context context;
    static String auth;
    static Server activeServer;
    static String mac;

    public StalkerThread(Context context, StalkerThreadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {

    }

    public static void setServer(Server server) {
        activeServer = server;
        // Upper-cases the MAC and URL-encodes each colon, so aa:bb becomes AA%3ABB; a null server
        // or MAC throws.
        mac = activeServer.getMac().toUpperCase().replace(":", "%3A");
    }

    public static Server getActiveServer() {
        return activeServer;
    }
}
