/*
 * Builds and shows a dialog for a card process. The dialog summarizes the card number, the
 * decorated amount and each detail's value, and holds three numeric password fields. The OK
 * handler is replaced after the dialog is shown, so OK closes it only when all three fields are
 * filled. Any empty field gets its hint as its error instead. The caller learns of success through
 * the handler set with setOnClickHandler, which may be attached after show() has returned.
 */
package com.ixnolin.mobilebank.ac.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnolin.mobilebank.Decorator;
import com.ixnolin.mobilebank.R;

import java.math.BigDecimal;

import net.gartavex.objectmodel.Amount;
import net.gartavex.objectmodel.Card;
import net.gartavex.objectmodel.HarimDetailModel;
import net.gartavex.objectmodel.ProcessType;

/**
 * Asks for a card's second password, CVV2 and expiry before a card process; its click handler runs
 * once all three are given.
 */
public final class CardSecurityChecker {
    private final AlertDialog dialog;
    private final EditText secondPassword;
    private final EditText cvv2;
    private final EditText expiry;
    private View.OnClickListener onClickHandler;

    private CardSecurityChecker(Activity activity, Card card, ProcessType processType, BigDecimal amount, HarimDetailModel... details) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        // The summary lines are the card number, then the amount, then one line per detail, in the
        // order given; no details gives two lines.
        StringBuilder text = new StringBuilder(card.getNumber()).append('\n').append(Decorator.decorate(new Amount(amount, (String) null)));
        for (HarimDetailModel detail : details) {
            text.append('\n').append(detail.getValue());
        }
        TextView summary = new TextView(activity);
        summary.setText(text);
        content.addView(summary);
        secondPassword = field(activity, content, R.string.card_second_password);
        cvv2 = field(activity, content, R.string.card_cvv2);
        expiry = field(activity, content, R.string.card_expiry);
        // The OK button is created without a listener so that the one set below can replace the
        // builder's default, which would close on any click.
        dialog = new AlertDialog.Builder(activity).setTitle(R.string.card_security_payment)
                .setView(content).setPositiveButton(R.string.ok, null).setNegativeButton(R.string.cancel, null).show();
        // The button is only available once show() has run; setting the listener on it here keeps
        // the dialog open when input is missing.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean given = true;
                // Every field is checked, so each empty one gets its own error in a single click;
                // the &= never short-circuits.
                for (EditText key : new EditText[]{secondPassword, cvv2, expiry}) {
                    boolean empty = key.getText().toString().trim().isEmpty();
                    key.setError(empty ? key.getHint() : null);
                    given &= !empty;
                }
                if (given) {
                    dialog.dismiss();
                    // The handler is optional and may be set after the dialog is open; without it,
                    // OK just closes the dialog.
                    if (onClickHandler != null) {
                        onClickHandler.onClick(v);
                    }
                }
            }
        });
    }

    private static EditText field(Activity activity, LinearLayout content, int hint) {
        EditText field = new EditText(activity);
        field.setHint(hint);
        // Digits only, masked as a password.
        field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        content.addView(field);
        return field;
    }

    /**
     * Construction shows the dialog at once, so callers attach the handler to the returned object.
     */
    public static CardSecurityChecker show(Activity activity, Card card, ProcessType processType, BigDecimal amount, HarimDetailModel... details) {
        return new CardSecurityChecker(activity, card, processType, amount, details);
    }

    public void setOnClickHandler(View.OnClickListener handler) {
        onClickHandler = handler;
    }
}
