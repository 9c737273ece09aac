/*
 * An Android screen that collects and submits a TransferRTG transaction from one of the user's
 * deposits to an IBAN target. transfer() checks the form and the source deposit, builds a
 * Transaction with JSON arguments (names, phone, IBAN, reason) and executes it. The
 * TransactionEventHandler set in onCreate receives every callback: a completed command opens
 * TransferConfirm, and the result comes back through onActivityResult, which rebuilds the
 * transaction and confirms it. A confirmed transaction opens the receipt, and an OTP failure can
 * lead to syncOTP, which executes the same transaction again. IbanInfoRepository notifications
 * arrive through update() between onCreate and onDestroy, and they are shown by populate().
 */
package com.ixnolin.mobilebank.ac.viewers;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;

import com.scenus.android.widget.FloatingLabelEditText;
import com.scenus.android.widget.FloatingLabelSpinner;
import com.scenus.ui.gadget.MessageBox;
import com.ixnolin.ebank.mobilebanking.api.dto.ErrorParametersDto;
import com.ixnolin.ebank.mobilebanking.api.dto.IbanInfoDto;
import com.ixnolin.ebank.mobilebanking.api.exception.ErrorHandler;
import com.ixnolin.mobilebank.ErrorMessageBuilder;
import com.ixnolin.mobilebank.R;
import com.ixnolin.mobilebank.TransferDeposActivity;
import com.ixnolin.mobilebank.ac.Listeners.ClearClickListener;
import com.ixnolin.mobilebank.ac.Listeners.SelectContactClickListener;
import com.ixnolin.mobilebank.ac.Listeners.ShowNameFocusChangedListener;
import com.ixnolin.mobilebank.ac.dialogs.LoginDialog;
import com.ixnolin.mobilebank.components.Toast;
import com.ixnolin.mobilebank.utils.ContactEditTextUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import net.gartavex.TitleValue;
import net.gartavex.data.ChangeNotifyAvecFailure;
import net.gartavex.data.ChangeNotifyEventArgs;
import net.gartavex.exchange.ExchangeTaskFailedException;
import net.gartavex.exchange.LoginRequiredException;
import net.gartavex.objectmodel.Contact;
import net.gartavex.objectmodel.ContactInfo;
import net.gartavex.objectmodel.ContactOwner;
import net.gartavex.objectmodel.ContactRepository;
import net.gartavex.objectmodel.ContactType;
import net.gartavex.objectmodel.ContactTypeOwner;
import net.gartavex.objectmodel.DataWrapper;
import net.gartavex.objectmodel.Deposit;
import net.gartavex.objectmodel.DepositRepository;
import net.gartavex.objectmodel.IbanInfoRepository;
import net.gartavex.objectmodel.IbanType;
import net.gartavex.objectmodel.Ownership;
import net.gartavex.objectmodel.ReasonModel;
import net.gartavex.objectmodel.RtgsReasonRepository;
import net.gartavex.objectmodel.Transaction;
import net.gartavex.objectmodel.TransactionEventHandler;
import net.gartavex.objectmodel.TransactionRepository;
import net.gartavex.objectmodel.TransactionType;
import net.gartavex.objectmodel.UiAppConfig;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The inherited form fields (_txtSource, _txtTarget, _txtAmount, _txtPayId), _progressDialog and
 * _transactionEventHandler come from TransferDeposActivity. java.util.Observer is implemented so
 * IbanInfoRepository can push IBAN lookup results into update().
 */
public final class TransferDposRTG extends TransferDeposActivity implements Observer {
    private static final Logger logger = LoggerFactory.getLogger(TransferDposRTG.class);
    /**
     * First name, last name and phone are sent as NameFrst, NameLast and Telphone in the
     * transaction arguments. The name fields are filled from a picked contact or from a
     * single-owner IBAN lookup.
     */
    private FloatingLabelEditText _txtNameFrst;
    private FloatingLabelEditText _txtNameLast;
    private FloatingLabelEditText _txtTelphone;
    /**
     * Stays visible while the reason list is loading and is hidden once the LiveData delivers a
     * wrapper.
     */
    private ProgressBar rtgsReasonsProgressBar;
    /**
     * Holds the reason list. Its selected title and value become reasonDescription and reasonCode
     * in the arguments.
     */
    private FloatingLabelSpinner rtgsReasonsSpinner;

    /**
     * The layout is set before init() runs, so findViewById can find the fields that init binds.
     */
    public void onCreate(Bundle savedInstanceState) {
        logger.debug("Activity is creating.");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_transfer_dpos_rtg);
        _helpContentId = R.raw.pag_transfer_dpos_rtg;
        setupActionBar();
        logger.debug("Adding observer to IbanInfo.");
        // The observer added here is removed in onDestroy, and its notifications reach update().
        IbanInfoRepository.getCurrent().addObserver(this);
        // One handler is shared by the Transaction built in transfer() and the one rebuilt in
        // onActivityResult, so all command and confirm callbacks land here.
        this._transactionEventHandler = new TransactionEventHandler() {

            public void onCommandStarted() {
                _progressDialog.show();
            }

            // Serializes the executed transaction to a JSON string under KeyNameTransaction for
            // TransferConfirm. The result returns with request code 0, which is neither
            // contact-picker code, so onActivityResult takes the confirm branch.
            public void onCommandCompleted(final Transaction e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Intent intent = new Intent(TransferDposRTG.this, TransferConfirm.class);
                        intent.putExtra("KeyNameTransaction", e.serialize().toString());
                        getDataExchanger().startActivityForResult(TransferDposRTG.this, 0, intent, "RTG");
                        _progressDialog.hide();
                    }
                });
            }

            // A failed command shows an error built from the generic transfer-failure message with
            // the transferrtg key.
            public void onCommandException(final Transaction e, final Exception p) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        _progressDialog.hide();
                        String t = ErrorMessageBuilder.build(p, R.string.message_on_transfer_failure, "transferrtg");
                        MessageBox.show(TransferDposRTG.this, t,
                                MessageBox.DialogType.Default, MessageBox.DialogKind.Error);
                    }
                });
            }

            @Override
            public void onConfirmStarted() {
                _progressDialog.show();
            }

            @Override
            public void onConfirmCompleted(final Transaction e) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        TransactionRepository.getCurrent().add(e);
                        _progressDialog.hide();
                        Intent intent = new Intent(TransferDposRTG.this, TransactionReceipt.class);
                        intent.putExtra("KeyNameCornId", e.getId());
                        startActivity(intent, null);
                        TransferDposRTG.this.finish();
                    }
                });
            }

            @Override
            public void onConfirmException(final Transaction e, final Exception p) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        _progressDialog.hide();
                    }
                });
                if (!ErrorHandler.getGeneralExpireRequest().equals(p.getMessage())) {
                    if ("otpException".equals(p.getMessage())) {
                        // The sync flags are touched only when the exception is an
                        // ExchangeTaskFailedException. Other otpException carriers go straight to
                        // the warning dialog.
                        if (p instanceof ExchangeTaskFailedException) {
                            if (((ExchangeTaskFailedException) p).getErrorParam() != null) {
                                // Only the first error parameter is inspected.
                                ErrorParametersDto paramDto = ((ExchangeTaskFailedException) p).getErrorParam()[0];
                                if (paramDto != null) {
                                    if ("otpSessionExpireException".equals(paramDto.getValueParam())) {
                                        // The challenge value takes precedence. For example, if
                                        // both the challenge value and the OTP are non-empty, only
                                        // setSyncOtpChallengeRequired(true) runs. If both are
                                        // empty, neither flag is set.
                                        if (e.getConfirmationArgs().getOtpChallengeValue().length() > 0) {
                                            e.setSyncOtpChallengeRequired(true);
                                        } else if (e.getConfirmationArgs().getOtp().length() > 0) {
                                            e.setSyncOtpRequired(true);
                                        }
                                    }
                                }
                            } else {
                                // With no error parameters the matching flag is cleared to false,
                                // using the same challenge-first order.
                                if (e.getConfirmationArgs().getOtpChallengeValue().length() > 0) {
                                    e.setSyncOtpChallengeRequired(false);
                                } else if (e.getConfirmationArgs().getOtp().length() > 0) {
                                    e.setSyncOtpRequired(false);
                                }
                            }
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                String msg = ErrorMessageBuilder.build(p, getResources().getString(R.string.message_on_transfer_failure), "transferrtg");
                                // An OK/Cancel warning. Only the positive button acts; Cancel
                                // leaves the transaction unconfirmed.
                                final MessageBox messageBox = MessageBox.show(TransferDposRTG.this, msg,
                                        MessageBox.DialogType.OkeyCancel, MessageBox.DialogKind.Warning);
                                messageBox.setPositiveClickHandler(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Re-executes the same transaction object, carrying
                                        // whatever sync flag was set above.
                                        syncOTP(e);
                                    }
                                });
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                String t = ErrorMessageBuilder.build(p, R.string.message_on_transfer_failure, "transferrtg");
                                MessageBox.show(TransferDposRTG.this, t,
                                        MessageBox.DialogType.Default, MessageBox.DialogKind.Error);
                            }
                        });
                    }
                }
            }

        };
        // Runs after the handler is assigned, so the handler is already set when init and the
        // views it wires up are used.
        init();
    }


    /**
     * super.init() runs first. The name, phone and reason views are bound next, and initReasonList
     * comes last because it uses the spinner and progress bar bound just above.
     */
    protected void init() {
        super.init();
        this._txtNameFrst = (FloatingLabelEditText) findViewById(R.id.txtNameFrst);
        this._txtNameLast = (FloatingLabelEditText) findViewById(R.id.txtNameLast);
        this._txtTelphone = (FloatingLabelEditText) findViewById(R.id.txtTelphone);
        this.rtgsReasonsSpinner = (FloatingLabelSpinner) findViewById(R.id.reason_list_spinner);
        this.rtgsReasonsProgressBar = (ProgressBar) findViewById(R.id.reason_list_progress_bar);
        initPayId(true);
        initReasonList();
    }

    /**
     * Runs only when the app config enables the reason list; otherwise the spinner is left as the
     * layout defines it. The fetch is started and the repository's LiveData is observed with this
     * activity as the lifecycle owner, so updates stop with the activity.
     */
    private void initReasonList() {
        if (UiAppConfig.getCurrent().isRtgsReasonListAvailable()) {
            try {
                // If the fetch requires login, the exception skips the progress bar and the
                // observer. The login dialog's success callback then calls this method again from
                // the start.
                RtgsReasonRepository.getInstance().fetchRtgsReasons();
                rtgsReasonsProgressBar.setVisibility(View.VISIBLE);
                RtgsReasonRepository.getInstance().getRtgsReasons().observe(this, new android.arch.lifecycle.Observer<DataWrapper<List<ReasonModel>>>() {
                    @Override
                    public void onChanged(@Nullable DataWrapper<List<ReasonModel>> reasonsData) {
                        // A null wrapper is ignored, which leaves the progress bar showing.
                        if (reasonsData != null) {
                            rtgsReasonsProgressBar.setVisibility(View.GONE);
                            if (reasonsData.getData() != null && reasonsData.getData().size() > 0) {
                                rtgsReasonsSpinner.setVisibility(View.VISIBLE);
                                // The array holds consecutive description/code pairs after a
                                // leading empty pair. For example, reasons (D1,C1) and (D2,C2)
                                // give length 2*2+2=6: ["", "", "D1", "C1", "D2", "C2"].
                                String[] items = new String[reasonsData.getData().size() * 2 + 2];
                                int index = 2;
                                items[1] = "";
                                items[0] = "";
                                for (ReasonModel item : reasonsData.getData()) {
                                    items[index] = item.getDescription();
                                    items[index + 1] = item.getCode();
                                    index += 2;
                                }
                                rtgsReasonsSpinner.setItems(items);
                            } else if (reasonsData.getData() != null && reasonsData.getData().size() == 0) {
                                rtgsReasonsSpinner.setVisibility(View.GONE);
                            } else if (reasonsData.getError() != null) {
                                rtgsReasonsSpinner.setVisibility(View.GONE);
                                String t = ErrorMessageBuilder.build(reasonsData.getError(), null, "common");
                                Snackbar.make(getRootView(), t, Snackbar.LENGTH_LONG).show();
                            }
                        }
                    }
                });
            } catch (LoginRequiredException e1) {
                new LoginDialog.Builder(this, new LoginDialog.OnSuccessfulLoginListener() {
                    @Override
                    public void onSuccessfulLogin() {
                        initReasonList();
                    }
                }).build().show();
            }
        }
    }


    /**
     * Limits the target picker to IBAN-type contacts. It opens with request code 54321, which
     * onActivityResult handles. The IBAN prefix set here is included later by getTextWithPrefix,
     * so the IBAN argument carries it. The text pattern comes from the IBAN format resource.
     */
    protected void initTargetContactComponent() {
        Set<ContactTypeOwner> contactOwners = new HashSet<ContactTypeOwner>();
        contactOwners.add(new ContactTypeOwner(ContactType.IBAN, ContactOwner.CONTACT));
        _txtTarget.setPositiveButtonClickHandler(new SelectContactClickListener(this, _txtTarget, 54321, contactOwners));
        _txtTarget.showHint(true);
        _txtTarget.setPrefixText(getResources().getString(R.string.IBAN_prefix));
        _txtTarget.setTextPattern(getResources().getString(R.string.appConfig_validation_iban_number_format));
        _txtTarget.setNegativeButtonClickHandler(new ClearClickListener(_txtTarget));
        // Focus changes show the name matching the entered target.
        _txtTarget.setOnFocusChangeListener(new ShowNameFocusChangedListener(this, _txtTarget));
    }

    /**
     * Only RESULT_OK with data is handled. The two picker codes fill the source or the target. Any
     * other code is treated as a return from TransferConfirm with a serialized transaction to
     * confirm.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            // 12345: source contact picker, 54321: target contact picker
            if (requestCode == 12345 || requestCode == 54321) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The picked number is read from CONTACT_COMP_RESULT_NUMBER in both picker
                    // cases.
                    String number = bundle.getString("CONTACT_COMP_RESULT_NUMBER");
                    if (requestCode == 12345) {
                        _txtSource.setMainContentText(number);
                        ContactEditTextUtil.showName(this, _txtSource);
                        _txtSource.focus();
                        // A new source deposit may change the transfer currency, so it is
                        // recalculated after the source text is set.
                        setTransferCurrency();
                    } else {
                        _txtTarget.setMainContentText(number);
                        _txtTarget.focus();
                        // The names are filled only when showName resolves the number to a contact
                        // and the repository still has that contact id.
                        ContactInfo contactInfo = ContactEditTextUtil.showName(this, _txtTarget);
                        if (contactInfo != null) {
                            Contact contact = ContactRepository.getCurrent().getContactByID(contactInfo.getContactId());
                            if (contact != null) {
                                _txtNameFrst.setText(contact.getName());
                                _txtNameLast.setText(contact.getLastName());
                            }
                        }
                    }
                }
            } else {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(data.getExtras().getString("KeyNameTransaction"));
                    // Rebuilding the transaction with this screen's handler routes the confirm
                    // callbacks to onConfirmCompleted and onConfirmException.
                    final Transaction transaction = new Transaction(jsonObject, _transactionEventHandler);
                    try {
                        transaction.confirm();
                    } catch (LoginRequiredException e1) {
                        new LoginDialog.Builder(this, new LoginDialog.OnSuccessfulLoginListener() {
                            @Override
                            public void onSuccessfulLogin() {
                                // After login the whole method runs again with the same arguments,
                                // so the JSON is parsed once more and a fresh transaction is
                                // confirmed.
                                onActivityResult(requestCode, resultCode, data);
                            }
                        }).build().show();
                    }
                } catch (JSONException e) {
                }
            }
        }
    }


    /**
     * The constraint action opens the constraints screen. Every other item is left to the
     * superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_constraint) {
            startActivity(new Intent(this, TransferDposRTGConstraints.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Null event args are ignored. A ChangeNotifyAvecFailure shows a toast built with the common
     * key. Other args are read as ChangeNotifyEventArgs and passed to populate only when their tag
     * is an IbanInfoDto.
     */
    public void update(Observable observable, Object eventArgs) {
        if (eventArgs != null) {
            _progressDialog.hide();
            if (eventArgs instanceof ChangeNotifyAvecFailure) {
                String t = ErrorMessageBuilder.build((ChangeNotifyEventArgs) eventArgs, "common");
                Toast.popup(this, t);
            } else {
                if (((ChangeNotifyEventArgs) eventArgs).getTag() instanceof IbanInfoDto) {
                    IbanInfoDto ibanInfoDto = (IbanInfoDto) ((ChangeNotifyEventArgs) eventArgs).getTag();
                    populate(ibanInfoDto);
                }
            }
        }
    }

    public void onResume() {
        logger.debug("Activity is resuming.");
        super.onResume();
    }

    /**
     * Removing the observer here stops IbanInfoRepository from calling update() on this destroyed
     * activity.
     */
    public void onDestroy() {
        logger.debug("Activity is destroying.");
        super.onDestroy();
        logger.debug("Deleting observer from IbanInfo.");
        IbanInfoRepository.getCurrent().deleteObserver(this);
    }

    /**
     * Builds the IBAN info dialog for three cases: no owner info, several owners, or exactly one
     * owner. The IBAN type line adds loan or deposit text; for any other type only the label is
     * appended. A null or empty owner list shows the bank name and type when a bank name exists,
     * and an error box otherwise.
     */
    private void populate(IbanInfoDto ibanInfoDto) {
        StringBuilder depositOwners = new StringBuilder();
        String depositOwnersList;
        StringBuilder dialogMsg = new StringBuilder();
        if (ibanInfoDto.getUsersInfo() == null || ibanInfoDto.getUsersInfo().length == 0)
        {
            if (ibanInfoDto.getBankName() != null && ibanInfoDto.getBankName().length() != 0){
                StringBuilder msg = new StringBuilder();
                msg.append(getResources().getString(R.string.message_on_transfer_iban_bank_name)).append(" : \n")
                        .append(ibanInfoDto.getBankName()).append("\n");
                msg.append(getResources().getString(R.string.message_on_transfer_iban_iban_type)).append(" : \n");
                if (IbanType.getIbanType(ibanInfoDto.getIbanType()) == IbanType.IBAN_TYPE_LOAN) {
                    msg.append(getResources().getString(R.string.message_on_transfer_iban_iban_type_loan));
                } else if (IbanType.getIbanType(ibanInfoDto.getIbanType()) == IbanType.IBAN_TYPE_DEPOSIT) {
                    msg.append(getResources().getString(R.string.message_on_transfer_iban_iban_type_deposit));
                }
                MessageBox.show(this, msg.toString(), getString(R.string.dlg_transfer_iban_info));
            } else {
                MessageBox.show(this, getResources().getString(R.string.message_on_transfer_iban_no_info_error),
                        MessageBox.DialogType.Default, MessageBox.DialogKind.Error);
            }
        } else {
            // Several owners are joined for display only; the name fields are not changed in this
            // case.
            if (ibanInfoDto.getUsersInfo().length > 1) {
                for (int i = 0; i < ibanInfoDto.getUsersInfo().length; i++) {
                    depositOwners.append(ibanInfoDto.getUsersInfo()[i].getFirstName()).append(" ").append(ibanInfoDto.getUsersInfo()[i].getLastName());
                    depositOwners.append(" , ");
                }
                // Each owner is followed by " , ", and the text is cut at the last comma. For
                // example, owners A B and C D build "A B , C D , ", which becomes "A B , C D ".
                depositOwnersList = depositOwners.toString().substring(0, depositOwners.lastIndexOf(","));
                dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban)).append(" : \n").append(depositOwnersList)
                        .append("\n");
                dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban_bank_name)).append(" : \n")
                        .append(ibanInfoDto.getBankName()).append("\n");
                dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban_iban_type)).append(" : \n");
                if (IbanType.getIbanType(ibanInfoDto.getIbanType()) == IbanType.IBAN_TYPE_LOAN) {
                    dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban_iban_type_loan));
                } else if (IbanType.getIbanType(ibanInfoDto.getIbanType()) == IbanType.IBAN_TYPE_DEPOSIT) {
                    dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban_iban_type_deposit));
                }
                MessageBox.show(this, dialogMsg.toString(), getResources().getString(R.string.dlg_transfer_iban_info));
            } else {
                // With exactly one owner, that owner's names are also copied into the first and
                // last name fields below.
                depositOwners.append(ibanInfoDto.getUsersInfo()[0].getFirstName())
                        .append(" ").append(ibanInfoDto.getUsersInfo()[0].getLastName());
                depositOwnersList = depositOwners.toString();
                dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban)).append(" : \n")
                        .append(depositOwnersList).append("\n");
                dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban_bank_name)).append(" : \n")
                        .append(ibanInfoDto.getBankName()).append("\n");
                dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban_iban_type)).append(" : \n");
                if (IbanType.getIbanType(ibanInfoDto.getIbanType()) == IbanType.IBAN_TYPE_LOAN) {
                    dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban_iban_type_loan));
                } else if (IbanType.getIbanType(ibanInfoDto.getIbanType()) == IbanType.IBAN_TYPE_DEPOSIT) {
                    dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban_iban_type_deposit));
                }
                _txtNameFrst.setText(ibanInfoDto.getUsersInfo()[0].getFirstName());
                _txtNameLast.setText(ibanInfoDto.getUsersInfo()[0].getLastName());
                MessageBox.show(this, dialogMsg.toString(), getResources().getString(R.string.dlg_transfer_iban_info));
            }
        }
    }

    /**
     * Does nothing unless validate() passes. The source is looked up by its plain value and the
     * target by its prefixed text. A source that is missing or AddedByUserNotOwned is rejected
     * before the canBeSource check. An unknown target becomes a new deposit with Client ownership.
     */
    protected void transfer() {
        if (validate()) {
            String ss = _txtSource.getValue();
            String ts = _txtTarget.getTextWithPrefix();
            Deposit source = DepositRepository.getCurrent().get(ss);
            if (source == null || source.getOwnership().equals(Ownership.AddedByUserNotOwned)) {
                MessageBox.show(this, getResources().getString(R.string.message_on_transfer_failure_source_dpos_not_owned), MessageBox.DialogType.Default, MessageBox.DialogKind.Error);
            } else if (!source.canBeSource()) {
                MessageBox.show(this, getResources().getString(R.string.message_on_transfer_failure_can_not_be_source), MessageBox.DialogType.Default, MessageBox.DialogKind.Error);
            } else {
                Deposit target = DepositRepository.getCurrent().get(ts);
                if (target == null) {
                    target = Deposit.New(ts, Ownership.Client);
                }
                // The handler passed here gets the onCommand callbacks, and a completed command
                // leads on to TransferConfirm.
                final Transaction tr = new Transaction(TransactionType.TransferRTG, this._transactionEventHandler);
                tr.setAmount(_txtAmount.getAmount());
                tr.setPayId(_txtPayId.getValue());
                tr.setSource(source);
                tr.setTarget(target);
                final JSONObject args = new JSONObject();
                try {
                    args.put("NameFrst", _txtNameFrst.getValue());
                    args.put("NameLast", _txtNameLast.getValue());
                    args.put("Telphone", _txtTelphone.getValue());
                    args.put("IBAN", ts);
                    // Title and code are sent only when an item is selected and neither the
                    // spinner value nor the selected item equals "". Otherwise both keys are sent
                    // as empty strings.
                    if (rtgsReasonsSpinner.getSelectedItem() != null && !"".equals(rtgsReasonsSpinner.getValue()) && !"".equals(rtgsReasonsSpinner.getSelectedItem())) {
                        args.put("reasonDescription", ((TitleValue) rtgsReasonsSpinner.getSelectedItem()).getTitle());
                        args.put("reasonCode", rtgsReasonsSpinner.getValue());
                    } else {
                        args.put("reasonDescription", "");
                        args.put("reasonCode", "");
                    }
                } catch (JSONException e1) {
                }
                try {
                    tr.execute(args);
                } catch (final LoginRequiredException e1) {
                    // On login required, the same transaction and arguments are executed again
                    // once login succeeds.
                    new LoginDialog.Builder(this, new LoginDialog.OnSuccessfulLoginListener() {
                        @Override
                        public void onSuccessfulLogin() {
                            try {
                                tr.execute(args);
                            } catch (LoginRequiredException e2) {
                            }
                        }
                    }).build().show();
                }
            }
        }
    }

    /**
     * Rebuilds the arguments from the current form with the same keys as transfer(). It then
     * executes the given transaction again, carrying the sync flags set in onConfirmException.
     * Completion goes back through onCommandCompleted, so TransferConfirm opens again for a fresh
     * confirmation.
     */
    private void syncOTP(final Transaction transaction) {
        String ts = _txtTarget.getTextWithPrefix();
        final JSONObject args = new JSONObject();
        try {
            args.put("NameFrst", _txtNameFrst.getValue());
            args.put("NameLast", _txtNameLast.getValue());
            args.put("Telphone", _txtTelphone.getValue());
            args.put("IBAN", ts);
            if (rtgsReasonsSpinner.getSelectedItem() != null && !"".equals(rtgsReasonsSpinner.getValue()) && !"".equals(rtgsReasonsSpinner.getSelectedItem())) {
                args.put("reasonDescription", ((TitleValue) rtgsReasonsSpinner.getSelectedItem()).getTitle());
                args.put("reasonCode", rtgsReasonsSpinner.getValue());
            } else {
                args.put("reasonDescription", "");
                args.put("reasonCode", "");
            }
        } catch (JSONException e1) {
        }
        try {
            transaction.execute(args);
        } catch (LoginRequiredException e1) {
            // As in transfer(), a required login is followed by one more execution with the same
            // arguments.
            new LoginDialog.Builder(this, new LoginDialog.OnSuccessfulLoginListener() {
                @Override
                public void onSuccessfulLogin() {
                    try {
                        transaction.execute(args);
                    } catch (LoginRequiredException e2) {
                    }
                }
            }).build().show();
        }
    }
}
