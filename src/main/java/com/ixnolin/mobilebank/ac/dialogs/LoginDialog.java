/*
 * Shows a login dialog with a username field and a masked password field. A click on the login
 * button calls Session.login, and the dialog stays open until the exchange reports success.
 * Success closes the dialog and calls the listener. Failure puts an error message on the password
 * field so the user can retry. Instances come from Builder, and each show() call builds a fresh
 * dialog.
 */
package com.ixnolin.mobilebank.ac.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixnolin.mobilebank.ErrorMessageBuilder;
import com.ixnolin.mobilebank.R;

import net.gartavex.exchange.ExchangeSubscriber;
import net.gartavex.exchange.ExchangeTaskAvecFailure;
import net.gartavex.exchange.ExchangeTaskAvecSuccess;
import net.gartavex.exchange.Session;

/**
 * Asks for the username and password and logs in through Session; the listener goes on once the
 * login succeeded.
 */
public final class LoginDialog {
    private final Activity activity;
    private final OnSuccessfulLoginListener listener;
    /**
     * Assigned in show(); success and failure callbacks use whichever dialog the last show()
     * created.
     */
    private AlertDialog dialog;

    public interface OnSuccessfulLoginListener {
        void onSuccessfulLogin();
    }

    private LoginDialog(Activity activity, OnSuccessfulLoginListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Captures the activity and listener and builds the dialog; build() does not show it.
     */
    public static class Builder {
        private final Activity activity;
        private final OnSuccessfulLoginListener listener;

        public Builder(Activity activity, OnSuccessfulLoginListener listener) {
            this.activity = activity;
            this.listener = listener;
        }

        public LoginDialog build() {
            return new LoginDialog(activity, listener);
        }
    }

    /**
     * Each call builds new fields and a new dialog, so previously typed text is not carried over.
     */
    public void show() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        final EditText username = new EditText(activity);
        username.setHint(R.string.login_username);
        final EditText password = new EditText(activity);
        password.setHint(R.string.login_password);
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        content.addView(username);
        content.addView(password);
        // The positive button is created without a listener so the one set below replaces the
        // builder's default, which would close the dialog.
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.login_title).setView(content)
                .setPositiveButton(R.string.login_title, null).setNegativeButton(R.string.cancel, null).show();
        // Set after show(), when the button exists; a failed login therefore leaves the dialog
        // open.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are sent as typed, untrimmed, even when empty.
                Session.login(username.getText().toString(), password.getText().toString(), new ExchangeSubscriber() {
                    @Override
                    public void exchangedAvecSuccess(ExchangeTaskAvecSuccess exchangeTaskAvecSuccess) {
                        // Closes the dialog before the listener runs, so the listener can open
                        // other UI on a clear screen.
                        dialog.dismiss();
                        listener.onSuccessfulLogin();
                    }

                    @Override
                    public void exchangedAvecFailure(ExchangeTaskAvecFailure exchangeTaskAvecFailure) {
                        // The message comes from the exchange's error, with error_loginFailed
                        // passed along with the "login" tag.
                        password.setError(ErrorMessageBuilder.build(exchangeTaskAvecFailure.getError(), R.string.error_loginFailed, "login"));
                    }

                    @Override
                    public boolean isStillWillingToExchange() {
                        return false;
                    }
                });
            }
        });
    }
}
