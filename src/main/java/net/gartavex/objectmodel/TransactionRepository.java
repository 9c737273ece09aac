/*
 * Keeps one lazily created repository over the "banktransaction" table and turns each row back
 * into a Transaction through its cursor constructor.
 */
package net.gartavex.objectmodel;

import android.database.Cursor;

import net.gartavex.data.Repository;

/**
 * The transactions stored in the app's database, read back through Transaction(Cursor).
 */
public final class TransactionRepository extends Repository<Transaction> {
    private static TransactionRepository CURRENT;

    private TransactionRepository() {
        super("banktransaction", new Transaction());
    }

    public static TransactionRepository getCurrent() {
        // Created on the first call; every later call returns that same instance.
        if (CURRENT == null) {
            CURRENT = new TransactionRepository();
        }
        return CURRENT;
    }

    @Override
    protected Transaction read(Cursor cursor) {
        return new Transaction(cursor);
    }
}
