/*
 * Runs the transfer screen that sends money from one of the user's own deposits to a target IBAN,
 * with an optional reason picked from a server-loaded list. Pressing transfer builds a Transaction
 * and executes it. On success the serialized transaction goes to the confirmation screen, and its
 * result returns to onActivityResult, which rebuilds and confirms it. A confirmed transaction is
 * stored and its receipt is opened. Separately, the activity observes IbanInfoRepository, shows
 * owner and bank details for a looked-up IBAN, and fills the name field when there is exactly one
 * owner. The shared _transactionEventHandler must be assigned before init() and before any
 * Transaction is built, because every Transaction created here is given it.
 */
package com.ixnolin.mobilebank.ac.viewers;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.util.Log;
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
import net.gartavex.objectmodel.AchReasonRepository;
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
 * Uses inherited form fields (_txtSource, _txtTarget, _txtAmount, _txtPayId) and the inherited
 * _progressDialog, _transactionEventHandler and _helpContentId. Implements java.util.Observer so
 * that update() receives IbanInfoRepository notifications.
 */
public final class TransferDposACH extends TransferDeposActivity implements Observer {

    private static final Logger logger = LoggerFactory.getLogger(TransferDposACH.class);
    /**
     * Recipient name sent as the "Name" argument. It is filled from a picked IBAN contact (first
     * and last name) or from IBAN info that lists exactly one owner, and is otherwise left as
     * typed.
     */
    private FloatingLabelEditText _txtName;
    /**
     * Shown while the reason list is loading and hidden once a non-null result wrapper arrives.
     */
    private ProgressBar achReasonsProgressBar;
    /**
     * Holds reasons as flat description/code pairs built in initReasonList. It is hidden when the
     * list is empty or failed to load.
     */
    private FloatingLabelSpinner achReasonsSpinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.debug("Activity is creating.");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_transfer_dpos_ach);

        // Raw resource that supplies this screen's help content, stored in the inherited field.
        _helpContentId = R.raw.pag_transfer_dpos_ach_a;
        setupActionBar();

        logger.debug("Adding observer to IbanInfo.");
        // This registration is paired with deleteObserver in onDestroy. A java.util.Observable
        // keeps its observers until they are removed, so skipping that step would leave the
        // repository holding a finished activity.
        IbanInfoRepository.getCurrent().addObserver(this);
        // The handler covers two phases. The command callbacks follow tr.execute(args), and the
        // confirm callbacks follow transaction.confirm(). The Started callbacks show the progress
        // dialog directly, while the Completed and Exception callbacks post their UI work with
        // runOnUiThread.
        _transactionEventHandler = new TransactionEventHandler() {

            @Override
            public void onCommandStarted() {
                _progressDialog.show();
            }

            @Override
            public void onCommandCompleted(final Transaction e) {
                // The view and dialog work is posted to the UI thread, whatever thread delivers
                // this callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(TransferDposACH.this, TransferConfirm.class);
                        // The whole transaction is passed as a JSON string under
                        // "KeyNameTransaction". onActivityResult reads it back under the same key
                        // to rebuild and confirm it.
                        intent.putExtra("KeyNameTransaction", e.serialize().toString());
                        // Request code 0 matches neither contact-picker code (12345 or 54321), so
                        // a result from this screen falls into the confirming branch of
                        // onActivityResult.
                        TransferDeposActivity.getDataExchanger().startActivityForResult(TransferDposACH.this, 0, intent, "ACH");
                        _progressDialog.hide();
                    }
                });
            }

            @Override
            public void onCommandException(final Transaction e, final Exception exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        _progressDialog.hide();
                        String t = ErrorMessageBuilder.build(exception, R.string.message_on_transfer_failure, "transferach");
                        MessageBox.show(TransferDposACH.this, t, MessageBox.DialogType.Default, MessageBox.DialogKind.Error);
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
                    @Override
                    public void run() {
                        // The confirmed transaction is stored before the receipt opens, because
                        // the receipt gets only its id under "KeyNameCornId". finish() then closes
                        // this form, so Back does not return to the filled-in transfer.
                        TransactionRepository.getCurrent().add(e);
                        _progressDialog.hide();
                        Intent intent = new Intent(TransferDposACH.this, TransactionReceipt.class);
                        intent.putExtra("KeyNameCornId", e.getId());
                        startActivity(intent, null);
                        finish();
                    }
                });
            }

            @Override
            public void onConfirmException(final Transaction e, final Exception exception) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The progress dialog is hidden for every confirm failure, including the
                        // general-expire case, which otherwise shows nothing.
                        _progressDialog.hide();
                    }
                });

                // When the exception message equals the general-expire value, no dialog is shown
                // here; only the progress dialog is hidden above.
                if (!ErrorHandler.getGeneralExpireRequest().equals(exception.getMessage())) {
                    if ("otpException".equals(exception.getMessage())) {
                        // The OTP sync flags are only changed for ExchangeTaskFailedException.
                        // Other exception types that carry the "otpException" message skip
                        // straight to the warning dialog.
                        if (exception instanceof ExchangeTaskFailedException) {
                            if (((ExchangeTaskFailedException) exception).getErrorParam() != null) {
                                // Only the first error parameter is examined.
                                ErrorParametersDto paramDto = ((ExchangeTaskFailedException) exception).getErrorParam()[0];
                                if (paramDto != null) {
                                    if ("otpSessionExpireException".equals(paramDto.getValueParam())) {
                                        // The challenge value takes precedence over the plain OTP.
                                        // With a non-empty challenge value, only the
                                        // challenge-sync flag is set. With an empty challenge and
                                        // a non-empty OTP, only the OTP-sync flag is set. With
                                        // both empty, nothing changes.
                                        if (e.getConfirmationArgs().getOtpChallengeValue().length() > 0) {
                                            e.setSyncOtpChallengeRequired(true);
                                        } else if (e.getConfirmationArgs().getOtp().length() > 0) {
                                            e.setSyncOtpRequired(true);
                                        }
                                    }
                                }
                            } else {
                                // Without error parameters, the same precedence is applied but the
                                // flag is cleared to false instead of set.
                                if (e.getConfirmationArgs().getOtpChallengeValue().length() > 0) {
                                    e.setSyncOtpChallengeRequired(false);
                                } else if (e.getConfirmationArgs().getOtp().length() > 0) {
                                    e.setSyncOtpRequired(false);
                                }
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String msg = ErrorMessageBuilder.build(exception, getResources().getString(R.string.message_on_transfer_failure), "transferach");
                                // The warning offers OK and Cancel. Only OK resends, through
                                // syncOTP(e), with the transaction whose sync flags were just
                                // adjusted; Cancel leaves the transaction unsent.
                                MessageBox messageBox = MessageBox.show(TransferDposACH.this, msg, MessageBox.DialogType.OkeyCancel, MessageBox.DialogKind.Warning);
                                messageBox.setPositiveClickHandler(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        syncOTP(e);
                                    }
                                });
                            }
                        });
                    } else {
                        // This path covers confirm failures whose message is neither the
                        // general-expire value nor "otpException".
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                _progressDialog.hide();
                                String t = ErrorMessageBuilder.build(exception, R.string.message_on_transfer_failure, "transferach");
                                MessageBox.show(TransferDposACH.this, t, MessageBox.DialogType.Default, MessageBox.DialogKind.Error);
                            }
                        });
                    }
                }
            }
        };
        init();
    }


    @Override
    protected void init() {
        super.init();
        _txtName = (FloatingLabelEditText) findViewById(R.id.txtName);

        achReasonsProgressBar = (ProgressBar) findViewById(R.id.reason_list_progress_bar);
        achReasonsSpinner = (FloatingLabelSpinner) findViewById(R.id.reason_list_spinner);

        initPayId(true);

        initReasonList();
    }

    /**
     * Runs only when the app config enables the reason list. It starts the fetch, then observes
     * the repository's LiveData with this activity as lifecycle owner, so updates stop once the
     * activity is destroyed. If login is required, a login dialog is shown and the whole method
     * runs again after a successful login.
     */
    private void initReasonList() {
        if (UiAppConfig.getCurrent().isAchReasonListAvailable()) {
            try {
                AchReasonRepository.getInstance().fetchAchReasons();
                achReasonsProgressBar.setVisibility(View.VISIBLE);
                AchReasonRepository.getInstance().getAchReasons().observe(this, new android.arch.lifecycle.Observer<DataWrapper<List<ReasonModel>>>() {
                    @Override
                    public void onChanged(@Nullable DataWrapper<List<ReasonModel>> reasonsData) {
                        // A null wrapper is ignored and leaves the progress bar visible. When the
                        // data is null and no error is set, the spinner's visibility is left
                        // unchanged.
                        if (reasonsData != null) {
                            achReasonsProgressBar.setVisibility(View.GONE);
                            if (reasonsData.getData() != null && reasonsData.getData().size() > 0) {
                                achReasonsSpinner.setVisibility(View.VISIBLE);
                                // spinner items are pairs of description and code, led by an empty pair
                                String items[] = new String[reasonsData.getData().size() * 2 + 2];
                                items[1] = "";
                                items[0] = "";
                                // With three reasons the array has 3 * 2 + 2 = 8 slots. Slots 0
                                // and 1 hold the empty pair, and the reasons fill 2-3, 4-5 and 6-7
                                // as description then code.
                                int index = 2;
                                for (ReasonModel item : reasonsData.getData()) {
                                    items[index] = item.getDescription();
                                    items[index + 1] = item.getCode();
                                    index += 2;
                                }
                                achReasonsSpinner.setItems(items);
                            } else if (reasonsData.getData() != null && reasonsData.getData().size() == 0) {
                                achReasonsSpinner.setVisibility(View.GONE);
                            } else if (reasonsData.getError() != null) {
                                achReasonsSpinner.setVisibility(View.GONE);
                                // A load error hides the spinner and reports through a Snackbar on
                                // the root view, so the form stays usable without a reason.
                                String t = ErrorMessageBuilder.build(reasonsData.getError(), null, "common");
                                Snackbar
                                        .make(getRootView(), t
                                                , Snackbar.LENGTH_LONG)
                                        .show();
                            }
                        }
                    }
                });
            } catch (LoginRequiredException loginException) {
                // After a successful login the fetch and the observer setup are repeated from the
                // start.
                new LoginDialog.Builder(TransferDposACH.this, new LoginDialog.OnSuccessfulLoginListener() {
                    @Override
                    public void onSuccessfulLogin() {
                        initReasonList();
                    }
                }).build().show();
            }
        }
    }

    @Override
    protected void initTargetContactComponent() {
        // The target picker is limited to IBAN contacts of owner type CONTACT.
        Set<ContactTypeOwner> contactOwners = new HashSet<>();
        contactOwners.add(new ContactTypeOwner(ContactType.IBAN, ContactOwner.CONTACT));
        // Request code 54321 must match the target branch of onActivityResult, which writes the
        // picked number into _txtTarget.
        _txtTarget.setPositiveButtonClickHandler(new SelectContactClickListener(TransferDposACH.this, _txtTarget, 54321, contactOwners));

        _txtTarget.showHint(true);
        // The prefix and the validation pattern come from string resources. getTextWithPrefix()
        // later returns the entered IBAN with this prefix attached.
        _txtTarget.setPrefixText(getResources().getString(R.string.IBAN_prefix));
        _txtTarget.setTextPattern(getResources().getString(R.string.appConfig_validation_iban_number_format));
        _txtTarget.setNegativeButtonClickHandler(new ClearClickListener(_txtTarget));

        _txtTarget.setOnFocusChangeListener(new ShowNameFocusChangedListener(this, _txtTarget));
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        // Cancelled results and results without data are ignored. Among OK results, 12345 fills
        // the source field, 54321 fills the target field, and any other code is treated as a
        // return from the confirmation screen.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 12345 || requestCode == 54321) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String number = bundle.getString("CONTACT_COMP_RESULT_NUMBER");
                    if (requestCode == 12345) {
                        _txtSource.setMainContentText(number);
                        ContactEditTextUtil.showName(TransferDposACH.this, _txtSource);
                        _txtSource.focus();
                        // The transfer currency is recalculated after the source deposit changes.
                        setTransferCurrency();
                    } else {
                        _txtTarget.setMainContentText(number);
                        _txtTarget.focus();
                        // for this activity, only if user try to select a contact
                        ContactInfo contactInfo = ContactEditTextUtil.showName(TransferDposACH.this, _txtTarget);
                        if (contactInfo != null) {
                            Contact contact = ContactRepository.getCurrent().getContactByID(contactInfo.getContactId());
                            if (contact != null) {
                                _txtName.setText(contact.getName() + " " + contact.getLastName());
                            }
                        }
                    }
                }
            } else {
                try {
                    // The transaction is rebuilt from the JSON that the confirmation screen
                    // returned and is bound to the same handler, so confirm() reports through the
                    // onConfirm callbacks.
                    JSONObject jsonObject = new JSONObject(data.getExtras().getString("KeyNameTransaction"));
                    final Transaction transaction = new Transaction(jsonObject, _transactionEventHandler);
                    // If the extra cannot be parsed as JSON, nothing is confirmed and no message
                    // is shown.
                    try {
                        transaction.confirm();
                    } catch (LoginRequiredException loginException) {
                        new LoginDialog.Builder(TransferDposACH.this, new LoginDialog.OnSuccessfulLoginListener() {
                            @Override
                            public void onSuccessfulLogin() {
                                // After login, the whole method is re-run with the captured
                                // request code, result code and intent, so the transaction is
                                // parsed again before confirm() is retried.
                                onActivityResult(requestCode, resultCode, data);
                            }
                        }).build().show();
                    }
                } catch (JSONException e) {
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The constraints item opens TransferDposACHConstraints. Every other item is handed to the
        // base class, and its answer is returned.
        boolean out = false;

        if (item.getItemId() == R.id.action_constraint) {
            startActivity(new Intent(TransferDposACH.this, TransferDposACHConstraints.class));
            out = true;
        } else
            out = super.onOptionsItemSelected(item);

        return out;
    }

    @Override
    public void update(final Observable observable, Object eventArgs) {
        if (eventArgs != null) {
            _progressDialog.hide();
            if (eventArgs instanceof ChangeNotifyAvecFailure) {
                String t = ErrorMessageBuilder.build((ChangeNotifyEventArgs) eventArgs, "common");
                Toast.popup(TransferDposACH.this, t);
            } else if (((ChangeNotifyEventArgs) eventArgs).getTag() instanceof IbanInfoDto) {
                IbanInfoDto ibanInfoDto = (IbanInfoDto) ((ChangeNotifyEventArgs) eventArgs).getTag();

                populate(ibanInfoDto);
            }
        }
    }

    @Override
    public void onDestroy() {
        logger.debug("Activity is destroying.");
        super.onDestroy();
        logger.debug("Deleting observer from IbanInfo.");
        IbanInfoRepository.getCurrent().deleteObserver(this);
    }

    @Override
    protected void transfer() {
        if (validate()) {

            String ss = _txtSource.getValue();
            // The prefixed IBAN serves both as the deposit lookup key and as the "IBAN" argument.
            String ts = _txtTarget.getTextWithPrefix();

            Deposit source = DepositRepository.getCurrent().get(ss);
            if (source == null || (source.getOwnership().equals(Ownership.AddedByUserNotOwned))) {
                MessageBox.show(this, getResources().getString(R.string.message_on_transfer_failure_source_dpos_not_owned), MessageBox.DialogType.Default, MessageBox.DialogKind.Error);
            } else if (!source.canBeSource()) {
                MessageBox.show(this, getResources().getString(R.string.message_on_transfer_failure_can_not_be_source), MessageBox.DialogType.Default, MessageBox.DialogKind.Error);
            } else {

                Deposit target = DepositRepository.getCurrent().get(ts);
                if (target == null) {
                    // A target that is not in DepositRepository is created on the spot with
                    // Ownership.Client, so any valid IBAN can be used as the target.
                    target = Deposit.New(ts, Ownership.Client);
                }
                // execute() reports through the onCommand callbacks, and a successful execute
                // opens the confirmation screen.
                final Transaction tr = new Transaction(TransactionType.TransferACH, _transactionEventHandler);
                tr.setAmount(_txtAmount.getAmount());
                tr.setPayId(_txtPayId.getValue());
                tr.setSource(source);
                tr.setTarget(target);

                final JSONObject args = new JSONObject();

                try {
                    args.put("Name", _txtName.getValue());
                    args.put("IBAN", ts);

                    // No reason is chosen when nothing is selected or when the leading empty pair
                    // is selected. In that case both reason fields are sent as empty strings.
                    if (achReasonsSpinner.getSelectedItem() == null || "".equals(achReasonsSpinner.getValue()) || "".equals(achReasonsSpinner.getSelectedItem())) {
                        args.put("reasonDescription", "");
                        args.put("reasonCode", "");
                    } else {
                        // The selected item is read as a TitleValue, and its title is the reason
                        // description.
                        args.put("reasonDescription", ((TitleValue) achReasonsSpinner.getSelectedItem()).getTitle());
                        args.put("reasonCode", achReasonsSpinner.getValue());
                    }

                } catch (JSONException e) {
                }
                try {
                    tr.execute(args);
                } catch (LoginRequiredException loginException) {
                    // The transaction and args are captured as finals, so after login the same
                    // request is executed again without re-reading the form.
                    new LoginDialog.Builder(TransferDposACH.this, new LoginDialog.OnSuccessfulLoginListener() {
                        @Override
                        public void onSuccessfulLogin() {
                            try {
                                tr.execute(args);
                            } catch (LoginRequiredException loginException) {
                            }
                        }
                    }).build().show();
                }
            }
        }
    }

    /**
     * Resends an existing transaction after an OTP-session warning. The arguments are rebuilt from
     * the current form fields, so edits made since the first send are carried. Because execute()
     * is used, the result returns through the onCommand callbacks and reopens the confirmation
     * screen.
     */
    private void syncOTP(final Transaction tr) {

        final JSONObject args = new JSONObject();

        String ts = _txtTarget.getTextWithPrefix();

        try {
            args.put("Name", _txtName.getValue());
            args.put("IBAN", ts);

            // This uses the same rule as in transfer(): a missing or empty selection sends empty
            // reason fields.
            if (achReasonsSpinner.getSelectedItem() == null || "".equals(achReasonsSpinner.getValue()) || "".equals(achReasonsSpinner.getSelectedItem())) {
                args.put("reasonDescription", "");
                args.put("reasonCode", "");
            } else {
                args.put("reasonDescription", ((TitleValue) achReasonsSpinner.getSelectedItem()).getTitle());
                args.put("reasonCode", achReasonsSpinner.getValue());
            }
        } catch (JSONException e1) {
        }

        try {
            tr.execute(args);
        } catch (LoginRequiredException loginException) {
            // As in transfer(), the resend is retried once after a login, and a second login
            // requirement is dropped.
            new LoginDialog.Builder(TransferDposACH.this, new LoginDialog.OnSuccessfulLoginListener() {
                @Override
                public void onSuccessfulLogin() {
                    try {
                        tr.execute(args);
                    } catch (LoginRequiredException retryException) {
                    }
                }
            }).build().show();
        }

    }


    /**
     * Builds one information dialog from the looked-up IBAN data, in three cases: no owners,
     * several owners, or one owner. Only the single-owner case writes the owner's name into
     * _txtName. In every case, an IBAN type other than loan or deposit leaves the type label with
     * nothing after it.
     */
    private void populate(final IbanInfoDto ibanInfoDto) {
        Log.d("TAG", "populate is called!");
        StringBuilder depositOwners = new StringBuilder();
        StringBuilder dialogMsg = new StringBuilder();
        // With no owners, the dialog shows the bank name and type only if a bank name is present.
        // Otherwise an error box reports that no info is available.
        if (ibanInfoDto.getUsersInfo() == null || ibanInfoDto.getUsersInfo().length == 0) {
            if (ibanInfoDto.getBankName() != null && ibanInfoDto.getBankName().length() != 0) {

                dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban_bank_name));
                dialogMsg.append(" : \n");
                dialogMsg.append(ibanInfoDto.getBankName());
                dialogMsg.append("\n");
                dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban_iban_type));
                dialogMsg.append(" : \n");
                if (IbanType.getIbanType(ibanInfoDto.getIbanType()) == IbanType.IBAN_TYPE_LOAN) {
                    dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban_iban_type_loan));
                } else if (IbanType.getIbanType(ibanInfoDto.getIbanType()) == IbanType.IBAN_TYPE_DEPOSIT) {
                    dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban_iban_type_deposit));
                }
                MessageBox.show(TransferDposACH.this, dialogMsg.toString(), getString(R.string.dlg_transfer_iban_info));
            } else {
                MessageBox.show(TransferDposACH.this,
                        getResources().getString(R.string.message_on_transfer_iban_no_info_error),
                        MessageBox.DialogType.Default,
                        MessageBox.DialogKind.Error);
            }
        } else {
            // With owners F1 L1 and F2 L2, the loop builds "F1 L1 , F2 L2 , ". Cutting at the last
            // comma leaves "F1 L1 , F2 L2 " (the trailing space stays).
            if (ibanInfoDto.getUsersInfo().length > 1) {
                for (int i = 0; i < ibanInfoDto.getUsersInfo().length; i++) {
                    depositOwners.append(ibanInfoDto.getUsersInfo()[i].getFirstName());
                    depositOwners.append(" ");
                    depositOwners.append(ibanInfoDto.getUsersInfo()[i].getLastName());
                    depositOwners.append(" , ");
                }
                String depositOwnersList = depositOwners.toString().substring(0, depositOwners.lastIndexOf(","));

                dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban));
                dialogMsg.append(" : ");
                dialogMsg.append("\n");
                dialogMsg.append(depositOwnersList);
                dialogMsg.append("\n");
                dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban_bank_name));
                dialogMsg.append(" : ");
                dialogMsg.append("\n");
                dialogMsg.append(ibanInfoDto.getBankName());
                dialogMsg.append("\n");
                dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban_iban_type));
                dialogMsg.append(" : ");
                dialogMsg.append("\n");
                if (IbanType.getIbanType(ibanInfoDto.getIbanType()) == IbanType.IBAN_TYPE_LOAN) {
                    dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban_iban_type_loan));
                } else if (IbanType.getIbanType(ibanInfoDto.getIbanType()) == IbanType.IBAN_TYPE_DEPOSIT) {
                    dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban_iban_type_deposit));
                }
                MessageBox.show(TransferDposACH.this, dialogMsg.toString(), getResources().getString(R.string.dlg_transfer_iban_info));
            } else {
                // Exactly one owner is handled here, so index 0 is the only entry.
                depositOwners.append(ibanInfoDto.getUsersInfo()[0].getFirstName());
                depositOwners.append(" ");
                depositOwners.append(ibanInfoDto.getUsersInfo()[0].getLastName());
                String depositOwnersList = depositOwners.toString();

                dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban));
                dialogMsg.append(" : ");
                dialogMsg.append("\n");
                dialogMsg.append(depositOwnersList);
                dialogMsg.append("\n");
                dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban_bank_name));
                dialogMsg.append(" : ");
                dialogMsg.append("\n");
                dialogMsg.append(ibanInfoDto.getBankName());
                dialogMsg.append("\n");
                dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban_iban_type));
                dialogMsg.append(" : ");
                dialogMsg.append("\n");
                if (IbanType.getIbanType(ibanInfoDto.getIbanType()) == IbanType.IBAN_TYPE_LOAN) {
                    dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban_iban_type_loan));
                } else if (IbanType.getIbanType(ibanInfoDto.getIbanType()) == IbanType.IBAN_TYPE_DEPOSIT) {
                    dialogMsg.append(getResources().getString(R.string.message_on_transfer_iban_iban_type_deposit));
                }
                // Only the single-owner case fills the recipient name field. With several owners,
                // _txtName is left unchanged.
                _txtName.setText(depositOwnersList);
                MessageBox.show(TransferDposACH.this, dialogMsg.toString(), getResources().getString(R.string.dlg_transfer_iban_info));
            }
        }
    }
}
