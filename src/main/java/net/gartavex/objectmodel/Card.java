/*
 * Adds a card type to the number, tag and ownership columns that FinancialAccount keeps, and
 * stores cards in CardRepository's table. The cursor constructor reads back the columns that
 * getContentValues writes.
 */
package net.gartavex.objectmodel;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A bank card.
 */
public class Card extends FinancialAccount {

    private CardType cardType;

    Card(String number, String tag, CardType cardType, Ownership ownership) {
        super(number, tag, ownership);
        this.cardType = cardType;
    }

    Card(Cursor cursor) {
        super(cursor);
        // The column holds the enum name that getContentValues writes; valueOf throws
        // IllegalArgumentException for any other string.
        this.cardType = CardType.valueOf(cursor.getString(cursor.getColumnIndex("cardtype")));
    }

    /** Makes a card and stores it, so that its id finds it again. */
    public static Card New(String number, Ownership ownership) {
        // Gives the card an empty tag and the Shetabic type.
        return New(number, "", CardType.Shetabic, ownership);
    }

    public static Card New(String number, String tag, CardType cardType, Ownership ownership) {
        // The card returned is the one that add gives back.
        return CardRepository.getCurrent().add(new Card(number, tag, cardType, ownership));
    }

    @Override
    protected String getTableName() {
        return CardRepository.getCurrent().getTableName();
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("cardtype", cardType.name());
        return values;
    }

    @Override
    public String[] getColumnNames() {
        // These are the base columns plus "cardtype"; "_id" is not written by getContentValues.
        return new String[]{"_id", "number", "tag", "ownership", "cardtype"};
    }
}
