/*
 * A lazily created single repository over the "card" table that turns rows into Cards and finds a
 * card by its number.
 */
package net.gartavex.objectmodel;

import android.database.Cursor;

import net.gartavex.data.Repository;

/**
 * The cards stored in the app's database.
 */
public final class CardRepository extends Repository<Card> {
    private static CardRepository CURRENT;

    private CardRepository() {
        // The base constructor is given the table name and a Card whose fields are all null.
        super("card", new Card(null, null, null, null));
    }

    public static CardRepository getCurrent() {
        if (CURRENT == null) {
            CURRENT = new CardRepository();
        }
        return CURRENT;
    }

    @Override
    protected Card read(Cursor cursor) {
        return new Card(cursor);
    }

    public Card get(String number) {
        // Searches the "number" column. BillPayment treats a null result as a card that is not
        // stored.
        return find("number", number);
    }
}
