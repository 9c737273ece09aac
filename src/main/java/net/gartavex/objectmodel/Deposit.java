/*
 * Adds a currency and a source flag to the columns of FinancialAccount and stores deposits in
 * DepositRepository's table. A deposit made in code starts as IRR and usable as a source. The
 * cursor constructor replaces both values with the stored ones.
 */
package net.gartavex.objectmodel;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A deposit account, or an IBAN that stands for one.
 */
public class Deposit extends FinancialAccount {

    private Currency currency = Currency.IRR;
    private boolean canBeSource = true;

    Deposit(String number, String tag, Ownership ownership) {
        super(number, tag, ownership);
    }

    Deposit(Cursor cursor) {
        super(cursor);
        // The column holds Currency.getId(), and an id no constant has gives a null currency.
        this.currency = Currency.get(cursor.getInt(cursor.getColumnIndex("currencyid")));
        // The flag is stored as an integer, so any nonzero value reads as true.
        this.canBeSource = cursor.getInt(cursor.getColumnIndex("canbesource")) != 0;
    }

    /** Makes a deposit and stores it, so that its id finds it again. */
    public static Deposit New(String number, Ownership ownership) {
        // Gives the deposit an empty tag.
        return New(number, "", ownership);
    }

    public static Deposit New(String number, String tag, Ownership ownership) {
        return DepositRepository.getCurrent().add(new Deposit(number, tag, ownership));
    }

    public Currency getCurrency() {
        return currency;
    }

    /** Whether money may be taken from this deposit. */
    public boolean canBeSource() {
        return canBeSource;
    }

    public void setCanBeSource(boolean canBeSource) {
        // This changes only the object in memory; saveChanges writes it to the table.
        this.canBeSource = canBeSource;
    }

    @Override
    protected String getTableName() {
        return DepositRepository.getCurrent().getTableName();
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("currencyid", currency.getId());
        // The flag is written as 1 or 0, the form the cursor constructor reads back.
        values.put("canbesource", canBeSource ? 1 : 0);
        return values;
    }

    @Override
    public String[] getColumnNames() {
        return new String[]{"_id", "number", "tag", "ownership", "currencyid", "canbesource"};
    }
}
