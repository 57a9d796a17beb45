/*
 * Reads and writes rows of the teams table in the database that DatabaseHelper's singleton opens,
 * so DatabaseHelper.setContext must have run before the first call here. TeamEntry turns rows into
 * a tree that is built on demand: loadRootTeams returns rows with no parent, and getChildren fills
 * a node's children on first use. It queries again on every call when that row's
 * flag_edit_children is 1. Static insert, update and delete helpers change rows by _id, and
 * entries already loaded do not see those changes until they are reloaded.
 */
package com.zallalio.vbtm.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.zallalio.vbtm.model.Icon;
import com.zallalio.vbtm.model.Participant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class ImagesDbContract {

	/**
	 * Each call goes through the singleton helper, which keeps its opened database between calls.
	 */
	static SQLiteDatabase getReadableDb() {
		return DatabaseHelper.getInstance().getReadableDatabase();
	}

	static SQLiteDatabase getWritableDb() {
		return DatabaseHelper.getInstance().getWritableDatabase();
	}

	/**
	 * One teams row as a tree node; id stays -1 unless parseTeams fills it from a row or the
	 * three-argument constructor sets it.
	 */
	public static class TeamEntry implements BaseColumns, Serializable {
		private static final long serialVersionUID = 1L;
	
		private int id = -1;
		private String path;
		private String pathChildren;
		private boolean flagEditChildren;
		private Participant participant;
		private TeamEntry parent;
		private List<TeamEntry> children;
	
		public TeamEntry() {
		}
	
		public TeamEntry(TeamEntry parent) {
			this();
			this.parent = parent;
		}
	
		public TeamEntry(TeamEntry parent, int id, Participant participant) {
			this(parent);
			this.id = id;
			this.participant = participant;
		}
	
		public int getId() {
			return id;
		}
		public String getPathChildren() {
			return pathChildren;
		}
		public boolean isFlagEditChildren() {
			return flagEditChildren;
		}
		public TeamEntry getParent() {
			return parent;
		}
		public Participant getParticipant() {
			return participant;
		}
		/**
		 * Returns the cached list after the first load, which parseTeams makes an empty list
		 * rather than null when there are no rows.
		 */
		public List<TeamEntry> getChildren() {
			if ((children == null) || flagEditChildren) {
				loadChildren(this);
			}
			return children;
		}
	
		/**
		 * Keeps only leaf rows (path_children NULL) whose id_parent is 9, sorted by name. A row's
		 * icon is added only if its file exists and no equal Icon is already listed, so duplicate
		 * rows collapse into one icon.
		 */
		public static List<Icon> loadTeamIcons() {
			SQLiteDatabase db = ImagesDbContract.getReadableDb();
			Cursor cursor = db.query("teams", new String[] {"name", "path"}, "id_parent = ? AND path_children IS NULL", new String[] {"9"},
				null, null, "name");
			List<Icon> icons = new ArrayList<Icon>();
			if ((cursor != null) && !cursor.isClosed()) {
				if (cursor.moveToFirst()) {
					do {
						String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
						Icon icon = Icon.create(cursor.getString(cursor.getColumnIndexOrThrow("path")), name);
						if (icon.getFile().exists() && !icons.contains(icon)) {
							icons.add(icon);
						}
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			return icons;
		}
	
		public static List<TeamEntry> loadRootTeams() {
			SQLiteDatabase db = ImagesDbContract.getReadableDb();
			// Roots are ordered by _id, while loadChildren orders children by name.
			Cursor cursor = db.query("teams", new String[] {_ID, "name", "path", "path_children", "flag_edit_children", "weight"}, "id_parent IS NULL",
				null, null, null, _ID);
			return parseTeams(cursor, null);
		}
	
		/**
		 * Replaces the entry's cached children with a fresh query on each call; a null entry
		 * returns null without touching the database.
		 */
		public static List<TeamEntry> loadChildren(TeamEntry teamEntry) {
			List<TeamEntry> children = null;
			if (teamEntry != null) {
				SQLiteDatabase db = ImagesDbContract.getReadableDb();
				Cursor cursor = db.query("teams", new String[] {_ID, "name", "path", "path_children", "flag_edit_children", "weight"},
					"id_parent = ?", new String[] {String.valueOf(teamEntry.getId())}, null, null, "name");
				teamEntry.children = parseTeams(cursor, teamEntry);
				children = teamEntry.children;
			}
			return children;
		}
	
		/**
		 * Builds one entry per row and then closes the cursor; a null or closed cursor gives an
		 * empty list. Each entry gets a new Participant, whose parent id is set only when a parent
		 * is given and whose icon is set only when path is non-null.
		 */
		private static List<TeamEntry> parseTeams(Cursor cursor, TeamEntry parent) {
			List<TeamEntry> teamEntries = new ArrayList<TeamEntry>();
			if ((cursor != null) && !cursor.isClosed()) {
				if (cursor.moveToFirst()) {
					do {
						String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
						TeamEntry teamEntry = new TeamEntry();
						teamEntry.parent = parent;
						teamEntry.id = cursor.getInt(cursor.getColumnIndexOrThrow(_ID));
						teamEntry.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
						teamEntry.pathChildren = cursor.getString(cursor.getColumnIndexOrThrow("path_children"));
						// Only the stored value 1 turns on reloading in getChildren; any other
						// number leaves the children cached.
						teamEntry.flagEditChildren = cursor.getShort(cursor.getColumnIndexOrThrow("flag_edit_children")) == 1;
						teamEntry.participant = new Participant();
						teamEntry.participant.setName(name);
						if (teamEntry.parent != null) {
							teamEntry.participant.setIdParent(parent.getId());
						}
						if (teamEntry.path != null) {
							teamEntry.participant.setIcon(Icon.create(teamEntry.path, name));
						}
						teamEntry.participant.setWeight(cursor.getInt(cursor.getColumnIndexOrThrow("weight")));
						teamEntries.add(teamEntry);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
			return teamEntries;
		}
	
		public static boolean deleteTeam(int id) {
			boolean isDeleted = false;
			SQLiteDatabase db = ImagesDbContract.getWritableDb();
			// True only if a row with this _id was deleted.
			isDeleted = db.delete("teams", "_id = ?", new String[] {String.valueOf(id)}) > 0;
			return isDeleted;
		}
	
		public static boolean existsTeam(int idParent, String name) {
			boolean exists = false;
			SQLiteDatabase db = ImagesDbContract.getWritableDb();
			// The name comparison ignores case, so "Lions" and "lions" under the same parent count
			// as one team.
			String selection = "id_parent = ? AND name = ? COLLATE NOCASE";
			String[] selectionArgs = new String[] {String.valueOf(idParent), name};
			Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM teams WHERE " + selection, selectionArgs);
			if (cursor.moveToFirst()) {
				exists = cursor.getInt(0) > 0;
			}
			cursor.close();
			return exists;
		}
	
		public static int insertTeam(int idParent, String name, int weight, String path) {
			int id = -1;
			SQLiteDatabase db = ImagesDbContract.getWritableDb();
			ContentValues contentValues = new ContentValues();
			contentValues.put("id_parent", idParent);
			contentValues.put("name", name);
			contentValues.put("weight", weight);
			contentValues.put("path", path);
			// SQLiteDatabase.insert returns -1 on failure, so -1 means no row was added; the long
			// row id is narrowed to int.
			id = (int) db.insert("teams", null, contentValues);
			return id;
		}
	
		public static boolean updateTeam(int id, String name, int weight, String path) {
			boolean isUpdated = false;
			SQLiteDatabase db = ImagesDbContract.getWritableDb();
			ContentValues contentValues = new ContentValues();
			contentValues.put("name", name);
			contentValues.put("weight", weight);
			// A null path is written as SQL NULL, which removes the row's icon path.
			contentValues.put("path", path);
			isUpdated = db.update("teams", contentValues, "_id = ?", new String[] {String.valueOf(id)}) > 0;
			return isUpdated;
		}
	
		public static boolean updateWeight(int id, int weight) {
			boolean isUpdated = false;
			SQLiteDatabase db = ImagesDbContract.getWritableDb();
			ContentValues contentValues = new ContentValues();
			contentValues.put("weight", weight);
			isUpdated = db.update("teams", contentValues, "_id = ?", new String[] {String.valueOf(id)}) > 0;
			return isUpdated;
		}
	
		@Override
		public boolean equals(Object o) {
			final boolean equals;
			if (o instanceof TeamEntry) {
				// Identity is the row id alone, so two entries still at id -1 compare equal.
				equals = id == ((TeamEntry) o).id;
			} else {
				equals = false;
			}
			return equals;
		}
	
		@Override
		public int hashCode() {
			return id;
		}
	
	}

}
