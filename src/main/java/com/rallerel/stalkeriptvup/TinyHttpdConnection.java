/*
 * Handles one accepted socket. It reads the request line, drains the client's headers, then either
 * answers 503 or opens an HttpURLConnection to the active server's host plus the client's path,
 * using the same method. The upstream status and headers are rewritten as an HTTP/1.1 head ending
 * in Connection: close, followed by the raw body bytes. The socket is closed in the finally block
 * on every path, and failures are only logged.
 */
package com.rallerel.stalkeriptvup;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Serves one client of TinyHttpd: its request is relayed to the active portal with the MAC cookie,
 * and the portal's status, headers and body are copied back. 503 when no portal is active.
 */
public class TinyHttpdConnection implements Runnable {
    Socket socket;

    public TinyHttpdConnection(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            // ISO-8859-1 maps each byte to one char, so the request line reads the same whatever
            // bytes it holds.
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
            OutputStream out = socket.getOutputStream();
            // "GET /path HTTP/1.1"; the headers up to the blank line are not relayed.
            String[] request = in.readLine().split(" ");
            String line;
            // Read only to move past the client's head; nothing after the request line is
            // forwarded, including any request body.
            while ((line = in.readLine()) != null && !line.isEmpty()) {
            }
            Server server = StalkerThread.getActiveServer();
            if (server == null) {
                out.write("HTTP/1.1 503 Service Unavailable\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes("ISO-8859-1"));
            } else {
                // request[1] is the path and query as sent, so GET /portal.php?a=1 goes to the
                // server's host followed by /portal.php?a=1.
                HttpURLConnection conn = (HttpURLConnection) new URL(server.getHost() + request[1]).openConnection();
                conn.setRequestMethod(request[0]);
                // The portal sees the MAC that StalkerThread holds, not anything the client sent.
                conn.setRequestProperty("Cookie", "mac=" + StalkerThread.mac);
                // getResponseCode sends the request, and the headers and body are read after it.
                int status = conn.getResponseCode();
                StringBuilder head = new StringBuilder("HTTP/1.1 " + status + " " + conn.getResponseMessage() + "\r\n");
                for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                    // The body is sent as it comes and ends when the socket closes.
                    if (header.getKey() == null || header.getKey().equalsIgnoreCase("Transfer-Encoding")
                            || header.getKey().equalsIgnoreCase("Connection")) {
                        continue;
                    }
                    for (String value : header.getValue()) {
                        head.append(header.getKey()).append(": ").append(value).append("\r\n");
                    }
                }
                head.append("Connection: close\r\n\r\n");
                out.write(head.toString().getBytes("ISO-8859-1"));
                // HttpURLConnection throws from getInputStream for error statuses, so bodies of
                // 400 and above come from getErrorStream, which may be null.
                InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
                if (body != null) {
                    // Copied in 8192-byte chunks until the upstream stream ends.
                    byte[] data = new byte[8192];
                    int count;
                    while ((count = body.read(data)) != -1) {
                        out.write(data, 0, count);
                    }
                    body.close();
                }
                conn.disconnect();
            }
            out.flush();
        } catch (Exception e) {
            Log.d(TinyHttpd.TAG, "Relay failed " + e.getLocalizedMessage());
        } finally {
            try {
                socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
