package torvitix.livemotioninphoto.touchmotioneffect;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import org.robolectric.Robolectric;

import java.util.Arrays;

/**
 * Stands in for Android's media provider in the tests: answers every query with the rows given,
 * and a uri that ends in an id with that row.
 */
public class MediaProvider extends ContentProvider {
    static String[] columns;
    static Object[][] rows;

    /** Registers the provider for MediaStore's authority with these columns and rows. */
    static void serve(String[] columns, Object[]... rows) {
        MediaProvider.columns = columns;
        MediaProvider.rows = rows;
        Robolectric.setupContentProvider(MediaProvider.class, "media");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(columns);
        String id = uri.getLastPathSegment();
        int idColumn = Arrays.asList(columns).indexOf("_id");
        for (Object[] row : rows) {
            if (!TextUtils.isDigitsOnly(id) || row[idColumn].toString().equals(id)) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
