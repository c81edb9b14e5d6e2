package com.cyleza.beebook;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;

/**
 * Hands the event files of com.cyleza.uba to UploadService: uba.db and the "uba.db_<time>" files
 * it was renamed to and that are not sent yet, all in the app's databases directory.
 * ".../filename" lists them (column "filename"); ".../<file>" opens, renames (value "filename")
 * or deletes one.
 */
public class UIEventObserverContentProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor c = new MatrixCursor(new String[] { "filename" });
		// list() returns null when the directory is missing or unreadable. The cursor is then
		// empty, never null.
		String[] names = dir().list();
		if (names != null) {
			// Sorting puts uba.db first. The renamed files follow oldest first, as long as their
			// suffix is the fixed-width yyyyMMddHHmmss time.
			Arrays.sort(names);
			for (String name : names) {
				if (name.equals("uba.db") || name.startsWith("uba.db_")) {
					c.addRow(new Object[] { name });
				}
			}
		}
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Returns 1 only if the rename succeeded. The new name, taken from the "filename" value,
		// is placed in the same directory.
		return file(uri).renameTo(new File(dir(), values.getAsString("filename"))) ? 1 : 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return file(uri).delete() ? 1 : 0;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		// Always opened read-only, whatever mode the caller asks for.
		return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	private File dir() {
		return getContext().getDatabasePath("uba.db").getParentFile();
	}

	private File file(Uri uri) {
		// Only the last path segment names the file.
		return new File(dir(), uri.getLastPathSegment());
	}
}
