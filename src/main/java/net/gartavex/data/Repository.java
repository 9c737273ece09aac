package net.gartavex.data;

import android.database.Cursor;

import java.util.Observable;

/**
 * The stored entities of one table. Its observers are told of each item that changes.
 */
public abstract class Repository<T extends Entity> extends Observable {

    private final String[] columnNames;

    protected Repository(Entity prototype) {
        this.columnNames = prototype.getColumnNames();
    }

    /** The table's name, after making the table where the open database lacks it. */
    private String table() {
        DataContext.getCurrent().createTable(getTableName(), columnNames);
        return getTableName();
    }

    public abstract String getTableName();

    protected abstract T read(Cursor cursor);

    public T get(int id) {
        return find("_id", id);
    }

    protected T find(String column, Object value) {
        try (Cursor cursor = DataContext.getCurrent().query(table(), column, value)) {
            return cursor.moveToFirst() ? read(cursor) : null;
        }
    }

    public T add(T item) {
        DataContext.getCurrent().insert(table(), item);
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
