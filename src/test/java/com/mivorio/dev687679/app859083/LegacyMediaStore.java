package com.mivorio.dev687679.app859083;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * MediaStore's images as an app that targets SDK 25 sees them: a row for each file path (_data),
 * found by its path. Robolectric's own fake refuses _data, as MediaStore does for newer targets.
 */
public class LegacyMediaStore extends ContentProvider {

    /**
     * A path's index here is its row id. Nothing removes paths, so ids start at 0 and are never
     * reused.
     */
    final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    // Answers the query "_data=? " with the rows of that path.
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Whatever the projection asks for, only the _ID column is returned. The selection string
        // is not read, and selectionArgs[0] must hold the path.
        MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID});
        for (int id = 0; id < paths.size(); id++) {
            // If the same path was inserted twice, it yields two rows.
            if (paths.get(id).equals(selectionArgs[0])) {
                rows.addRow(new Object[]{id});
            }
        }
        return rows;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        paths.add(values.getAsString(MediaStore.Images.Media.DATA));
        // The id is the new path's index, so the third insert returns uri/2.
        return ContentUris.withAppendedId(uri, paths.size() - 1);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
