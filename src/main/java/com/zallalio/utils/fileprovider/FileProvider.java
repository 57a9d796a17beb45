/*
 * Maps a content uri to a file by taking its last path segment as a name inside the export
 * directory; getUriForFile builds such uris from file names. openFile, query and getType serve
 * those files read only. delete removes one named file, or, on the root uri, the files matching a
 * list of extensions. insert and update always throw.
 */
package com.zallalio.utils.fileprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.zallalio.utils.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * Serves the files of the export directory, read only, as content://authority/name.
 */
public class FileProvider extends ContentProvider {

	/**
	 * The delete selection that matches files by extension, the extensions given as arguments.
	 */
	public static final String COLUMN_EXTENSION = "_ext";

	/**
	 * Only the name is kept, so the uri resolves to the file only if that file sits directly in
	 * the export directory.
	 */
	public static Uri getUriForFile(String authority, File file) {
		return getContentUri(authority, file.getName());
	}

	/**
	 * A null path gives the provider's root, which stands for the whole export directory.
	 */
	public static Uri getContentUri(String authority, String path) {
		Uri.Builder builder = new Uri.Builder().scheme("content").authority(authority);
		if (path != null) {
			builder.appendPath(path);
		}
		return builder.build();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	private File getFile(Uri uri) throws FileNotFoundException {
		// The root uri has no last segment, so it resolves to no file.
		String name = uri.getLastPathSegment();
		if (name == null) {
			throw new FileNotFoundException(uri.toString());
		}
		return new File(StorageUtils.getExportDirectory(getContext()), name);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// The requested mode is ignored; the file always opens read only.
		return ParcelFileDescriptor.open(getFile(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file;
		try {
			file = getFile(uri);
		} catch (FileNotFoundException e) {
			return null;
		}
		// With no projection, the cursor has the display name and size columns. Any other
		// requested column is left null in the single row.
		if (projection == null) {
			projection = new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE };
		}
		MatrixCursor cursor = new MatrixCursor(projection, 1);
		Object[] row = new Object[projection.length];
		for (int i = 0; i < projection.length; i++) {
			if (OpenableColumns.DISPLAY_NAME.equals(projection[i])) {
				row[i] = file.getName();
			} else if (OpenableColumns.SIZE.equals(projection[i])) {
				row[i] = file.length();
			}
		}
		cursor.addRow(row);
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		String name = uri.getLastPathSegment();
		String extension = name == null ? null : MimeTypeMap.getFileExtensionFromUrl(name);
		String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
		// An unknown or missing extension falls back to application/octet-stream; for example, a
		// name like page.pdf gets the registered PDF type.
		return type != null ? type : "application/octet-stream";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only");
	}

	/**
	 * Deletes the file the uri names. On the root with the selection "_ext", deletes every
	 * exported file whose extension is among the arguments.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (uri.getLastPathSegment() != null) {
			try {
				return getFile(uri).delete() ? 1 : 0;
			} catch (FileNotFoundException e) {
				return 0;
			}
		}
		int count = 0;
		// listFiles gives null if the directory cannot be listed, and then nothing is deleted.
		File[] files = StorageUtils.getExportDirectory(getContext()).listFiles();
		if (COLUMN_EXTENSION.equals(selection) && files != null) {
			for (File file : files) {
				String name = file.getName();
				// The extension is whatever follows the last dot, compared case-sensitively. For
				// example, a.tar.gz gives gz, and a name with no dot is compared whole, since the
				// index -1 plus 1 is 0.
				String extension = name.substring(name.lastIndexOf('.') + 1);
				if (Arrays.asList(selectionArgs).contains(extension) && file.delete()) {
					count++;
				}
			}
		}
		return count;
	}

}
