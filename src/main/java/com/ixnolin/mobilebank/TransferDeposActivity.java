/*
 * Screen base for deposit transfers. A subclass sets its layout, calls init to bind the fields and
 * wire the source picker and transfer button, and supplies the target picker and the transfer
 * itself. It also sets _helpContentId to a raw resource for the help menu item. Pressing transfer
 * first sets the amount's currency from the source deposit, then runs the subclass's transfer.
 */
package com.ixnolin.mobilebank;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.ixnolin.mobilebank.ac.DataExchanger;
import com.ixnolin.mobilebank.ac.FormActivity;
import com.ixnolin.mobilebank.ac.Listeners.ClearClickListener;
import com.ixnolin.mobilebank.ac.Listeners.SelectContactClickListener;
import com.ixnolin.mobilebank.ac.dialogs.LoginDialog;
import com.scenus.android.widget.AmountEditText;
import com.scenus.android.widget.FloatingLabelEditText;
import com.scenus.ui.gadget.MessageBox;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import net.gartavex.exchange.LoginRequiredException;
import net.gartavex.objectmodel.ContactOwner;
import net.gartavex.objectmodel.ContactType;
import net.gartavex.objectmodel.ContactTypeOwner;
import net.gartavex.objectmodel.Deposit;
import net.gartavex.objectmodel.DepositRepository;
import net.gartavex.objectmodel.IbanInfoRepository;
import net.gartavex.objectmodel.TransactionEventHandler;

/**
 * Base of the screens that transfer from one of the user's deposits: source, target, amount in the
 * source's currency, pay id, the transfer button, and the menu with the transfer's constraints and
 * its help page.
 */
public abstract class TransferDeposActivity extends FormActivity {
    protected FloatingLabelEditText _txtSource;
    protected FloatingLabelEditText _txtTarget;
    protected AmountEditText _txtAmount;
    protected FloatingLabelEditText _txtPayId;
    protected ProgressDialog _progressDialog;
    protected TransactionEventHandler _transactionEventHandler;
    protected int _helpContentId;

    public static DataExchanger getDataExchanger() {
        return DataExchanger.getCurrent();
    }

    /**
     * Must run after the layout is set, since each findViewById needs views with these ids to
     * exist. Otherwise the fields are null and the calls below throw NullPointerException.
     */
    protected void init() {
        _txtSource = (FloatingLabelEditText) findViewById(R.id.txtSource);
        _txtTarget = (FloatingLabelEditText) findViewById(R.id.txtTarget);
        _txtAmount = (AmountEditText) findViewById(R.id.txtAmount);
        _txtPayId = (FloatingLabelEditText) findViewById(R.id.txtPayId);
        _progressDialog = new ProgressDialog(this);
        _progressDialog.setMessage(getString(R.string.message_please_wait));

        // The source picker offers only the user's own deposits.
        _txtSource.setPositiveButtonClickHandler(new SelectContactClickListener(this, _txtSource, 12345,
                Collections.singleton(new ContactTypeOwner(ContactType.DEPOSIT, ContactOwner.OWN))));
        _txtSource.setNegativeButtonClickHandler(new ClearClickListener(_txtSource));
        // Runs once the source field is wired, so a subclass may use _txtSource, _txtTarget and
        // _progressDialog here.
        initTargetContactComponent();
        findViewById(R.id.btnTransfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The currency is set just before each transfer, so a source changed after the
                // amount was typed is still taken into account.
                setTransferCurrency();
                transfer();
            }
        });
    }

    protected abstract void initTargetContactComponent();

    protected abstract void transfer();

    protected void initPayId(boolean enabled) {
        // GONE, unlike INVISIBLE, also frees the field's space in the layout.
        _txtPayId.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** The amount is in the currency of the source deposit. */
    protected void setTransferCurrency() {
        Deposit source = DepositRepository.getCurrent().get(_txtSource.getValue());
        // A source not found in the repository leaves the amount's currency as it was.
        if (source != null) {
            _txtAmount.setCurrency(source.getCurrency());
        }
    }

    /** Asks the bank who owns the target IBAN; the screen's update() shows the answer. */
    public void inquireTargetOwner() {
        // An empty target sends nothing.
        if (_txtTarget.getValue().length() > 0) {
            try {
                IbanInfoRepository.getCurrent().inquire(_txtTarget.getTextWithPrefix());
                // The dialog is shown only after inquire returns without an exception, and nothing
                // in this class dismisses it.
                _progressDialog.show();
            } catch (LoginRequiredException e) {
                // On a login demand, the user logs in and the whole inquiry is retried, which
                // reads the target field again at that time.
                new LoginDialog.Builder(this, new LoginDialog.OnSuccessfulLoginListener() {
                    @Override
                    public void onSuccessfulLogin() {
                        inquireTargetOwner();
                    }
                }).build().show();
            }
        }
    }

    protected View getRootView() {
        return findViewById(android.R.id.content);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_transfer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_help) {
            // The help page is the raw resource named by _helpContentId, read whole as UTF-8 text.
            // try-with-resources closes the stream either way.
            try (InputStream page = getResources().openRawResource(_helpContentId)) {
                MessageBox.show(this, new String(page.readAllBytes(), StandardCharsets.UTF_8), getString(R.string.action_help));
            } catch (IOException e) {
                // A failed read shows the exception's message in an error dialog instead of the
                // page.
                MessageBox.show(this, e.getMessage(), MessageBox.DialogType.Default, MessageBox.DialogKind.Error);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
