package com.zallalio.vbtm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Manages images.db at version 2. Its content comes from the bundled asset file, which is why
 * onCreate does nothing.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static DatabaseHelper instance;
	private static Context appContext;
	
	/**
	 * Must run before the first getInstance call, which otherwise builds the helper with a null
	 * context.
	 */
	public static void setContext(Context context) {
		appContext = context;
	}
	
	public static DatabaseHelper getInstance() {
		if (instance == null) {
			instance = new DatabaseHelper(appContext);
		}
		return instance;
	}
	
	private DatabaseHelper(Context context) {
		super(context, "images.db", null, 2);
		prepareDatabase(false);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change replaces the file with the bundled copy, discarding local edits to
		// teams. onDowngrade does the same.
		appContext.deleteDatabase("images.db");
		prepareDatabase(true);
		onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}
	
	// Copies the bundled database from the assets when it cannot be opened or a copy is forced
	private void prepareDatabase(boolean forceCopy) {
		SQLiteDatabase db = null;
		boolean needCopyDb = false;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			File file = appContext.getDatabasePath("images.db");
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			// The read-only open serves only as a probe. Any failure, such as a missing or
			// unreadable file, triggers the copy.
			db = SQLiteDatabase.openDatabase(file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
			// A file at another version is replaced here, before the helper opens it.
			needCopyDb = db.getVersion() != 2;
		} catch (Exception e) {
			needCopyDb = true;
		}
		if (db != null) {
			db.close();
		}
		if (needCopyDb || forceCopy) {
			try {
				is = appContext.getAssets().open("images.db");
				fos = new FileOutputStream(appContext.getDatabasePath("images.db"));
				// The copy runs in 1 KB chunks. On error the partial file is removed and the
				// failure is reported.
				byte[] buffer = new byte[1024];
				int length;
				while ((length = is.read(buffer, 0, buffer.length)) != -1) {
					fos.write(buffer, 0, length);
				}
			} catch (Exception e) {
				appContext.deleteDatabase("images.db");
				throw new IllegalStateException("Could not copy bundled database", e);
			} finally {
				try {
					is.close();
				} catch (Exception e) {
					// ignore
				}
				try {
					fos.close();
				} catch (Exception e) {
					// ignore
				}
			}
			SQLiteDatabase copy = SQLiteDatabase.openDatabase(
					appContext.getDatabasePath("images.db").getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
			copy.setVersion(2);
			copy.close();
		}
	}
	
}
