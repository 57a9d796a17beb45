package com.zallalio.vbtm.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zallalio.utils.CommonUtils;
import com.zallalio.vbtm.model.Icon;
import com.zallalio.vbtm.model.Tournament;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row is addressed by its name, compared with COLLATE NOCASE, together with the challenge
 * flag bound as "1" or "0". Both must match for a read, rename, update or delete, so "Cup" and
 * "cup" address the same rows.
 */
public final class TournamentDao implements BaseColumns {

    /*
     * open database in read only mode
     */
    private static SQLiteDatabase readableDatabase() {
        return TournamentDbHelper.getInstance().getReadableDatabase();
    }

    /*
     * open database in write mode
     */
    private static SQLiteDatabase writableDatabase() {
        return TournamentDbHelper.getInstance().getWritableDatabase();
    }

    /**
     * get all tournaments sorted by modify date (descending)
     *
     * @param challenge flag is this tournament challenge
     * @return all created tournaments
     */
    public static List<Tournament> getTournaments(boolean challenge) {
        return getTournaments(challenge, true);
    }

    /**
     * get all tournaments
     *
     * @param challenge  flag is this tournament challenge
     * @param sortByDate flag should results be sorted by modification date
     * @return all created tournaments
     */
    public static List<Tournament> getTournaments(boolean challenge, boolean sortByDate) {
        // Only the name and icon columns are read, so listing never loads the data blob. With
        // sortByDate, the most recently inserted, renamed or updated tournament comes first, and
        // name orders rows with equal timestamps.
        Cursor qr = readableDatabase().query("tournament",
                new String[]{"name", "icon_name", "icon_path"},
                "challenge = ?",
                new String[]{challenge ? "1" : "0"},
                null, null, (sortByDate ? "modify_date DESC, name" : "name"));

        // readTournaments closes the cursor.
        return readTournaments(qr);
    }

    /**
     * read tournament data
     *
     * @param name      tournament name
     * @param challenge tournament challenge
     * @return tournament data
     */
    public static byte[] getTournamentData(String name, boolean challenge) {
        byte[] data = null;

        // A name that CommonUtils.isEmptyString rejects skips the query, and null is returned.
        if (!CommonUtils.isEmptyString(name)) {
            Cursor qr = readableDatabase().query("tournament",
                    new String[]{"data"},
                    "name = ? COLLATE NOCASE AND challenge = ?",
                    new String[]{name, challenge ? "1" : "0"},
                    null, null, null);

            if (qr != null && !qr.isClosed()) {
                // Only the first matching row is read. No order is given, so if several rows match
                // case-insensitively, the query does not decide which one is returned.
                if (qr.moveToFirst()) {
                    data = qr.getBlob(qr.getColumnIndexOrThrow("data"));
                }
                qr.close();
            }
        }

        return data;
    }

    /**
     * reads and closes database cursor
     *
     * @param qr cursor to tournaments
     * @return list of tournaments
     */
    private static List<Tournament> readTournaments(Cursor qr) {
        List<Tournament> list = new ArrayList<>();

        if (qr != null && !qr.isClosed()) {
            if (qr.moveToFirst()) {
                do {
                    String name = qr.getString(qr.getColumnIndexOrThrow("name"));
                    String iconName = qr.getString(qr.getColumnIndexOrThrow("icon_name"));
                    String iconPath = qr.getString(qr.getColumnIndexOrThrow("icon_path"));

                    Tournament t = new Tournament();
                    t.setName(name);
                    // An icon is attached only when both columns are non-null. insertTournament
                    // stores both as null for a null icon, so such rows come back with no icon.
                    if (iconPath != null && iconName != null) {
                        t.setIcon(Icon.create(iconPath, iconName));
                    }
                    list.add(t);
                } while (qr.moveToNext());
            }
            qr.close();
        }

        return list;
    }

    /**
     * deletes tournament
     *
     * @param tournamentName tournament name
     * @param challenge      tournament challenge
     * @return true if tournament is deleted
     */
    public static boolean deleteTournament(String tournamentName, boolean challenge) {
        if (!CommonUtils.isEmptyString(tournamentName)) {
            int rowsDeleted = writableDatabase().delete("tournament",
                    "name = ? COLLATE NOCASE AND challenge = ?",
                    new String[]{tournamentName, challenge ? "1" : "0"});

            // True when at least one row matched. Case-insensitive matching can remove several
            // rows in one call.
            return rowsDeleted > 0;
        }

        return false;
    }

    /**
     * check if tournament already exists in database
     *
     * @param name      tournament name
     * @param challenge tournament challenge
     * @return true if tournament exists in database
     */
    public static boolean tournamentExists(String name, boolean challenge) {
        boolean exists = false;

        if (!CommonUtils.isEmptyString(name)) {
            SQLiteDatabase db = writableDatabase();
            String query = "SELECT COUNT(*)";
            query += " FROM tournament";
            query += " WHERE name = ? COLLATE NOCASE";
            query += " AND challenge = ?";
            String[] args = new String[]{name, challenge ? "1" : "0"};

            Cursor cursor = db.rawQuery(query, args);
            int count = 0;
            // COUNT(*) yields one row. If there is none, count stays 0.
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
            cursor.close();
            exists = count > 0;
        }

        return exists;
    }

    /**
     * insert tournament into database
     *
     * @param name       tournament name
     * @param challenge  tournament challenge
     * @param icon       tournament icon
     * @param data       tournament data
     * @return row id of inserted tournament, or -1
     */
    public static long insertTournament(String name, boolean challenge, Icon icon, byte[] data) {
        long id = -1;

        // Returns -1 without touching the database for an empty name or null or empty data.
        // Nothing here looks for an existing row with the same name; tournamentExists is a
        // separate check.
        if (!CommonUtils.isEmptyString(name) && data != null && data.length != 0) {
            SQLiteDatabase db = writableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("name", name);
            // A Boolean value is bound by SQLite as integer 1 or 0, which matches the "1"/"0"
            // arguments used by every lookup.
            cv.put("challenge", challenge);
            cv.put("icon_name", icon == null ? null : icon.getName());
            cv.put("icon_path", icon == null ? null : icon.getPath());
            // Epoch milliseconds. This value drives the modify_date DESC ordering in
            // getTournaments.
            cv.put("modify_date", System.currentTimeMillis());
            cv.put("data", data);

            // SQLiteDatabase.insert returns -1 when the row cannot be inserted.
            id = db.insert("tournament", null, cv);
        }

        return id;
    }

    /**
     * renames tournament
     *
     * @param oldName   old tournament name
     * @param newName   new tournament name
     * @param challenge tournament challenge
     * @return true if tournament is renamed
     */
    public static boolean renameTournament(String oldName, String newName, boolean challenge) {
        if (!CommonUtils.isEmptyString(oldName) && !CommonUtils.isEmptyString(newName)) {
            SQLiteDatabase db = writableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("name", newName);
            // Renaming refreshes modify_date, so a renamed tournament moves to the top of the
            // date-sorted list. Nothing checks whether newName is already taken.
            cv.put("modify_date", System.currentTimeMillis());

            int rowsUpdated = db.update("tournament",
                    cv,
                    "name = ? COLLATE NOCASE AND challenge = ?",
                    new String[]{oldName, challenge ? "1" : "0"});

            return (rowsUpdated > 0);
        }

        return false;
    }

    /**
     * update tournament data
     *
     * @param name      tournament name
     * @param challenge tournament challenge
     * @param data      tournament data
     * @return true if tournament data is updated
     */
    public static boolean updateTournamentData(String name, boolean challenge, byte[] data) {
        if (!CommonUtils.isEmptyString(name) && data != null && data.length != 0) {
            SQLiteDatabase db = writableDatabase();

            ContentValues cv = new ContentValues();
            cv.put("data", data);
            // Replacing the data also refreshes modify_date, so the tournament moves to the top of
            // the date-sorted list.
            cv.put("modify_date", System.currentTimeMillis());

            int updatedRows = db.update("tournament",
                    cv,
                    "name = ? COLLATE NOCASE AND challenge = ?",
                    new String[]{name, challenge ? "1" : "0"});

            return (updatedRows > 0);
        }

        return false;
    }
}
