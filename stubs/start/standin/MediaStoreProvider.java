// Stand-in for the phone's media store (authority media), which Robolectric has not got: rows inserted through the ContentResolver, kept in memory per table.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Selections and sort orders are not applied. */
public class MediaStoreProvider extends ContentProvider {
    private final Map<String, List<ContentValues>> tables = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows(uri)) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = tables.get(uri.getPath());
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(uri.getPath(), rows);
        }
        values.put(MediaStore.MediaColumns._ID, rows.size() + 1L);
        rows.add(values);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public String getType(Uri uri) {
        List<ContentValues> rows = rows(uri);
        return rows.size() == 1 ? rows.get(0).getAsString(MediaStore.MediaColumns.MIME_TYPE) : null;
    }

    /** A table's rows, or the one row of an item's Uri (the table's Uri and the row's _id). */
    private List<ContentValues> rows(Uri uri) {
        String last = uri.getLastPathSegment();
        boolean item = last != null && last.matches("\\d+");
        List<ContentValues> rows = tables.get(item ? uri.getPath().substring(0, uri.getPath().lastIndexOf('/')) : uri.getPath());
        if (rows == null) {
            return new ArrayList<>();
        }
        return item ? rows.subList(Integer.parseInt(last) - 1, Integer.parseInt(last)) : rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is removed and 0 is always returned, unlike the real media store, which deletes
        // the matching rows and returns how many it deleted.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Rows are left unchanged and 0 is always returned, whereas the real media store updates
        // the matching rows.
        return 0;
    }
}
