package com.rallerel.stalkeriptvup;

/**
 * Called with the server after the dialog has filled in host, name, password and MAC.
 */
public interface ServerConnectListener {
	void onConnecting(Server server);
}
