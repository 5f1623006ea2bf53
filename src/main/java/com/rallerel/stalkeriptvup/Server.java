/*
 * Describes one portal entry (host, name, password, MAC, optional user credentials and an active
 * flag) and keeps a process-wide registry of them in a static vector. ServerDatabase refills the
 * registry from its table, and the list adapter reads it by position. Each static method locks on
 * the vector itself, so single operations on the registry do not interleave.
 */
package com.rallerel.stalkeriptvup;

import java.io.Serializable;
import java.util.Vector;

public class Server implements Serializable {
	private static final long serialVersionUID = 11L;
	
	/**
	 * Shared registry. Positions follow the order in which servers were added, which need not
	 * match their id values.
	 */
	static Vector<Server> servers = new Vector<Server>();	
	
	int id;
	String host;
	String servername;
	String serverpass;
	String mac;
	/**
	 * These start as empty strings rather than null, so callers can test them with isEmpty.
	 */
	String username = "", password = "";
	boolean useCredential;
	boolean active;
	
	public Server(int id, String host, String servername, String mac, String serverpass) {
		this.id = id;
		this.host = host;
		this.servername = servername;
		this.serverpass = serverpass;
		this.mac = mac;
	}
	
	/**
	 * Only stores the values; whether they are used is a separate flag set by useCredential.
	 */
	public void setCredential(String user, String pass) {
		username = user;
		password = pass;
	}
	
	public void useCredential(boolean use) {
		useCredential = use;
	}

	/**
	 * Turns credential use off as well as blanking both values.
	 */
	public void clearCredential() {
		useCredential = false;
		username = "";
		password = "";
	}
	
	public void setActive(boolean use) {
		active = use;
	}
	
	
	public int getId() {
		return id;
	}
	
	public void setHost(String host) {
		this.host = host;
	}
	
	public void setMac(String mac) {
		this.mac = mac;
	}
	
	public String getHost() {
		return host;
	}
	
	public String getUsername() {
		return username;
	}
	
	public String getPassword() {
		return password;
	}
	
	public boolean isCredetialUsed() {
		return useCredential;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public String getMac() {
		return mac;
	}
	
	public String getServername() {
		return servername;
	}
	
	public void setServername(String servername) {
		this.servername = servername;
	}
	
	public String getServerpass() {
		return serverpass;
	}
	
	public void setServerpass(String serverpass) {
		this.serverpass = serverpass;
	}
	
	/**
	 * Hands out the shared vector itself, not a copy.
	 */
	public static Vector<Server> getServers() {
		synchronized (servers) {
			return servers;
		}
	}

	public static void addServer(Server server) {
		synchronized (servers) {
			servers.add(server);
		}
	}

	/**
	 * Looks up by list position, not by id; an index outside 0..count()-1 throws.
	 */
	public static Server getServer(int i) {
		synchronized (servers) {
			return servers.get(i);
		}
	}
	
	/**
	 * Finds the entry by id and overwrites every field. Only the first match is changed, and an
	 * unknown id changes nothing. The credential values are stored even when use is false.
	 */
	public static void updateServer(int id, String host, String servername, String mac,
			String user, String password, boolean use, boolean active, String serverpass) {
		synchronized (servers) {
			for(Server server : servers) {
				if(server.getId() == id) {
					server.setHost(host);
					server.setServername(servername);
					server.setMac(mac);
					server.setCredential(user, password);
					server.useCredential(use);
					server.setActive(active);
					server.setServerpass(serverpass);
					break;
				}
			}
		}
	}

	public static int count() {
		synchronized (servers) {
			return servers.size();
		}
	}

	public static void clear() {
		synchronized (servers) {
			servers.clear();
		}
	}
}
