/*
 * Base of stored rows. It holds the _id, read from a cursor or assigned after an insert, and
 * leaves columns, values and saving to subclasses. setChanged and clearChanged are made public so
 * that other code can mark the entity before notifying its observers.
 */
package net.gartavex.data;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.Observable;

/**
 * A stored row with its _id; observers of the entity are told of its changes.
 */
public abstract class Entity extends Observable {

    private int id;

    public Entity() {
    }

    public Entity(Cursor cursor) {
        this.id = cursor.getInt(cursor.getColumnIndex("_id"));
    }

    public int getId() {
        return id;
    }

    /**
     * Package-private, so only the data package, such as DataContext.insert, assigns ids.
     */
    void setId(int id) {
        this.id = id;
    }

    @Override
    public synchronized void setChanged() {
        super.setChanged();
    }

    @Override
    public synchronized void clearChanged() {
        super.clearChanged();
    }

    public abstract ContentValues getContentValues();

    public abstract String[] getColumnNames();

    public void saveChanges() {
        saveChanges(false, true);
    }

    public abstract void saveChanges(boolean notifyEntityObservers, boolean notifyRepositoryObservers);
}
