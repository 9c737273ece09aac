package net.gartavex.data;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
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
        List<T> found = findAll(column, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The stored entities whose column has the value, in the order they were added. */
    public List<T> findAll(String column, Object value) {
        List<T> found = new ArrayList<>();
        try (Cursor cursor = DataContext.getCurrent().query(getTableName(), column, value)) {
            while (cursor.moveToNext()) {
                found.add(read(cursor));
            }
        }
        return found;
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
