package net.gartavex.data;

import android.database.Cursor;

import java.util.Observable;

/**
 * The stored entities of one table. Its observers are told of each item that changes.
 */
public abstract class Repository<T extends Entity> extends Observable {

    private final String tableName;
    private final String[] columnNames;

    protected Repository(String tableName, Entity prototype) {
        this.tableName = tableName;
        this.columnNames = prototype.getColumnNames();
    }

    /** The table's name, after making the table where the open database lacks it. */
    public String getTableName() {
        DataContext.getCurrent().createTable(tableName, columnNames);
        return tableName;
    }

    protected abstract T read(Cursor cursor);

    public T get(int id) {
        return find("_id", id);
    }

    protected T find(String column, Object value) {
        try (Cursor cursor = DataContext.getCurrent().query(getTableName(), column, value)) {
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    public T add(T item) {
        DataContext.getCurrent().insert(getTableName(), item);
        itemChanged(item, true);
        return item;
    }

    public void itemChanged(Entity item, boolean notifyObservers) {
        if (notifyObservers) {
            setChanged();
            notifyObservers(item);
        }
    }
}
