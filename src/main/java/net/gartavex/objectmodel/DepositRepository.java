/*
 * A lazily created single repository over the "deposit" table that turns rows into Deposits and
 * finds a deposit by its number.
 */
package net.gartavex.objectmodel;

import android.database.Cursor;

import net.gartavex.data.Repository;

/**
 * The deposits stored in the app's database.
 */
public final class DepositRepository extends Repository<Deposit> {
    private static DepositRepository CURRENT;

    private DepositRepository() {
        super("deposit", new Deposit(null, null, null));
    }

    public static DepositRepository getCurrent() {
        if (CURRENT == null) {
            CURRENT = new DepositRepository();
        }
        return CURRENT;
    }

    @Override
    protected Deposit read(Cursor cursor) {
        return new Deposit(cursor);
    }

    public Deposit get(String number) {
        // Searches the "number" column. BillPayment treats a null result as a deposit that is not
        // stored.
        return find("number", number);
    }
}
