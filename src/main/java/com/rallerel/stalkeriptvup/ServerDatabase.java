/*
 * Persists ten portal slots in a SQLite file and loads them into the shared Server registry. One
 * instance is meant to be shared: createInstance builds it on the first call, and getInstance
 * returns it afterwards, or null before that. On first open the schema is created and ten blank
 * server rows with ids 1 to 10 are inserted. The class never inserts or deletes servers after
 * that, so editing a portal means calling updateServer on one of those fixed ids. The opener and
 * the public instance methods are synchronized on the instance.
 */
package com.rallerel.stalkeriptvup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Vector;

public class ServerDatabase {
	
	static ServerDatabase instance;
	SQLiteDatabase db = null;
	Context context;
	
	/**
	 * Returns the existing instance when there is one, ignoring the new context.
	 */
	public static ServerDatabase createInstance(Context context) {
		 if(instance == null) {
			 instance = new ServerDatabase(context);
		 }
		 return instance;
	}

	/**
	 * Returns null until createInstance has been called.
	 */
	public static ServerDatabase getInstance() {		
		 return instance;
	}
	
	public ServerDatabase(Context context) {
		this.context = context;
	}

	/**
	 * Opens the file once and reuses the handle. Schema creation and seeding happen only when the
	 * file did not exist, so changing the schema here has no effect where the file is already
	 * present.
	 */
	private synchronized boolean openDatabase() {
		if (db != null && db.isOpen()) {
			return true;
		}

		File file = new File(context.getFilesDir(), "bsmarttv2.db");
		if (!file.exists()) {
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
			db.execSQL("CREATE  TABLE main.servers (pk_id INTEGER PRIMARY KEY NOT NULL , server VARCHAR(100) NOT NULL, servername VARCHAR(100) NOT NULL, mac VARCHAR(50), user VARCHAR(100), password VARCHAR(100), use_credential INTEGER, is_active INTEGER, serverpass VARCHAR(100) NOT NULL )");		
			// The channels table, keyed by server_id, is created here but is not read or written
			// by this class.
			db.execSQL("CREATE  TABLE main.channels (pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , server_id INTEGER NOT NULL, channel VARCHAR(100) NOT NULL )");
			
			// Seeded slots have empty text and both flags at 0, which getServers turns into
			// inactive servers with no credentials.
			db.execSQL("INSERT INTO main.servers (pk_id, server,servername, mac, user, password, use_credential, is_active, serverpass) VALUES(1,'','', '', '', '', 0, 0, '')");
			db.execSQL("INSERT INTO main.servers (pk_id, server,servername, mac, user, password, use_credential, is_active, serverpass) VALUES(2,'','', '', '', '', 0, 0, '')");
			db.execSQL("INSERT INTO main.servers (pk_id, server,servername, mac, user, password, use_credential, is_active, serverpass) VALUES(3,'','', '', '', '', 0, 0, '')");
			db.execSQL("INSERT INTO main.servers (pk_id, server,servername, mac, user, password, use_credential, is_active, serverpass) VALUES(4,'','', '', '', '', 0, 0, '')");
			db.execSQL("INSERT INTO main.servers (pk_id, server,servername, mac, user, password, use_credential, is_active, serverpass) VALUES(5,'','', '', '', '', 0, 0, '')");
			db.execSQL("INSERT INTO main.servers (pk_id, server,servername, mac, user, password, use_credential, is_active, serverpass) VALUES(6,'','', '', '', '', 0, 0, '')");
			db.execSQL("INSERT INTO main.servers (pk_id, server,servername, mac, user, password, use_credential, is_active, serverpass) VALUES(7,'','', '', '', '', 0, 0, '')");
			db.execSQL("INSERT INTO main.servers (pk_id, server,servername, mac, user, password, use_credential, is_active, serverpass) VALUES(8,'','', '', '', '', 0, 0, '')");
			db.execSQL("INSERT INTO main.servers (pk_id, server,servername, mac, user, password, use_credential, is_active, serverpass) VALUES(9,'','', '', '', '', 0, 0, '')");
			db.execSQL("INSERT INTO main.servers (pk_id, server,servername, mac, user, password, use_credential, is_active, serverpass) VALUES(10,'','', '', '', '', 0, 0, '')");
		} else {
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
		}

		if (db != null && db.isOpen()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Rebuilds the shared registry and also returns a separate vector holding the same Server
	 * objects in row order. Server.clear runs before the open check, so if the database cannot be
	 * opened the registry is left empty and null is returned.
	 */
	public synchronized Vector<Server> getServers() {
		Vector<Server> servers = new Vector<Server>();
		Server.clear();
		if (openDatabase()) {
			Cursor cursor = db.rawQuery("SELECT * FROM main.servers", null);
			while (cursor.moveToNext()) {
				int id = cursor.getInt(cursor.getColumnIndex("pk_id"));
				String host = cursor.getString(cursor.getColumnIndex("server"));
				String servername = cursor.getString(cursor.getColumnIndex("servername"));
				String user = cursor.getString(cursor.getColumnIndex("user"));
				String pass = cursor.getString(cursor.getColumnIndex("password"));
				int use = cursor.getInt(cursor.getColumnIndex("use_credential"));
				int active = cursor.getInt(cursor.getColumnIndex("is_active"));
				String mac = cursor.getString(cursor.getColumnIndex("mac"));
				String serverpass = cursor.getString(cursor.getColumnIndex("serverpass"));
				Server server = new Server(id, host, servername, mac, serverpass);
				// Credentials are applied only when user and password are both non-empty, and
				// use_credential counts only then: user "a", password "" and use_credential 1 give
				// a server with no credentials and useCredential false.
				if(!user.isEmpty() && !pass.isEmpty()) {
					server.setCredential(user, pass);
					if(use != 0) {
						server.useCredential(true);
					}
				}
				// Any non-zero is_active marks the server active.
				if(active != 0) {
					server.setActive(true);
				}
				servers.add(server);
				Server.addServer(server);
			}
			cursor.close();
		} else {
			return null;
		}
		return servers;
	}

	/**
	 * Rewrites every column of the row with this pk_id; an id with no row changes nothing. Flags
	 * are stored as given, and getServers treats any non-zero value as true.
	 */
	public synchronized void updateServer(int id, String host, String servername, String mac, String user, String pass, int use, int active, String serverpass) {
		if (openDatabase()) {
			// null values are stored as the text "null", as getServers expects non-null strings
			db.execSQL("UPDATE main.servers SET server=?,servername=?,mac=?,user=?,password=?,use_credential=?,is_active=?,serverpass=?  WHERE pk_id=?",
					new Object[] {String.valueOf(host), String.valueOf(servername), String.valueOf(mac), String.valueOf(user), String.valueOf(pass), use, active, String.valueOf(serverpass), id});
		}
	}
}
