/*
 * Keeps a small SQLite table of channel names, each with a time string, in the app's files
 * directory. Every public method first calls openDatabase, which opens the file once and then
 * reuses the connection, creating the recent table only when the file did not exist yet. Names are
 * put into the SQL text with single quotes doubled, so a stored name is matched exactly.
 */
package com.rallerel.stalkeriptvup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.Vector;

public class PlayerDB {
	SQLiteDatabase db = null;
	Context context;
	public PlayerDB(Context context) {
		this.context = context;
	}
	/**
	 * Returns true when the handle is open. The table is created only when the file is new, so an
	 * existing file is assumed to hold it already.
	 */
	private boolean openDatabase() {
		if (db != null && db.isOpen()) {
			return true;
		}

		File file = new File(context.getFilesDir(), Constants.playerDatabaseFile);
		if (!file.exists()) {
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
			db.execSQL("CREATE TABLE recent (pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL,NAME        \tTEXT, TIME        \tTEXT)");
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
	 * Inserts a new row on every call; NAME is not unique, so calling this twice for one name
	 * leaves two rows. Failures are only printed.
	 */
	public void addChannel(String name, String time) {
		try {
			if (openDatabase()) {
				name = name.replaceAll("'", "''");
				db.execSQL("INSERT INTO recent (NAME,TIME) VALUES('" + name + "','"	+ time + "')");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Changes the time on every row with this name; no row is added when none matches.
	 */
	public void updateChannel(String name, String time) {
		try {
			if (openDatabase()) {
				name = name.replaceAll("'", "''");
				db.execSQL("UPDATE recent SET TIME='" + time + "' WHERE NAME='"	+ name + "'");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the time from the first matching row only.
	 */
	public String getChannelTime(String name) {
		// "60000" is returned when no row matches.
		String time = "60000";
		try {			
			if (openDatabase()) {
				name = name.replaceAll("'", "''");
				Cursor cursor = db.rawQuery("SELECT TIME FROM recent WHERE NAME='"	+ name + "'", null);
				if(cursor != null) {
					if (cursor.moveToFirst()) {
						time = cursor.getString(0);
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	
	/**
	 * Returns every stored name in query order, duplicates included; unlike the methods above,
	 * errors here are not caught.
	 */
	public Vector<String> checkExist() {
		Vector<String> vector = new Vector<String>();
		if (openDatabase()) {
			Cursor cursor = db.rawQuery("SELECT NAME FROM recent", null);
			while (cursor.moveToNext()) {
				vector.add(cursor.getString(cursor.getColumnIndex("NAME")));					
			}
			cursor.close();
		}
		return vector;
	}
	
	/**
	 * Deletes all rows with this name; exceptions reach the caller.
	 */
	public void removeChannel(String name) {
		if (openDatabase()) {
			name = name.replaceAll("'", "''");
			db.execSQL("DELETE FROM recent WHERE NAME='" + name + "'");
		}
	}
	
}
