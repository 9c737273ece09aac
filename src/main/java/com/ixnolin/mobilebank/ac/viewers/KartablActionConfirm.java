/*
 * Shows a confirmation form for one cartable action (approve, deny or cancel) that arrives as JSON
 * in the launching intent. onCreate decodes the action, looks up its cartable in the current
 * repository, sets the title from the action type, and then shows only the security inputs that
 * the action's confirmation arguments ask for. Each input's empty-value validator is enabled
 * together with its visibility. When both OTP kinds are allowed, a spinner lets the user choose
 * counter or challenge, and its listener swaps the two field groups. OK copies the entered values
 * into the action, serializes it into the result passed through KartablActionUtil's data
 * exchanger, and finishes; Cancel reports RESULT_CANCELED the same way.
 */
package com.ixnolin.mobilebank.ac.viewers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.scenus.android.widget.FloatingLabelEditText;
import com.scenus.android.widget.FloatingLabelSpinner;
import com.scenus.ui.gadget.LableValue;
import com.scenus.ui.validation.EmptyValueValidator;
import com.ixnolin.mobilebank.R;
import com.ixnolin.mobilebank.ViewHelper;
import com.ixnolin.mobilebank.ac.FormActivity;
import com.ixnolin.mobilebank.helpers.Translator;
import com.ixnolin.mobilebank.utils.KartablActionUtil;

import net.gartavex.objectmodel.Kartabl;
import net.gartavex.objectmodel.KartablAction;
import net.gartavex.objectmodel.KartablActionType;
import net.gartavex.objectmodel.KartablRepository;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KartablActionConfirm extends FormActivity {
    private static final Logger logger = LoggerFactory.getLogger(KartablActionConfirm.class);
    /**
     * Each input below has an EmptyValueValidator with the same role, and onCreate and the two
     * change helpers set them together, so a hidden input is never required by validation.
     */
    FloatingLabelEditText ticketEditText;
    FloatingLabelEditText secondPasswordEditText;
    FloatingLabelEditText otpCounterEditText;
    FloatingLabelEditText otpChallengeEditText;
    FloatingLabelEditText otpSyncEditText;
    EmptyValueValidator otpCounterValidator;
    EmptyValueValidator otpChallengeValidator;
    EmptyValueValidator secondPasswordValidator;
    EmptyValueValidator ticketValidator;
    EmptyValueValidator otpSyncValidator;
    LableValue otpChallengeFirstParam;
    LableValue otpChallengeSecondParam;
    FloatingLabelSpinner otpListSpinner;
    LableValue reasonLabelValue;
    /**
     * Parsed from the KeyNameTransaction extra; used here only to choose the page title.
     */
    private KartablActionType actionType;
    /**
     * Decoded from the KeyNameData extra, filled in with the user's entries on OK, and serialized
     * back as the result.
     */
    private KartablAction kartablAction;
    private Kartabl kartabl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.debug("Activity is creating.");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_kartabl_command_confirm);

        setupActionBar();
        // Without extras there is no action to confirm, so the activity closes at once.
        if (getIntent().getExtras() != null) {
            Bundle params = getIntent().getExtras();
            if (params.containsKey("KeyNameData")) {
                String data = getIntent().getExtras().get("KeyNameData").toString();
                try {
                    // A parse failure finishes the activity and returns before any view is bound,
                    // so the rest of setup never runs against a half-built action.
                    kartablAction = new KartablAction(new JSONObject(data), null);
                } catch (JSONException e) {
                    finish();
                    return;
                }
                // The cartable supplies the request number and service name shown at the top of
                // the form.
                kartabl = KartablRepository.getCurrent().get(kartablAction.getKartablId());
            }
            if (params.containsKey("KeyNameTransaction")) {
                // An unrecognised action type string yields null and closes the activity, because
                // the title switch needs a value.
                actionType = KartablActionType.
                        getKartablActionType(params.getString("KeyNameTransaction"));
                if (actionType == null) {
                    finish();
                    return;
                }
            }
            setPageTitle();
            ViewHelper.RightToLeft.apply((LinearLayout) findViewById(R.id.buttonLayout));
            ((LableValue) findViewById(R.id.aaRequestNumber)).setValue(kartabl.getKartablId());
            ((LableValue) findViewById(R.id.aaServiceName)).setValue(
                    Translator.TranslateKartablServiceName(this, kartabl.getServiceName().name()));

            // Declared final because the OK listener below reads the note when the form is
            // submitted.
            final FloatingLabelEditText txtNote = (FloatingLabelEditText) findViewById(R.id.txtNote);
            reasonLabelValue = (LableValue) findViewById(R.id.reason_label_value);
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
            // The listener treats index 0 as counter OTP and index 1 as challenge OTP, so the
            // array order must match; selecting 0 makes counter the default choice.
            otpListSpinner.setItems(R.array.otp_list_array);
            otpListSpinner.setSelection(0);

            secondPasswordEditText.setVisibility(kartablAction.getConfirmationArgs().isPinRequired() ? View
                    .VISIBLE : View.GONE);
            secondPasswordValidator.setEnabled(kartablAction.getConfirmationArgs().isPinRequired());
            ticketEditText.setVisibility(kartablAction.getConfirmationArgs().isTicketRequired() ? View.VISIBLE : View
                    .GONE);
            ticketValidator.setEnabled(kartablAction.getConfirmationArgs().isTicketRequired());
            // With both OTP kinds allowed, only the spinner is shown here, and the listener below
            // reveals a field group when an item is selected. With only one kind, that group is
            // shown directly, for example counter OTP alone gives the counter field, plus the sync
            // field only if isSyncOtpRequired.
            if (kartablAction.getConfirmationArgs().isOtpRequired() && kartablAction.getConfirmationArgs()
                    .isOtpChallengeRequired()) {
                otpListSpinner.setVisibility(View.VISIBLE);
            } else if (kartablAction.getConfirmationArgs().isOtpRequired()) {
                changeOtpCounterVisibility(true);
                otpSyncEditText.setVisibility(kartablAction.isSyncOtpRequired() ? View.VISIBLE : View.GONE);
                otpSyncValidator.setEnabled(kartablAction.isSyncOtpRequired());
            } else if (kartablAction.getConfirmationArgs().isOtpChallengeRequired()) {
                changeOtpChallengeVisibility(true);
                otpSyncEditText.setVisibility(kartablAction.isSyncOtpChallengeRequired() ? View.VISIBLE : View.GONE);
                otpSyncValidator.setEnabled(kartablAction.isSyncOtpChallengeRequired());
            }

            // These relabelling steps run whatever branch was taken above: when a sync is needed,
            // the main OTP input is renamed as the first of two passwords and the sync input takes
            // the second.
            if (kartablAction.isSyncOtpRequired()) {
                otpCounterEditText.setHint(getResources().getString(R.string.act_otp_sync_hint_pass_1));
                otpCounterValidator.setErrorMessage(getResources().getString(R.string.act_otp_sync_pass_1));
            }
            if (kartablAction.isSyncOtpChallengeRequired()) {
                otpChallengeFirstParam.setHint(getResources().getString(R.string.otp_challenge_first_param));
                otpChallengeEditText.setHint(getResources().getString(R.string.act_otp_sync_hint_pass_1));
                otpChallengeValidator.setErrorMessage(getResources().getString(R.string.act_otp_sync_pass_1));
            }
            otpListSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Each case hides the other group's input and disables its validator, and sets
                    // the sync input to the rule for the chosen kind, so switching back and forth
                    // leaves no stale requirement.
                    switch (position) {
                        case 0: // otp counter chosen
                            changeOtpCounterVisibility(true);
                            changeOtpChallengeVisibility(false);
                            otpSyncEditText.setVisibility(kartablAction.isSyncOtpRequired() ? View.VISIBLE : View.GONE);
                            otpSyncValidator.setEnabled(kartablAction.isSyncOtpRequired());
                            break;
                        case 1: // otp challenge chosen
                            changeOtpCounterVisibility(false);
                            changeOtpChallengeVisibility(true);
                            otpSyncEditText.setVisibility(kartablAction.isSyncOtpChallengeRequired() ? View.VISIBLE : View.GONE);
                            otpSyncValidator.setEnabled(kartablAction.isSyncOtpChallengeRequired());
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All four confirmation values are copied whether or not their inputs are
                    // visible, so hidden inputs send whatever they hold. The second OTP is copied
                    // only when a sync is required.
                    if (validate()) {
                        kartablAction.getConfirmationArgs().setPin(secondPasswordEditText.getValue());
                        kartablAction.getConfirmationArgs().setOtp(otpCounterEditText.getValue());
                        kartablAction.getConfirmationArgs().setTicket(ticketEditText.getValue());
                        kartablAction.getConfirmationArgs().setOtpChallengeValue(otpChallengeEditText.getValue());
                        if (kartablAction.isSyncOtpRequired() || kartablAction.isSyncOtpChallengeRequired()) {
                            kartablAction.setSecondOTP(otpSyncEditText.getValue());
                        }
                        kartablAction.setNote(txtNote.getValue());

                        Intent intent = new Intent();
                        // The result reuses the KeyNameTransaction key, but here it carries the
                        // whole serialized action rather than the action type.
                        intent.putExtra("KeyNameTransaction", kartablAction.serialize().toString());
                        // The result is handed to the shared data exchanger instead of
                        // Activity.setResult, so whichever code reads that exchanger receives the
                        // confirmed action.
                        KartablActionUtil.getCurrent().getDataExchanger().setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            });
            findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel sets only a result code through the exchanger, with no data attached.
                    KartablActionUtil.getCurrent().getDataExchanger().setResultCode(Activity.RESULT_CANCELED);
                    finish();
                }
            });
            // The reason row stays as the layout defines it unless the action carries a reason.
            if (kartablAction.getReason() != null) {
                reasonLabelValue.setVisibility(View.VISIBLE);
                reasonLabelValue.setValue(kartablAction.getReason().getDescription());
            }
        } else {
            finish();
        }
    }

    private void setPageTitle() {
        // APPROVE, DENY and CANCEL each set a title; any other type leaves the title unchanged.
        switch (actionType) {
            case APPROVE:
                setTitle(getResources().getString(R.string.menu_kartabl_confirm));
                break;
            case DENY:
                setTitle(getResources().getString(R.string.menu_kartabl_deny));
                break;
            case CANCEL:
                setTitle(R.string.menu_kartabl_cancel);
        }
    }

    /**
     * The lifecycle overrides from here on only log each transition before deferring to the base
     * class.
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar home button closes the form without setting any result on the data
        // exchanger, unlike Cancel.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows or hides the counter OTP input and switches its validator with it, so a hidden counter
     * input is not required on submit.
     */
    void changeOtpCounterVisibility(boolean visible) {
        otpCounterEditText.setVisibility(visible ? View.VISIBLE : View.GONE);
        otpCounterValidator.setEnabled(visible);
    }

    /**
     * The first challenge value is refreshed on every call, even when hiding. The second value is
     * only touched when a sync challenge is required; otherwise it keeps its layout default.
     */
    void changeOtpChallengeVisibility(boolean visible) {
        otpChallengeEditText.setVisibility(visible ? View.VISIBLE : View.GONE);
        otpChallengeValidator.setEnabled(visible);
        otpChallengeFirstParam.setVisibility(visible ? View.VISIBLE : View.GONE);
        otpChallengeFirstParam.setValue(kartablAction.getConfirmationArgs().getOtpChallengeFirstParam());
        if (kartablAction.isSyncOtpChallengeRequired()) {
            otpChallengeSecondParam.setValue(kartablAction.getConfirmationArgs().getOtpChallengeSecondParam());
            otpChallengeSecondParam.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
