package com.zallalio.vbtm.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Singleton helper whose database file is a prebuilt copy of the asset with the same name. The
 * schema is never built in code.
 */
public class TournamentDbHelper extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABASE_NAME = "tournaments.db";

    // static reference to itself
    private static TournamentDbHelper instance = null;
    private static Context context;

    /**
     * Constructor is private so this is a singleton DBHelper.
     *
     * @param context application context
     */
    private TournamentDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        // if the database file cannot be opened, it is copied from assets to application database path.
        copyDatabaseIfNeeded(false);
    }

    /**
     * Must be called before the first getInstance, because the constructor and
     * copyDatabaseIfNeeded read this static context.
     */
    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static TournamentDbHelper getInstance() {
        // Created lazily on the first call and then reused.
        if (instance == null) instance = new TournamentDbHelper(context);
        return instance;
    }

    /**
     * Creates nothing, because the tables come from the copied asset file.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change, up or down, deletes the stored database, including tournaments saved
        // in it, and replaces it with the asset copy.
        context.deleteDatabase(DATABASE_NAME);

        // re-copy database from assets
        copyDatabaseIfNeeded(true);

        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    private void copyDatabaseIfNeeded(boolean force) {
        boolean copied = false;
        try {
            File dbFile = context.getDatabasePath(DATABASE_NAME);
            // The parent directory must exist both for the open probe and for the FileOutputStream
            // below.
            if (!dbFile.getParentFile().exists()) {
                dbFile.getParentFile().mkdirs();
            }

            // Opening read-only serves as a probe. If the file is missing or cannot be opened,
            // openDatabase throws and the asset is copied.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
            if (db != null) {
                // A stored version other than DATABASE_VERSION is replaced here, before the helper opens the file.
                if (db.getVersion() != DATABASE_VERSION) copied = true;
                db.close();
            }
        } catch (Exception e) {
            copied = true;
        }

        if (copied || force) {
            InputStream ist = null;
            FileOutputStream ost = null;
            try {
                ist = context.getAssets().open(DATABASE_NAME);
                ost = new FileOutputStream(context.getDatabasePath(DATABASE_NAME));

                // Copies the asset in 1 KB chunks until read returns -1.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = ist.read(buffer, 0, buffer.length)) != -1) {
                    ost.write(buffer, 0, length);
                }
            } catch (Exception e) {
                context.getDatabasePath(DATABASE_NAME).delete();
                throw new RuntimeException(e);
            } finally {
                // Each close has its own try, so one failing does not skip the other. A stream
                // that never opened is still null, and the resulting exception is swallowed.
                try {
                    ist.close();
                } catch (Exception ignored) {
                }
                try {
                    ost.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
