/*
 * Shares local files with other apps through content URIs. The path of each URI is the file's
 * absolute path, encoded as URL-safe Base64 without padding or line breaks, and the authority is
 * the package name plus ".fileprovider". On API 23 and above, getUriForFile builds such a URI and
 * records the encoded path against the real path in a synchronized static cache. Below API 23 it
 * returns a plain file URI. The ContentProvider callbacks turn an incoming URI back into a File,
 * from the cache or by decoding the path, and then delete, type, open or describe it; inserts and
 * updates are refused.
 */
package com.evvavo.shap.for_.you.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ShareProvider extends ContentProvider {

	public ShareProvider() {
	}

	/**
	 * Returns null for a null URI or one without a path. Otherwise the cache is checked first, and
	 * on a miss the path is decoded after its leading slash is removed, so URIs built before a
	 * process restart still map to their file.
	 */
	private static File getFileForUri(Uri uri) {
		String encodedPath = uri == null ? null : uri.getPath();
		if (encodedPath != null) {
			String path = uriPathCache.get(encodedPath);

			if (path == null) {
				// Decode the path.
				byte[] filePathBytes = Base64.decode(encodedPath.startsWith("/") ? encodedPath.substring(1) : encodedPath, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
				// new String uses the platform default charset, the same one getBytes uses when
				// the path is encoded.
				path = new String(filePathBytes);
			}

			return new File(path);
		}

		return null;
	}

	/**
	 * Retrieve a URI for sharing data through this content provider.
	 */
	public static Uri getUriForFile(Context context, File file) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return ShareProvider.registerUri(context, file);
		} else {
			return Uri.fromFile(file);
		}
	}

	/**
	 * Keeps only the first size entries, so the query cursor holds just the columns that matched.
	 */
	private static Object[] copyObjects(Object[] src, int size) {
		Object[] dst = new Object[size];
		System.arraycopy(src, 0, dst, 0, size);
		return dst;
	}

	private static String[] copyStrings(String[] src, int size) {
		String[] dst = new String[size];
		System.arraycopy(src, 0, dst, 0, size);
		return dst;
	}

	private static Uri registerUri(Context ctx, File file) {
		Uri uri = buildFileUri(ctx, file);
		if (uri != null) {
			uriPathCache.put(uri.getPath(), file.getAbsolutePath());
		}
		return uri;
	}

	private static Uri buildFileUri(Context ctx, File file) {
		if (file == null) {
			return null;
		}

		// The URL-safe alphabet uses - and _ instead of + and /, so the encoded path forms one
		// segment with no slash inside.
		byte[] filePathBytes = Base64.encode(file.getAbsolutePath().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
		String encodedPath = new String(filePathBytes);

		return new Uri.Builder()
			.scheme("content")
			.authority(ctx.getPackageName() + ".fileprovider")
			.encodedPath(encodedPath)
			.build();
	}

	/**
	 * Maps the ContentProvider mode strings to ParcelFileDescriptor flags. Every write mode
	 * creates a missing file, "w" and "wt" both truncate, "wa" appends, and any other string, null
	 * included, throws IllegalArgumentException.
	 */
	private static int parseFileMode(String mode) {
		if ("r".equals(mode)) {
			return ParcelFileDescriptor.MODE_READ_ONLY;
		} else if ("w".equals(mode) || "wt".equals(mode)) {
			return ParcelFileDescriptor.MODE_WRITE_ONLY
				| ParcelFileDescriptor.MODE_CREATE
				| ParcelFileDescriptor.MODE_TRUNCATE;
		} else if ("wa".equals(mode)) {
			return ParcelFileDescriptor.MODE_WRITE_ONLY
				| ParcelFileDescriptor.MODE_CREATE
				| ParcelFileDescriptor.MODE_APPEND;
		} else if ("rw".equals(mode)) {
			return ParcelFileDescriptor.MODE_READ_WRITE
				| ParcelFileDescriptor.MODE_CREATE;
		} else if ("rwt".equals(mode)) {
			return ParcelFileDescriptor.MODE_READ_WRITE
				| ParcelFileDescriptor.MODE_CREATE
				| ParcelFileDescriptor.MODE_TRUNCATE;
		} else {
			throw new IllegalArgumentException("Invalid mode: " + mode);
		}
	}

	// Default columns in the projection
	private final static String[] defaultProjection = new String[]{
		OpenableColumns.DISPLAY_NAME,
		OpenableColumns.SIZE
	};

	/**
	 * Static and synchronized because binder threads can read it while the app adds URIs. One
	 * entry is added per registered file, and this class removes none.
	 */
	private static Map<String, String> uriPathCache = Collections.synchronizedMap(new HashMap<String, String>());

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		File file = getFileForUri(uri);
		// Returns 1 if the file was deleted and 0 otherwise, which ContentResolver reports as the
		// number of rows removed.
		return file.delete() ? 1 : 0;
	}

	@Override
	public String getType(Uri uri) {
		File file = getFileForUri(uri);
		String type = "application/octet-stream";
		// The text after the last dot is the extension, so "a.tar.gz" looks up "gz". A name with
		// no dot, or an unknown extension, gives application/octet-stream.
		int lastDot = file.getName().lastIndexOf('.');
		if (lastDot >= 0) {
			String extension = file.getName().substring(lastDot + 1);
			String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
			if (mime != null) {
				type = mime;
			}
		}

		return type;
	}

	@Override
	public Uri insert(Uri uri, ContentValues contentValues) {
		throw new UnsupportedOperationException("No external inserts");
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = getFileForUri(uri);
		// The caller's mode string decides the open flags, and a bad mode throws before any file
		// is opened.
		return ParcelFileDescriptor.open(file, parseFileMode(mode));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		File file = getFileForUri(uri);

		// use default projection if the caller did not specify one
		if (projection == null) {
			// A null projection falls back to display name and size.
			projection = defaultProjection;
		}

		String[] outputColumns = new String[projection.length];
		Object[] outputValues = new Object[projection.length];

		// Index into the output column and values to fill
		int idx = 0;

		// Unknown columns are skipped, and idx counts only the matches. For example,
		// {DISPLAY_NAME, "foo", SIZE} gives two columns, name then size. DATA matches
		// case-insensitively and returns the absolute path.
		for (String column : projection) {
			if (OpenableColumns.DISPLAY_NAME.equals(column)) {
				outputColumns[idx] = OpenableColumns.DISPLAY_NAME;
				outputValues[idx++] = file.getName();
			} else if (OpenableColumns.SIZE.equals(column)) {
				outputColumns[idx] = OpenableColumns.SIZE;
				outputValues[idx++] = file.length();
			} else if (MediaStore.MediaColumns.DATA.equalsIgnoreCase(column)) {
				outputColumns[idx] = MediaStore.MediaColumns.DATA;
				outputValues[idx++] = file.getAbsolutePath();
			}
		}

		// Build a new cursor to return to the called
		MatrixCursor returnCursor = new MatrixCursor(copyStrings(outputColumns, idx), 1);
		// Both arrays are cut to idx, so the cursor has exactly one row and only the matched
		// columns.
		returnCursor.addRow(copyObjects(outputValues, idx));
		return returnCursor;
	}

	@Override
	public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
		throw new UnsupportedOperationException("No external updates");
	}
}
