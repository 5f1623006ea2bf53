/*
 * Static single-instance socket server: main binds to the port parsed from n[0] and blocks the
 * calling thread while it accepts clients, handing each socket to a TinyHttpdConnection on its own
 * thread. stop clears isRunning and closes the socket, which makes accept throw and ends the loop.
 * main then closes and clears ss so it can be started again.
 */
package com.rallerel.stalkeriptvup;

import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class TinyHttpd {
    public static final String TAG = "TinyHttpd";
    static ServerSocket ss;
    static boolean isRunning;

    public static void main(String n[]) throws IOException {
        Log.d(TAG, "Starting...");
        if (ss != null) {
            // Already running?
            return;
        }
        ss = new ServerSocket();
        // Lets the port be bound again even while an earlier socket on it is still closing.
        ss.setReuseAddress(true);
        try {
            ss.bind(new InetSocketAddress(Integer.parseInt(n[0])));
        } catch (IOException | RuntimeException e) {
            // A failed bind leaves no socket behind, so a later call can still start the server.
            ss.close();
            ss = null;
            throw e;
        }

        isRunning = true;
        while (isRunning) {
            try {
                Log.d(TAG, "Accepting client");
                Socket s = ss.accept();
                new Thread(new TinyHttpdConnection(s)).start();
            } catch (SocketException e) {
                isRunning = false;
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ss.close();
        ss = null;
        Log.d(TAG, "Stopping...");
    }

    public static void stop() throws IOException {
        // isRunning is cleared before closing so the loop exits on the resulting SocketException
        // instead of retrying.
        if (isRunning) {
            isRunning = false;
            ss.close();
        }
    }
}
