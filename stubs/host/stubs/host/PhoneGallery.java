// Stand-in for the phone's picture gallery (the media store, a device app): a content provider
// under the "media" authority. install() registers it; add(file) puts a picture in it and gives the
// content Uri that the gallery hands back when the user picks it. A query on that Uri answers the
// picture's path in the DATA column, as the media store does.
package stubs.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhoneGallery extends ContentProvider {

    private static final List<File> PICTURES = new ArrayList<>();

    public static void install() {
        PICTURES.clear();
        Robolectric.setupContentProvider(PhoneGallery.class, MediaStore.AUTHORITY);
    }

    public static Uri add(File picture) {
        PICTURES.add(picture);
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(PICTURES.size()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int index = Integer.parseInt(uri.getLastPathSegment()) - 1;
        if (index < 0 || index >= PICTURES.size()) return null;
        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            row[i] = MediaStore.Images.Media.DATA.equals(columns[i]) ? PICTURES.get(index).getAbsolutePath() : null;
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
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
