/*
 * A lazily created single repository over the "contactinfo" table that turns rows into ContactInfo
 * objects and finds one by its number.
 */
package net.gartavex.objectmodel;

import android.database.Cursor;

import net.gartavex.data.Repository;

/**
 * The numbers of the user's contacts, stored in the app's database.
 */
public final class ContactInfoRepository extends Repository<ContactInfo> {
    private static ContactInfoRepository CURRENT;

    private ContactInfoRepository() {
        super("contactinfo", new ContactInfo(0, null, null, null));
    }

    public static ContactInfoRepository getCurrent() {
        if (CURRENT == null) {
            CURRENT = new ContactInfoRepository();
        }
        return CURRENT;
    }

    @Override
    protected ContactInfo read(Cursor cursor) {
        return new ContactInfo(cursor);
    }

    public ContactInfo get(String number) {
        // Matches only the "number" column, without regard to type or owner.
        return find("number", number);
    }
}
