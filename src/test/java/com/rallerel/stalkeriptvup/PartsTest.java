/*
 * Exercises parts the screens use outside any activity: the player time store, the restricted
 * category store, the time zone task, the local relay server and series parsing. The stores are
 * built on the Robolectric application context, and the network parts talk to loopback
 * HttpServers. The relay blocks in its own thread until TinyHttpd.stop is called.
 */
package com.rallerel.stalkeriptvup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteException;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PartsTest extends AppTestBase {

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void playerDbKeepsEachChannelsTime() {
        PlayerDB db = new PlayerDB(context());
        // The name holds quote characters, which must pass through every database call unchanged.
        db.addChannel("Rock 'n' Roll", "1200");
        assertEquals("1200", db.getChannelTime("Rock 'n' Roll"));
        db.updateChannel("Rock 'n' Roll", "3400");
        assertEquals("3400", db.getChannelTime("Rock 'n' Roll"));
        assertEquals(Arrays.asList("Rock 'n' Roll"), db.checkExist());
        db.removeChannel("Rock 'n' Roll");
        // After removal, the lookup falls back to 60000.
        assertEquals("60000", db.getChannelTime("Rock 'n' Roll"));
        assertTrue(db.checkExist().isEmpty());
    }

    @Test
    public void restrictedCategoryOpensWithItsPasswordOnly() throws Exception {
        RestrictCategoryDB db = new RestrictCategoryDB(context());
        // The stored key is the uppercase hex SHA-1 of Constants.randomPassword, the category and
        // the password joined by colons, so verifyCategory must rebuild it from the category name
        // and the typed password.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest((Constants.randomPassword + ":Adult:4321").getBytes());
        StringBuilder key = new StringBuilder();
        for (byte b : digest) {
            key.append(String.format("%02X", b));
        }
        db.addCategory("Adult", key.toString());
        assertTrue(db.verifyCategory("Adult", "4321"));
        assertFalse(db.verifyCategory("Adult", "1234"));
        assertFalse(db.verifyCategory("Kids", "4321"));
        assertTrue(db.checkCategory("Adult"));
        // A second row with the same category name is refused with SQLiteException.
        try {
            db.addCategory("Adult", key.toString());
            fail("a category is added once");
        } catch (SQLiteException expected) {
        }
        db.removeCategory("Adult");
        assertFalse(db.checkCategory("Adult"));
    }

    /**
     * Runs the Timezone task against the service's timezone endpoint and waits until its listener
     * reports the end; done is a one-element array so the anonymous listener can set it.
     */
    private static void setTimeZoneFrom(String location) throws Exception {
        final boolean[] done = new boolean[1];
        Timezone task = new Timezone(context());
        task.setListener(new Timezone.TimezoneListener() {
            public void onBeforeConcluded() {
            }

            public void onAfterConcluded(String result) {
                done[0] = true;
            }
        });
        task.execute(Constants.serviceBase + "/timezone?location=" + location);
        waitFor(() -> done[0]);
    }

    @Test
    public void timeZoneFollowsTheLocationsAnswer() throws Exception {
        // An unknown location leaves the zone from the previous call, so the order of the three
        // calls matters.
        setTimeZoneFrom("35.6,139.7");
        assertEquals("Asia/Tokyo", TimeZone.getDefault().getID());
        setTimeZoneFrom("nowhere");
        assertEquals("Asia/Tokyo", TimeZone.getDefault().getID());
        setTimeZoneFrom("40.4,-3.7");
        assertEquals("Europe/Madrid", TimeZone.getDefault().getID());
    }

    private static HttpURLConnection get(int port, String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        connection.setReadTimeout(5000);
        return connection;
    }

    @Test
    public void tinyHttpdRelaysToTheActivePortalWithTheMac() throws Exception {
        // The portal echoes the request path and Cookie header, adds a marker header and answers
        // 203, so the relay must pass the status, headers and body through.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", exchange -> {
            byte[] body = (exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Cookie")).getBytes();
            exchange.getResponseHeaders().add("X-Portal", "yes");
            exchange.sendResponseHeaders(203, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        portal.start();
        int port;
        // The open ServerSocket holds the port while TinyHttpd tries to bind it, so that start
        // must fail with IOException; the port is then freed and reused below.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
            // a port in use is refused, and leaves nothing that keeps a later start from running
            try {
                TinyHttpd.main(new String[]{String.valueOf(port)});
                fail("bound a port in use");
            } catch (IOException expected) {
            }
        }
        final String[] args = {String.valueOf(port)};
        // main blocks while serving, so it runs on its own thread, and the loop polls isRunning
        // for at most about 2 s (100 × 20 ms).
        Thread httpd = new Thread(() -> {
            try {
                TinyHttpd.main(args);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
        httpd.start();
        for (int i = 0; i < 100 && !TinyHttpd.isRunning; i++) {
            Thread.sleep(20);
        }

        // Before any server is set, the relay answers 503.
        assertEquals(503, get(port, "/live.php").getResponseCode());

        // The MAC reaches the portal upper-cased and URL-encoded in a mac cookie, as the body
        // check below shows.
        StalkerThread.setServer(new Server(1, "http://127.0.0.1:" + portal.getAddress().getPort(), "alice", "aa:bb:cc:dd:ee:0f", "1234"));
        HttpURLConnection relayed = get(port, "/live.php?stream=101");
        assertEquals(203, relayed.getResponseCode());
        assertEquals("yes", relayed.getHeaderField("X-Portal"));
        try (InputStream body = relayed.getInputStream()) {
            assertEquals("/live.php?stream=101 mac=AA%3ABB%3ACC%3ADD%3AEE%3A0F", new String(body.readAllBytes()));
        }

        // stop must make main return so the thread ends within the join's 5 s.
        TinyHttpd.stop();
        httpd.join(5000);
        assertFalse(httpd.isAlive());
        portal.stop(0);
    }

    @Test
    public void seriesFileReadsItsEntriesInReverse() throws Exception {
        // The three numbers in series come back as strings in reverse order.
        SeriesFile file = SeriesFile.fromJSON(new JSONObject("{\"name\":\"Long Winter\",\"id\":\"3001\",\"cmd\":\"play 3001\",\"series\":[1,2,3]}"));
        assertEquals("Long Winter", file.getName());
        assertEquals("3001", file.getId());
        assertEquals("play 3001", file.cmd);
        assertEquals(Arrays.asList("3", "2", "1"), file.series);

        // A series that isn't an array gives an empty list, and a missing id stays null instead of
        // failing.
        SeriesFile malformed = SeriesFile.fromJSON(new JSONObject("{\"name\":\"Odd\",\"series\":\"none\"}"));
        assertTrue(malformed.series.isEmpty());
        assertNull(malformed.id);
    }
}
