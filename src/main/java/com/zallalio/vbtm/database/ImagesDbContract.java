package com.zallalio.vbtm.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Shared access to the database opened by the DatabaseHelper singleton.
 */
public final class ImagesDbContract {

	static SQLiteDatabase getReadableDb() {
		return DatabaseHelper.getInstance().getReadableDatabase();
	}

	static SQLiteDatabase getWritableDb() {
		return DatabaseHelper.getInstance().getWritableDatabase();
	}

}
