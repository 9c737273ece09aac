package net.gartavex.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * The app's SQLite database. A table is made from the columns of the entities it stores.
 */
public final class DataContext extends SQLiteOpenHelper {
    private static DataContext CURRENT;
    private final Set<String> tables = new HashSet<>();

    private DataContext(Context context) {
        super(context, "mobilebank.db", null, 1);
    }

    public static void open(Context context) {
        CURRENT = new DataContext(context);
    }

    public static DataContext getCurrent() {
        return CURRENT;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Makes the table, once per open database, where the database lacks it. */
    public void createTable(String table, String[] columnNames) {
        if (!tables.add(table)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (String column : columnNames) {
            if (!"_id".equals(column)) {
                sql.append(", ").append(column);
            }
        }
        getWritableDatabase().execSQL(sql.append(')').toString());
    }

    /** Stores a new entity and gives it the row's id. */
    public void insert(String table, Entity entity) {
        entity.setId((int) getWritableDatabase().insertOrThrow(table, null, entity.getContentValues()));
    }

    public boolean update(Object transaction, String table, Entity entity) {
        return getWritableDatabase().update(table, entity.getContentValues(), "_id = ?",
                new String[]{String.valueOf(entity.getId())}) == 1;
    }

    /** The rows of a table where the column has the value. */
    public Cursor query(String table, String column, Object value) {
        return getReadableDatabase().query(table, null, column + " = ?", new String[]{String.valueOf(value)},
                null, null, "_id");
    }
}
