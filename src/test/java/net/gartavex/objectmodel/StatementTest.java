/*
 * Checks that a Statement written to ContentValues and read back through a Cursor keeps its
 * account, amounts and note, and that its change flag is raised only by values that differ from
 * those it holds.
 */
package net.gartavex.objectmodel;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.MatrixCursor;

import java.math.BigDecimal;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatementTest {

    /**
     * A concrete subclass so that a Statement can be built in a test; saveChanges does nothing, so
     * no repository is touched.
     */
    static class DepositStatement extends Statement {
        DepositStatement(FinancialAccount account, Amount change, Amount withdrawable, Date committedAt) {
            super(account, change, withdrawable, committedAt);
        }

        DepositStatement(android.database.Cursor cursor) {
            super(cursor);
        }

        @Override
        public void saveChanges(boolean notifyEntityObservers, boolean notifyRepositoryObservers) {
        }
    }

    @Test
    public void rowRoundTripsAndMarksOnlyRealChanges() {
        Deposit deposit = Deposit.New("0101-1", Ownership.Client);
        DepositStatement statement = new DepositStatement(deposit, new Amount(new BigDecimal("-1250.50"), "IRR"),
                new Amount(new BigDecimal("9000"), "IRR"), new Date(1700000000000L));
        statement.setServerNote("fee");
        statement.clearChanged();

        ContentValues values = statement.getContentValues();
        MatrixCursor cursor = new MatrixCursor(statement.getColumnNames());
        Object[] row = new Object[statement.getColumnNames().length];
        // The first column gets an id of 5 directly; the loop copies every other column from the
        // values by its name.
        row[0] = 5;
        for (int i = 1; i < row.length; i++) {
            row[i] = values.get(statement.getColumnNames()[i]);
        }
        cursor.addRow(row);
        cursor.moveToFirst();
        DepositStatement read = new DepositStatement(cursor);

        assertEquals(deposit.getId(), read.getFinancialAccountId());
        assertEquals(statement.getChangeAmount(), read.getChangeAmount());
        // BigDecimal equality counts scale, so this shows the value comes back as -1250.50 with
        // both decimal places kept.
        assertEquals(new BigDecimal("-1250.50"), read.getChangeAmount().getValue());
        assertEquals("fee", read.getServerNote());

        read.setCommittedAt(new Date(1700000000000L));
        // -1250.5 differs from -1250.50 only in scale, and together with the same date and note it
        // still leaves hasChanged false.
        read.setChangeAmount(new Amount(new BigDecimal("-1250.5"), "IRR"));
        read.setServerNote("fee");
        assertFalse(read.hasChanged());
        read.setWithdrawable(new Amount(new BigDecimal("8000"), "IRR"));
        assertTrue(read.hasChanged());
        assertEquals(deposit.getId(), (int) read.getContentValues().getAsInteger("financialaccountid"));
    }
}
