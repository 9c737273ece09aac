/*
 * Shows a stored transaction's receipt as one formatted string, looked up by the id in
 * "KeyNameCornId".
 */
package com.ixnolin.mobilebank.ac.viewers;

import android.os.Bundle;
import android.widget.TextView;

import com.ixnolin.mobilebank.Decorator;
import com.ixnolin.mobilebank.R;
import com.ixnolin.mobilebank.ac.FormActivity;

import java.text.DateFormat;

import net.gartavex.objectmodel.Transaction;
import net.gartavex.objectmodel.TransactionRepository;

/**
 * The receipt of a stored transaction, found by its id ("KeyNameCornId").
 */
public class TransactionReceipt extends FormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing id reads as 0 and is looked up like any other id.
        Transaction transaction = TransactionRepository.getCurrent().get(getIntent().getIntExtra("KeyNameCornId", 0));
        if (transaction == null) {
            // With nothing to show, the screen closes at once; FormActivity.finish() still hands
            // back any pending exchanged result.
            finish();
            return;
        }
        TextView receipt = new TextView(this);
        // A side without an account object falls back to its tag, so both source and target always
        // fill their slot.
        receipt.setText(getString(R.string.receipt, transaction.getType().name(), Decorator.decorate(transaction.getAmount()),
                transaction.getSource() != null ? transaction.getSource().getNumber() : transaction.getSourceTag(),
                transaction.getTarget() != null ? transaction.getTarget().getNumber() : transaction.getTargetTag(),
                transaction.getReferralNumber(), DateFormat.getDateTimeInstance().format(transaction.getCommittedAt())));
        setContentView(receipt);
        setupActionBar();
    }
}
