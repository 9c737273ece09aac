/*
 * Confirms a transfer. The transaction arrives as JSON in "KeyNameTransaction", and its fields are
 * shown. Each security key is revealed only when the confirmation args or sync flags require it,
 * with its validator enabled or disabled to match. When both counter and challenge OTP are
 * required, a spinner chooses between them. OK validates the form, copies every key into the args
 * and the transaction, and hands the serialized transaction to TransferDeposActivity's data
 * exchanger. FormActivity.finish() then returns it as this screen's result. Cancel hands back
 * RESULT_CANCELED with no data.
 */
package com.ixnolin.mobilebank.ac.viewers;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ixnolin.mobilebank.Decorator;
import com.ixnolin.mobilebank.R;
import com.ixnolin.mobilebank.TransferDeposActivity;
import com.ixnolin.mobilebank.ac.FormActivity;
import com.scenus.android.widget.FloatingLabelEditText;
import com.scenus.android.widget.FloatingLabelSpinner;
import com.scenus.ui.gadget.LableValue;

import net.gartavex.objectmodel.Transaction;
import net.gartavex.objectmodel.TransactionConfirmationArgs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows a transfer's command result ("KeyNameTransaction") and asks for the keys its confirmation
 * args require, and the next OTP when the token must be synced; OK hands the transaction back with
 * its keys through TransferDeposActivity's data exchanger.
 */
public class TransferConfirm extends FormActivity {
    /**
     * Parsed once in onCreate; the OK handler mutates and reserializes it.
     */
    private Transaction transaction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_transfer_confirm);
        setupActionBar();
        try {
            // A missing or unparsable extra closes the screen before any view is filled; the
            // layout is already set, so finish() is all that remains.
            transaction = new Transaction(new JSONObject(getIntent().getStringExtra("KeyNameTransaction")), null);
        } catch (JSONException | NullPointerException e) {
            finish();
            return;
        }
        // The OK handler writes the entered keys into this args object, so it must be the one the
        // transaction serializes.
        final TransactionConfirmationArgs args = transaction.getConfirmationArgs();
        ((LableValue) findViewById(R.id.aaSource)).setValue(transaction.getSource().getNumber());
        ((LableValue) findViewById(R.id.aaTarget)).setValue(transaction.getTarget().getNumber());
        ((LableValue) findViewById(R.id.aaTargetName)).setValue(transaction.getTarget().getTag());
        ((LableValue) findViewById(R.id.aaAmount)).setValue(Decorator.decorate(transaction.getAmount()));
        if (transaction.getReason() != null) {
            findViewById(R.id.reason_label_value).setVisibility(View.VISIBLE);
            ((LableValue) findViewById(R.id.reason_label_value)).setValue(transaction.getReason().getDescription());
        }
        // showKey keeps each field and its validator in step: hidden and disabled, or shown and
        // enabled.
        showKey(R.id.txtSecurityKeyA, R.id.evvSecurityKeyA, args.isPinRequired());
        showKey(R.id.txtSecurityKeyC, R.id.evvSecurityKeyC, args.isTicketRequired());
        // The second OTP field serves both kinds of token resync, counter and challenge.
        showKey(R.id.txtSecurityKeyB_2, R.id.evvSecurityKeyB_2, transaction.isSyncOtpRequired() || transaction.isSyncOtpChallengeRequired());
        ((LableValue) findViewById(R.id.otp_challenge_param_first_label_value)).setValue(args.getOtpChallengeFirstParam());
        ((LableValue) findViewById(R.id.otp_challenge_param_second_label_value)).setValue(args.getOtpChallengeSecondParam());
        // The spinner is shown only when both OTP kinds apply. Otherwise it stays as the layout
        // leaves it, and the line below fixes the choice.
        if (args.isOtpRequired() && args.isOtpChallengeRequired()) {
            FloatingLabelSpinner otpListSpinner = (FloatingLabelSpinner) findViewById(R.id.otp_list_spinner);
            otpListSpinner.setVisibility(View.VISIBLE);
            otpListSpinner.setItems(R.array.otp_list_array);
            otpListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Position 0 picks the counter OTP and 1 the challenge OTP; any other position
                    // hides both.
                    showOtp(position == 0, position == 1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        // Initial choice: counter OTP when it is required, even if a challenge is too; challenge
        // only when it alone is required; neither when no OTP is required.
        showOtp(args.isOtpRequired(), args.isOtpChallengeRequired() && !args.isOtpRequired());

        findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fails if any validator objects; nothing is written and the screen stays open.
                if (validate()) {
                    args.setPin(value(R.id.txtSecurityKeyA));
                    // Every key is copied, visible or not; a hidden field contributes whatever
                    // text it holds.
                    args.setOtp(value(R.id.txtSecurityKeyB));
                    args.setTicket(value(R.id.txtSecurityKeyC));
                    args.setOtpChallengeValue(value(R.id.otp_challenge_edit_text));
                    transaction.setSecondOTP(value(R.id.txtSecurityKeyB_2));
                    Intent intent = new Intent();
                    intent.putExtra("KeyNameTransaction", transaction.serialize().toString());
                    // The result is parked in the shared exchanger; the finish() below, through
                    // FormActivity, delivers it as this activity's result.
                    TransferDeposActivity.getDataExchanger().setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No data goes back, so the starter sees only the code.
                TransferDeposActivity.getDataExchanger().setResultCode(RESULT_CANCELED);
                finish();
            }
        });
    }

    /** Shows the counter OTP or the challenge OTP, each with its validator; a challenge resync also shows its second parameter. */
    private void showOtp(boolean counter, boolean challenge) {
        // The counter and challenge inputs are toggled independently; the spinner passes at most
        // one as true.
        showKey(R.id.txtSecurityKeyB, R.id.evvSecurityKeyB, counter);
        showKey(R.id.otp_challenge_edit_text, R.id.otp_challenge_validator, challenge);
        findViewById(R.id.otp_challenge_param_first_label_value).setVisibility(challenge ? View.VISIBLE : View.GONE);
        // The second challenge parameter is needed only for a challenge resync, so it shows only
        // when both conditions hold.
        findViewById(R.id.otp_challenge_param_second_label_value).setVisibility(challenge && transaction.isSyncOtpChallengeRequired() ? View.VISIBLE : View.GONE);
    }

    /**
     * Hidden fields use GONE, so they take no space in the layout.
     */
    private void showKey(int field, int validator, boolean required) {
        findViewById(field).setVisibility(required ? View.VISIBLE : View.GONE);
        findViewById(validator).setEnabled(required);
    }

    private String value(int field) {
        // Raw text without the field's prefix.
        return ((FloatingLabelEditText) findViewById(field)).getValue();
    }
}
