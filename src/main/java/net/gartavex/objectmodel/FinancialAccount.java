/*
 * Keeps the number, tag and ownership columns shared by Card and Deposit. Each subclass names its
 * table through getTableName and adds its own columns on top of getContentValues. saveChanges then
 * writes the whole row to that table, so a change such as setTag reaches the database only through
 * saveChanges.
 */
package net.gartavex.objectmodel;

import android.content.ContentValues;
import android.database.Cursor;

import net.gartavex.data.DataContext;
import net.gartavex.data.Entity;

/**
 * A card or deposit: its number, the name it is shown by, and whose it is.
 */
public abstract class FinancialAccount extends Entity {

    private String number;
    private String tag;
    private Ownership ownership;

    protected FinancialAccount(String number, String tag, Ownership ownership) {
        this.number = number;
        this.tag = tag;
        this.ownership = ownership;
    }

    protected FinancialAccount(Cursor cursor) {
        super(cursor);
        this.number = cursor.getString(cursor.getColumnIndex("number"));
        this.tag = cursor.getString(cursor.getColumnIndex("tag"));
        // Ownership is stored by enum name, so a stored string that is not a constant name makes
        // valueOf throw.
        this.ownership = Ownership.valueOf(cursor.getString(cursor.getColumnIndex("ownership")));
    }

    public String getNumber() {
        return number;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Ownership getOwnership() {
        return ownership;
    }

    /**
     * Subclasses give their repository's table name, which saveChanges writes to.
     */
    protected abstract String getTableName();

    @Override
    public ContentValues getContentValues() {
        // Subclasses call this first and then put their own columns into the same ContentValues.
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("tag", tag);
        values.put("ownership", ownership.name());
        return values;
    }

    @Override
    public void saveChanges(boolean notifyEntityObservers, boolean notifyRepositoryObservers) {
        DataContext.getCurrent().update(null, getTableName(), this);
    }
}
