/*
 * Shows a bill payment received as JSON in the intent extra "KeyNameData", lets the user accept or
 * reject it, and returns the result through BillPaymentView's shared data exchanger. onCreate
 * parses the payment, fills the summary rows, and then sets up either the card layout or the
 * deposit layout, depending on the payment method. On the deposit layout, security-key fields are
 * shown or hidden together with their validators. Accept either copies the entered keys into the
 * payment's confirmation args, or opens a CardSecurityChecker dialog and returns the serialized
 * payment once the dialog's click handler runs. The listeners read fields that onCreate fills in,
 * so they rely on onCreate having finished.
 */
package com.ixnolin.mobilebank.ac.viewers;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.scenus.android.widget.FloatingLabelEditText;
import com.scenus.android.widget.FloatingLabelSpinner;
import com.scenus.ui.gadget.LableValue;
import com.scenus.ui.validation.EmptyValueValidator;
import com.ixnolin.ebank.mobilebanking.api.utilites.ParameterUtil;
import com.ixnolin.mobilebank.Decorator;
import com.ixnolin.mobilebank.R;
import com.ixnolin.mobilebank.ViewHelper;
import com.ixnolin.mobilebank.ac.FormActivity;
import com.ixnolin.mobilebank.ac.dialogs.CardSecurityChecker;
import com.ixnolin.mobilebank.helpers.Translator;

import net.gartavex.objectmodel.BillPayment;
import net.gartavex.objectmodel.Card;
import net.gartavex.objectmodel.HarimDetailModel;
import net.gartavex.objectmodel.HarimParameterType;
import net.gartavex.objectmodel.ProcessType;
import net.gartavex.objectmodel.billing.BillTitleAndType;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class BillConfirmView extends FormActivity {
    private static final Logger logger = LoggerFactory.getLogger(BillConfirmView.class);
    /**
     * Each edit text below is paired with an EmptyValueValidator. Wherever this class shows or
     * hides a field, it also enables or disables that field's validator.
     */
    EmptyValueValidator ticketValidator;
    FloatingLabelEditText ticketEditText;
    EmptyValueValidator secondPasswordValidator;
    FloatingLabelEditText secondPasswordEditText;
    EmptyValueValidator otpCounterValidator;
    FloatingLabelEditText otpCounterEditText;
    EmptyValueValidator otpChallengeValidator;
    FloatingLabelEditText otpChallengeEditText;
    LableValue otpChallengeFirstParam;
    LableValue otpChallengeSecondParam;
    FloatingLabelSpinner otpListSpinner;
    EmptyValueValidator otpSyncValidator;
    FloatingLabelEditText otpSyncEditText;
    /**
     * Built from the intent in onCreate, filled with entered keys by the accept listener, then
     * serialized back to the caller.
     */
    private BillPayment _billPayment;
    private View.OnClickListener _btnAcceptClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // payment method 1: deposit, confirmed with the entered security keys
            if (_billPayment.getPaymentMethod() == 1) {
                // Only payment method 1 is gated by validate(); the card branch below relies on
                // the CardSecurityChecker dialog instead.
                if (validate()) {
                    // All four values are read regardless of which fields are visible, so a hidden
                    // field contributes whatever text it holds.
                    _billPayment.getConfirmationArgs().setPin(secondPasswordEditText.getValue());
                    _billPayment.getConfirmationArgs().setOtp(otpCounterEditText.getValue());
                    _billPayment.getConfirmationArgs().setTicket(ticketEditText.getValue());
                    _billPayment.getConfirmationArgs().setOtpChallengeValue(otpChallengeEditText.getValue());
                    // The second OTP is stored only when either sync mode is on, matching the
                    // cases where setConfirmOnDeposit can show otpSyncEditText.
                    if (_billPayment.isSyncOtpRequired() || _billPayment.isSyncOtpChallengeRequired()) {
                        _billPayment.setSecondOTP(otpSyncEditText.getValue());
                    }

                    // The result travels through the static data exchanger rather than this
                    // activity's own setResult. It uses the same "KeyNameData" key that onCreate
                    // reads from.
                    final Intent intent = new Intent();
                    intent.putExtra("KeyNameData", _billPayment.serialize().toString());
                    BillPaymentView.getDataExchanger().setResult(RESULT_OK, intent);

                    finish();
                }
            } else {
                // The bill title is wrapped as a text detail and passed to the dialog, together
                // with the card, the PAYMENT process type and the amount value.
                HarimDetailModel dm = new HarimDetailModel(
                        HarimParameterType.TEXT,
                        _billPayment.getBillTitle()
                );

                final Card source = _billPayment.getCard();
                CardSecurityChecker checker = CardSecurityChecker.show(BillConfirmView.this, source, ProcessType.PAYMENT, _billPayment.getAmount().getValue(), dm);
                // The payment is returned only when the dialog's click handler runs. Nothing from
                // the dialog is copied into _billPayment here, so it is serialized as parsed.
                checker.setOnClickHandler(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        final Intent intent = new Intent();
                        intent.putExtra("KeyNameData", _billPayment.serialize().toString());
                        BillPaymentView.getDataExchanger().setResult(RESULT_OK, intent);

                        finish();
                    }
                });
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.debug("Activity is creating.");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_bill_confirm);
        setupActionBar();

        // getExtras() and the "KeyNameData" entry are assumed present. On a JSONException the
        // activity finishes and returns at once, so none of the view setup below runs with a null
        // _billPayment.
        try {
            String s = getIntent().getExtras().get("KeyNameData").toString();
            _billPayment = new BillPayment(new JSONObject(s), null);
        } catch (JSONException e) {
            finish();

            return;
        }
        // Mirrors the order of the accept and reject buttons for right-to-left display.
        ViewHelper.RightToLeft.apply((LinearLayout) findViewById(R.id.buttonLayout));

        final LableValue aaBillInfo = (LableValue) findViewById(R.id.aaBillInfo);
        final LableValue aaAmount = (LableValue) findViewById(R.id.aaAmount);
        final LableValue aaBillId = (LableValue) findViewById(R.id.aaBillId);
        final LableValue aaPayId = (LableValue) findViewById(R.id.aaPayId);
        final LableValue aaPhoneNumber = (LableValue) findViewById(R.id.aaPhoneNumber);
        final LableValue aaEmail = (LableValue) findViewById(R.id.aaEmail);

        final Button btnAccept = (Button) findViewById(R.id.btnAccept);
        final Button btnReject = (Button) findViewById(R.id.btnReject);
        // The bill info row shows a translated status built from the bill title and the utility
        // bill's name.
        aaBillInfo.setValue(Translator.TranslateBillStatus(this, new BillTitleAndType(_billPayment.getBillTitle(), _billPayment.getUtiltiyBill().getName())));
        aaAmount.setValue(Decorator.decorate(_billPayment.getAmount()));
        aaBillId.setValue(_billPayment.getUtiltiyBill().getCode());
        aaPayId.setValue(_billPayment.getPaymentId());
        // Phone and email rows are made visible only when the value differs from ParameterUtil's
        // empty-string parameter; otherwise they keep the layout's own visibility.
        if (!_billPayment.getPhoneNumber().equals(ParameterUtil.getEmptyStringParameter())) {
            aaPhoneNumber.setVisibility(View.VISIBLE);
            aaPhoneNumber.setValue(_billPayment.getPhoneNumber());
        }
        if (!_billPayment.getEmail().equals(ParameterUtil.getEmptyStringParameter())) {
            aaEmail.setVisibility(View.VISIBLE);
            aaEmail.setValue(_billPayment.getEmail());
        }

        // These lookups must come before setConfirmOnCard or setConfirmOnDeposit, because
        // setConfirmOnDeposit reads every one of these fields.
        otpCounterEditText = (FloatingLabelEditText) findViewById(R.id.txtSecurityKeyB);
        otpChallengeEditText = (FloatingLabelEditText) findViewById(R.id.otp_challenge_edit_text);
        otpSyncEditText = (FloatingLabelEditText) findViewById(R.id.txtSecurityKeyB_2);
        secondPasswordEditText = (FloatingLabelEditText) findViewById(R.id.txtSecurityKeyA);
        ticketEditText = (FloatingLabelEditText) findViewById(R.id.txtSecurityKeyC);

        otpCounterValidator = (EmptyValueValidator) findViewById(R.id.evvSecurityKeyB);
        otpChallengeValidator = (EmptyValueValidator) findViewById(R.id.otp_challenge_validator);
        otpSyncValidator = (EmptyValueValidator) findViewById(R.id.evvSecurityKeyB_2);
        secondPasswordValidator = (EmptyValueValidator) findViewById(R.id.evvSecurityKeyA);
        ticketValidator = (EmptyValueValidator) findViewById(R.id.evvSecurityKeyC);

        otpChallengeFirstParam = (LableValue) findViewById(R.id.otp_challenge_param_first_label_value);
        otpChallengeSecondParam = (LableValue) findViewById(R.id.otp_challenge_param_second_label_value);
        otpListSpinner = (FloatingLabelSpinner) findViewById(R.id.otp_list_spinner);
        // Items are loaded and position 0 selected here, before setConfirmOnDeposit attaches the
        // selection listener.
        otpListSpinner.setItems(R.array.otp_list_array);
        otpListSpinner.setSelection(0);

        // payment method 0: card
        if (_billPayment.getPaymentMethod() == 0) {
            // Only method 0 takes the card layout; any other value takes the deposit layout.
            setConfirmOnCard();
        } else {
            setConfirmOnDeposit();
        }

        btnAccept.setOnClickListener(_btnAcceptClickListener);
        btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject sets only RESULT_CANCELED on the exchanger and attaches no data.
                BillPaymentView.getDataExchanger().setResultCode(RESULT_CANCELED);

                finish();
            }
        });
    }

    /**
     * This and the following lifecycle overrides only log, then delegate to the superclass.
     */
    @Override
    protected void onStart() {
        logger.debug("Activity is starting.");
        super.onStart();
    }

    @Override
    protected void onResume() {
        logger.debug("Activity is resuming.");
        super.onResume();
    }

    @Override
    protected void onPause() {
        logger.debug("Activity is pausing.");
        super.onPause();
    }

    @Override
    protected void onStop() {
        logger.debug("Activity is stopping.");
        super.onStop();
    }

    @Override
    protected void onRestart() {
        logger.debug("Activity is restarting.");
        super.onRestart();
    }

    @Override
    protected void onDestroy() {
        logger.debug("Activity is destroying.");
        super.onDestroy();
    }

    /**
     * Reuses the shared source-number row with the card label. No security-key fields are
     * configured here, since card keys are collected by CardSecurityChecker on accept.
     */
    private void setConfirmOnCard() {
        final LableValue aaCardNumber = (LableValue) findViewById(R.id.aaSourceNumber);

        aaCardNumber.setLable(getString(R.string.billPaymentConfirm_CardNumber));
        aaCardNumber.setValue(_billPayment.getCard().getNumber());
    }

    /**
     * Relabels the shared source-number row for a deposit, then shows only the security fields the
     * confirmation args require.
     */
    private void setConfirmOnDeposit() {
        final LableValue aaDepositNumber = (LableValue) findViewById(R.id.aaSourceNumber);
        aaDepositNumber.setLable(getString(R.string.billPaymentConfirm_DepositNumber));
        aaDepositNumber.setValue(_billPayment.getDeposit().getNumber());

        secondPasswordEditText.setVisibility(_billPayment.getConfirmationArgs().isPinRequired() ? View.VISIBLE : View.GONE);
        secondPasswordValidator.setEnabled(_billPayment.getConfirmationArgs().isPinRequired());

        ticketEditText.setVisibility(_billPayment.getConfirmationArgs().isTicketRequired() ? View.VISIBLE : View.GONE);
        ticketValidator.setEnabled(_billPayment.getConfirmationArgs().isTicketRequired());

        // Covers three cases. If both OTP kinds are required, the spinner lets the user pick one.
        // If only counter OTP is required, or only challenge OTP, that field is shown, and the
        // sync field is shown only when its matching sync flag is set. If neither is required, the
        // OTP fields keep their layout defaults.
        if (_billPayment.getConfirmationArgs().isOtpRequired() && _billPayment.getConfirmationArgs().isOtpChallengeRequired()) {
            otpListSpinner.setVisibility(View.VISIBLE);
        } else if (_billPayment.getConfirmationArgs().isOtpRequired()) {
            changeOtpCounterVisibility(true);
            otpSyncEditText.setVisibility(_billPayment.isSyncOtpRequired() ? View.VISIBLE : View.GONE);
            otpSyncValidator.setEnabled(_billPayment.isSyncOtpRequired());
        } else if (_billPayment.getConfirmationArgs().isOtpChallengeRequired()) {
            changeOtpChallengeVisibility(true);
            otpSyncEditText.setVisibility(_billPayment.isSyncOtpChallengeRequired() ? View.VISIBLE : View.GONE);
            otpSyncValidator.setEnabled(_billPayment.isSyncOtpChallengeRequired());
        }

        // In sync mode, the primary OTP field is relabeled with the first-pass hint and error
        // text; otpSyncEditText collects the second value.
        if (_billPayment.isSyncOtpRequired()) {
            otpCounterEditText.setHint(getResources().getString(R.string.act_otp_sync_hint_pass_1));
            otpCounterValidator.setErrorMessage(getResources().getString(R.string.act_otp_sync_pass_1));
        }
        if (_billPayment.isSyncOtpChallengeRequired()) {
            otpChallengeFirstParam.setHint(getResources().getString(R.string.otp_challenge_first_param));
            otpChallengeEditText.setHint(getResources().getString(R.string.act_otp_sync_hint_pass_1));
            otpChallengeValidator.setErrorMessage(getResources().getString(R.string.act_otp_sync_pass_1));
        }
        // Position 0 selects counter OTP and position 1 selects challenge OTP; any other position
        // changes nothing. For example, choosing 1 with isSyncOtpChallengeRequired true hides the
        // counter field and disables its validator, shows the challenge field and its parameters,
        // and shows the sync field with its validator enabled.
        otpListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        changeOtpCounterVisibility(true);
                        changeOtpChallengeVisibility(false);
                        otpSyncEditText.setVisibility(_billPayment.isSyncOtpRequired() ? View.VISIBLE : View.GONE);
                        otpSyncValidator.setEnabled(_billPayment.isSyncOtpRequired());
                        break;
                    case 1:
                        changeOtpCounterVisibility(false);
                        changeOtpChallengeVisibility(true);
                        otpSyncEditText.setVisibility(_billPayment.isSyncOtpChallengeRequired() ? View.VISIBLE : View.GONE);
                        otpSyncValidator.setEnabled(_billPayment.isSyncOtpChallengeRequired());
                        break;

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Visibility and validation are switched together, so the counter field is required exactly
     * when it is shown.
     */
    void changeOtpCounterVisibility(boolean isVisible) {
        otpCounterEditText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        otpCounterValidator.setEnabled(isVisible);
    }

    /**
     * The first challenge parameter is refreshed even when hiding. The second parameter row is
     * touched only in challenge-sync mode; otherwise it keeps its layout visibility.
     */
    void changeOtpChallengeVisibility(boolean isVisible) {
        otpChallengeEditText.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        otpChallengeValidator.setEnabled(isVisible);
        otpChallengeFirstParam.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        otpChallengeFirstParam.setValue(_billPayment.getConfirmationArgs().getOtpChallengeFirstParam());
        if (_billPayment.isSyncOtpChallengeRequired()) {
            otpChallengeSecondParam.setValue(_billPayment.getConfirmationArgs().getOtpChallengeSecondParam());
            otpChallengeSecondParam.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retValue = false;
        // The home button finishes without setting any result on the data exchanger, unlike the
        // reject button.
        if (item.getItemId() == android.R.id.home) {
            finish();
            retValue = true;
        } else {
            retValue = super.onOptionsItemSelected(item);
        }
        return retValue;
    }
}
