/*
 * A lazily created single repository over the "contact" table that turns rows into Contacts and
 * finds one by its id.
 */
package net.gartavex.objectmodel;

import android.database.Cursor;

import net.gartavex.data.Repository;

/**
 * The user's contacts, stored in the app's database.
 */
public final class ContactRepository extends Repository<Contact> {
    private static ContactRepository CURRENT;

    private ContactRepository() {
        super("contact", new Contact(null, null));
    }

    public static ContactRepository getCurrent() {
        if (CURRENT == null) {
            CURRENT = new ContactRepository();
        }
        return CURRENT;
    }

    @Override
    protected Contact read(Cursor cursor) {
        return new Contact(cursor);
    }

    public Contact getContactByID(int id) {
        // The lookup is by the row's id, the same value that ContactInfo keeps as contactId.
        return get(id);
    }
}
