/*
 * Stores per-category passwords as hex SHA-1 digests in a SQLite table and checks entered
 * passwords against them. Each row holds a unique category and its key; verifyCategory rebuilds
 * the digest from a fixed prefix constant, the category and the typed password, and compares it
 * with the stored key. The database is opened lazily on first use and the handle is reused, and
 * queries bind the category as a parameter.
 */
package com.rallerel.stalkeriptvup;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.security.MessageDigest;

public class RestrictCategoryDB {

	SQLiteDatabase db = null;
	Context context;

	public RestrictCategoryDB(Context context) {
		this.context = context;
	}

	/**
	 * Same lazy open as the other database helpers: main.restrict is created only when the file is
	 * new. Because category is UNIQUE, adding a category twice fails the insert.
	 */
	private boolean openDatabase() {
		if (db != null && db.isOpen()) {
			return true;
		}

		File file = new File(context.getFilesDir(), Constants.restrictDatabaseFile);
		if (!file.exists()) {
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
			db.execSQL("CREATE  TABLE main.restrict (pk_id INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , category VARCHAR(100) NOT NULL  UNIQUE, key VARCHAR(100) NOT NULL )");
		} else {
			db = SQLiteDatabase.openOrCreateDatabase(file, null);
		}

		if (db != null && db.isOpen()) {
			return true;
		} else {
			return false;
		}
	}	

	private static final String HEX = "0123456789abcdef";
	/**
	 * Turns each byte into two lowercase hex digits, high nibble first, so a 20-byte SHA-1 digest
	 * becomes 40 characters; null gives an empty string.
	 */
	private static String toHex(byte[] raw) {
		if (raw == null) {
			return "";
		}
		final StringBuffer hex = new StringBuffer(2 * raw.length);
		for (int i = 0; i < raw.length; i++) {
			appendHex(hex, raw[i]);
		}
		return hex.toString();
	}

	private static void appendHex(StringBuffer sb, byte b) {
		// Masking with 0x0f undoes sign extension: byte 0xAB is -85, -85 >> 4 is -6, and -6 & 0x0f
		// is 10, giving "a"; then 0xAB & 0x0f is 11, giving "b".
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	/**
	 * Returns true only if a stored key equals the lowercase hex SHA-1 of
	 * prefix:category:password; a missing category or any exception yields false.
	 */
	public boolean verifyCategory(String category, String password) {
		try {
			if (openDatabase()) {
				Cursor cursor = db.rawQuery("SELECT key FROM main.restrict WHERE category=?", new String[] {String.valueOf(category)});
				while (cursor.moveToNext()) {
					String key = cursor.getString(cursor.getColumnIndex("key"));			
					// A key only matches if it was built with this same recipe: the constant, the
					// category and the password joined by colons.
					String keyCheck = Constants.randomPassword+":"+category+":"+password;
					String sha1Check = toHex(MessageDigest.getInstance("SHA1").digest(keyCheck.getBytes()));
					// compareTo is exact and case-sensitive; it still matches because addCategory
					// lowercases keys and toHex emits lowercase.
					if(key.compareTo(sha1Check) == 0) {
						cursor.close();						
						return true;
					}
				}		
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Only tests whether any row exists for the category; the loop returns on its first row.
	 */
	public boolean checkCategory(String category) {
		try {
			if (openDatabase()) {
				Cursor cursor = db.rawQuery("SELECT key FROM main.restrict WHERE category=?", new String[] {String.valueOf(category)});
				while (cursor.moveToNext()) {
					cursor.close();
					return true;
				}		
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Callers pass a precomputed hex key, and lowercasing it lets uppercase hex still match the
	 * toHex output. A repeated category violates UNIQUE and throws here, because this method does
	 * not catch.
	 */
	public void addCategory(String category, String key) {
		if (openDatabase()) {
			db.execSQL("INSERT INTO main.restrict (category, key) VALUES(?,?)", new Object[] {String.valueOf(category), key.toLowerCase()});
		}
	}

	public void removeCategory(String category) {
		if (openDatabase()) {
			db.execSQL("DELETE FROM main.restrict WHERE category=?", new Object[] {String.valueOf(category)});
		}
	}

}
