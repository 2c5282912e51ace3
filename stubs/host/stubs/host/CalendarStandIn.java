// Stand-in for the device's calendar provider (authority com.android.calendar), into which the
// booking screen saves a reservation: one calendar account, and the events and reminders inserted,
// kept in memory and returned by query.
package stubs.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CalendarStandIn extends ContentProvider {
    public static final String AUTHORITY = "com.android.calendar";

    private final Map<String, List<ContentValues>> tables = new LinkedHashMap<>();

    @Override
    public boolean onCreate() {
        ContentValues calendar = new ContentValues();
        calendar.put("_id", 1L);
        calendar.put("calendar_displayName", "Personal");
        calendar.put("calendar_access_level", 700);
        table("calendars").add(calendar);
        return true;
    }

    private List<ContentValues> table(String name) {
        return tables.computeIfAbsent(name, key -> new ArrayList<>());
    }

    /**
     * Returns every row and column of the table named by the first path segment, ignoring
     * projection, selection and sort order, which the calendar provider applies.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = table(uri.getPathSegments().get(0));
        List<String> columns = new ArrayList<>();
        for (ContentValues row : rows) {
            for (String key : row.keySet()) {
                if (!columns.contains(key)) {
                    columns.add(key);
                }
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues row : rows) {
            Object[] values = new Object[columns.size()];
            for (int i = 0; i < values.length; i++) {
                values[i] = row.get(columns.get(i));
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = table(uri.getPathSegments().get(0));
        ContentValues row = new ContentValues(values);
        long id = rows.size() + 1;
        row.put("_id", id);
        rows.add(row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Delete and update below change nothing and report 0 rows, unlike the calendar provider.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
