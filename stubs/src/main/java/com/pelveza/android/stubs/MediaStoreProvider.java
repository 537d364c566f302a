/*
 * Stand-in for Android's MediaStore provider, a part of the device that Robolectric lacks. Whoever
 * plays the device registers it for the "media" authority:
 * Robolectric.setupContentProvider(MediaStoreProvider.class, "media").
 * It keeps the rows of the external volume's Files, Downloads and Images collections in SQLite
 * (the Files collection sees every row) and each row's content in a file, read and written through
 * openInputStream/openOutputStream of <collection>/<id>.
 */
package com.pelveza.android.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, collection TEXT NOT NULL,"
                + " title TEXT, _display_name TEXT, mime_type TEXT, relative_path TEXT, is_pending INTEGER DEFAULT 0)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return db.query("files", projection, where, args.toArray(new String[0]), null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put("collection", uri.getPathSegments().get(1));
        long id = db.insert("files", null, row);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        return db.update("files", values, where, args.toArray(new String[0]));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        List<String> args = new ArrayList<>();
        String where = where(uri, selection, selectionArgs, args);
        try (Cursor cursor = db.query("files", new String[]{"_id"}, where, args.toArray(new String[0]), null, null, null)) {
            while (cursor.moveToNext()) {
                contentFile(cursor.getLong(0)).delete();
            }
        }
        return db.delete("files", where, args.toArray(new String[0]));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = contentFile(ContentUris.parseId(uri));
        file.getParentFile().mkdirs();
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Rows of the uri's collection (any row for Files), or its one row, and the caller's selection.
     */
    private static String where(Uri uri, String selection, String[] selectionArgs, List<String> args) {
        List<String> segments = uri.getPathSegments();
        String last = segments.get(segments.size() - 1);
        String where;
        if (last.matches("\\d+")) {
            where = "_id = ?";
            args.add(last);
        } else if ("file".equals(segments.get(1))) {
            where = "1 = 1";
        } else {
            where = "collection = ?";
            args.add(segments.get(1));
        }
        if (selection != null && !selection.isEmpty()) {
            where += " AND (" + selection + ")";
            if (selectionArgs != null) {
                args.addAll(Arrays.asList(selectionArgs));
            }
        }
        return where;
    }

    private File contentFile(long id) {
        return new File(getContext().getFilesDir(), "media/" + id);
    }
}
