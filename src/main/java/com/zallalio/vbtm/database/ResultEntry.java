/*
 * Maps rows of the teams table to ResultEntry nodes, each wrapping a Result built for a given
 * standing, and links them as parent and child nodes through the id_parent column. loadRoots,
 * loadChildren and findById all read rows through parseEntries. fromResult goes the other way: it
 * finds the row that matches an existing Result's participant under its parent. lookupTeamId
 * resolves a participant's parent id from name and icon path. All queries go through
 * DatabaseHelper's singleton, so its context must be set first.
 */
package com.zallalio.vbtm.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.util.SparseArray;

import com.zallalio.vbtm.beans.IStanding;
import com.zallalio.vbtm.model.Icon;
import com.zallalio.vbtm.model.Participant;
import com.zallalio.vbtm.model.Result;

import java.util.ArrayList;
import java.util.List;

public class ResultEntry implements BaseColumns {
	
	private int id = -1;
	private String path;
	private String pathChildren;
	private boolean flagEditChildren;
	private Result result;
	private ResultEntry parent;
	private List<ResultEntry> children;
	
	public int getId() {
		return id;
	}
	public String getPathChildren() {
		return pathChildren;
	}
	public boolean isFlagEditChildren() {
		return flagEditChildren;
	}
	public ResultEntry getParent() {
		return parent;
	}
	public Result getResult() {
		return result;
	}
	/**
	 * Loads children once, or on every call when flag_edit_children is 1; the standing is used
	 * only when a load happens.
	 */
	public List<ResultEntry> getChildren(IStanding standing) {
		if ((children == null) || flagEditChildren) {
			loadChildren(standing, this);
		}
		return children;
	}
	
	// Looks up the parent team id by name and icon path and caches it in the participant
	public static int lookupTeamId(Participant participant) {
		int id = -1;
		if (participant != null) {
			// A stored parent id other than -1 is returned without a query. A failed lookup stores
			// -1, so the next call queries again.
			if (participant.getIdParent() != -1) {
				id = participant.getIdParent();
			} else {
				SQLiteDatabase db = ImagesDbContract.getReadableDb();
				String[] columns = {"id_parent"};
				String selection = "name = ? AND (path IS NULL OR path = ?)";
				String name = participant.getName();
				// A null name or icon path is bound as "", so a participant without an icon
				// matches only rows whose path is NULL or empty. When several rows match, the
				// first one returned is used.
				String[] selectionArgs = new String[] {name != null ? name : "", 
					(participant.getIcon() != null) && (participant.getIcon().getPath() != null) ? participant.getIcon().getPath() : ""};
				Cursor cursor = db.query("teams", columns, selection, selectionArgs, null, null, null);
				if ((cursor != null) && !cursor.isClosed()) {
					id = cursor.moveToFirst() ? cursor.getInt(cursor.getColumnIndexOrThrow("id_parent")) : -1;
					cursor.close();
				}
				participant.setIdParent(id);
			}
		}
		return id;
	}
	
	public static ResultEntry fromResult(Result result, SparseArray<ResultEntry> parentEntries) {
		ResultEntry resultEntry = null;
		// Non-normal participants return null. Parent entries are read once per id and stored in
		// parentEntries, so reusing one array across many results avoids repeated lookups.
		if (result.getParticipant().isNormal()) {
			SQLiteDatabase db = ImagesDbContract.getReadableDb();
			String[] columns = {_ID, "name", "path", "path_children", "flag_edit_children", "weight"};
			int idParent = result.getParticipant().getIdParent();
			ResultEntry parentEntry = parentEntries.get(idParent);
			if (parentEntry == null) {
				parentEntry = findById(idParent, result.getStanding());
				if (parentEntry != null) {
					parentEntries.put(idParent, parentEntry);
				}
			}
			String name = result.getParticipant().getName();
			if (name == null) {
				name = "";
			}
			// Matches names case-insensitively within the parent. A matched row yields a new entry
			// whose Result is built from the standing, not the result passed in.
			String selection = "id_parent = ? AND name = ? COLLATE NOCASE";
			String[] selectionArgs = new String[] {String.valueOf(idParent), name};
			Cursor cursor = db.query("teams", columns, selection, selectionArgs, null, null, null);
			List<ResultEntry> resultEntries = parseEntries(cursor, result.getStanding(), parentEntry);
			if (!resultEntries.isEmpty()) {
				resultEntry = resultEntries.get(0);
			} else {
				// No row matched: if the parent is known and the name is non-empty, an unsaved
				// entry with id -1 carries the given result. Otherwise null is returned; for
				// example, an empty name under parent 5 gives null.
				if ((parentEntry != null) && (name.length() > 0)) {
					resultEntry = new ResultEntry();
					resultEntry.parent = parentEntry;
					resultEntry.result = result;
				}
			}
		}
		return resultEntry;
	}
	
	public static List<ResultEntry> loadRoots(IStanding standing) {
		SQLiteDatabase db = ImagesDbContract.getReadableDb();
		// Roots are ordered by _id, while children are ordered by name.
		Cursor cursor = db.query("teams", new String[] {_ID, "name", "path", "path_children", "flag_edit_children", "weight"}, "id_parent IS NULL",
			null, null, null, _ID);
		return parseEntries(cursor, standing, null);
	}
	
	public static List<ResultEntry> loadChildren(IStanding standing, ResultEntry resultEntry) {
		List<ResultEntry> children = null;
		if (resultEntry != null) {
			SQLiteDatabase db = ImagesDbContract.getReadableDb();
			Cursor cursor = db.query("teams", new String[] {_ID, "name", "path", "path_children", "flag_edit_children", "weight"},
				"id_parent = ?", new String[] {String.valueOf(resultEntry.getId())}, null, null, "name");
			resultEntry.children = parseEntries(cursor, standing, resultEntry);
			children = resultEntry.children;
		}
		return children;
	}
	
	public static ResultEntry findById(int id, IStanding standing) {
		ResultEntry resultEntry = null;
		// An id of -1 returns null without a query. A found entry has no parent set, because
		// parseEntries receives null here.
		if (id != -1) {
			SQLiteDatabase db = ImagesDbContract.getReadableDb();
			Cursor cursor = db.query("teams", new String[] {_ID, "name", "path", "path_children", "flag_edit_children", "weight"}, "_id = ?",
				new String[] {String.valueOf(id)}, null, null, null);
			List<ResultEntry> resultEntries = parseEntries(cursor, standing, null);
			if (!resultEntries.isEmpty()) {
				resultEntry = resultEntries.get(0);
			}
		}
		return resultEntry;
	}
	
	/**
	 * Each row gets a new Result from standing.copy() and a new Participant, so standing must be
	 * non-null whenever the cursor has rows. The cursor is closed afterward; a null or closed
	 * cursor gives an empty list.
	 */
	private static List<ResultEntry> parseEntries(Cursor cursor, IStanding standing, ResultEntry parentEntry) {
		List<ResultEntry> entries = new ArrayList<ResultEntry>();
		if ((cursor != null) && !cursor.isClosed()) {
			if (cursor.moveToFirst()) {
				do {
					String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
					ResultEntry entry = new ResultEntry();
					entry.parent = parentEntry;
					entry.id = cursor.getInt(cursor.getColumnIndexOrThrow(_ID));
					entry.path = cursor.getString(cursor.getColumnIndexOrThrow("path"));
					entry.pathChildren = cursor.getString(cursor.getColumnIndexOrThrow("path_children"));
					// Only the stored value 1 makes getChildren reload on every call.
					entry.flagEditChildren = cursor.getShort(cursor.getColumnIndexOrThrow("flag_edit_children")) == 1;
					entry.result = new Result(standing.copy(), new Participant());
					entry.result.getParticipant().setName(name);
					if (entry.parent != null) {
						entry.result.getParticipant().setIdParent(parentEntry.getId()); 
					}
					if (entry.path != null) {
						entry.result.getParticipant().setIcon(Icon.create(entry.path, name));
					}
					entry.result.getParticipant().setWeight(cursor.getInt(cursor.getColumnIndexOrThrow("weight")));
					entries.add(entry);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return entries;
	}
	
	@Override
	public boolean equals(Object o) {
		final boolean equals;
		if (o instanceof ResultEntry) {
			// Identity is the row id alone. Unsaved entries from fromResult all have id -1, so
			// they equal one another and share hash code -1.
			equals = id == ((ResultEntry) o).id;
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
