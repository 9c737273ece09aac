/*
 * Stores a contact's name and last name as a row of ContactRepository's table. The cursor
 * constructor reads the same two columns that getContentValues writes.
 */
package net.gartavex.objectmodel;

import android.content.ContentValues;
import android.database.Cursor;

import net.gartavex.data.DataContext;
import net.gartavex.data.Entity;

/**
 * A person in the user's contacts.
 */
public class Contact extends Entity {

    private final String name;
    private final String lastName;

    public Contact(String name, String lastName) {
        this.name = name;
        this.lastName = lastName;
    }

    Contact(Cursor cursor) {
        super(cursor);
        this.name = cursor.getString(cursor.getColumnIndex("name"));
        this.lastName = cursor.getString(cursor.getColumnIndex("lastname"));
    }

    public String getName() {
        return name;
    }

    public String getLastName() {
        return lastName;
    }

    @Override
    public ContentValues getContentValues() {
        // Only name and lastname are written; "_id" is left to Entity and the database.
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("lastname", lastName);
        return values;
    }

    @Override
    public String[] getColumnNames() {
        return new String[]{"_id", "name", "lastname"};
    }

    @Override
    public void saveChanges(boolean notifyEntityObservers, boolean notifyRepositoryObservers) {
        // Writes this contact to the contact table through DataContext, whichever notify flags are
        // passed.
        DataContext.getCurrent().update(null, ContactRepository.getCurrent().getTableName(), this);
    }
}
