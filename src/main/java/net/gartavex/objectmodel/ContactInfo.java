/*
 * Ties a number to a contact through contactId, and records the number's ContactType and
 * ContactOwner by their enum names in the "contactinfo" table. The cursor constructor and
 * getContentValues use the same columns, so a saved row reads back as an equal set of fields.
 */
package net.gartavex.objectmodel;

import android.content.ContentValues;
import android.database.Cursor;

import net.gartavex.data.DataContext;
import net.gartavex.data.Entity;

/**
 * A number of a contact (an IBAN, say), the kind of number, and whose it is.
 */
public class ContactInfo extends Entity {

    /**
     * This is the int id that ContactRepository.getContactByID takes to find the owning Contact.
     */
    private final int contactId;
    private final String number;
    private final ContactType contactType;
    private final ContactOwner contactOwner;

    public ContactInfo(int contactId, String number, ContactType contactType, ContactOwner contactOwner) {
        this.contactId = contactId;
        this.number = number;
        this.contactType = contactType;
        this.contactOwner = contactOwner;
    }

    ContactInfo(Cursor cursor) {
        super(cursor);
        this.contactId = cursor.getInt(cursor.getColumnIndex("contactid"));
        this.number = cursor.getString(cursor.getColumnIndex("number"));
        // Both enums are stored by name, so a row whose type or owner is not a current constant
        // name makes valueOf throw IllegalArgumentException.
        this.contactType = ContactType.valueOf(cursor.getString(cursor.getColumnIndex("type")));
        this.contactOwner = ContactOwner.valueOf(cursor.getString(cursor.getColumnIndex("owner")));
    }

    public int getContactId() {
        return contactId;
    }

    public String getNumber() {
        return number;
    }

    public ContactTypeOwner getContactTypeOwner() {
        // Each call builds a new ContactTypeOwner, so compare results with equals, which checks
        // both fields, and not with ==.
        return new ContactTypeOwner(contactType, contactOwner);
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("contactid", contactId);
        values.put("number", number);
        values.put("type", contactType.name());
        values.put("owner", contactOwner.name());
        return values;
    }

    @Override
    public String[] getColumnNames() {
        return new String[]{"_id", "contactid", "number", "type", "owner"};
    }

    @Override
    public void saveChanges(boolean notifyEntityObservers, boolean notifyRepositoryObservers) {
        // Writes to the "contactinfo" table through DataContext, whichever notify flags are
        // passed.
        DataContext.getCurrent().update(null, ContactInfoRepository.getCurrent().getTableName(), this);
    }
}
