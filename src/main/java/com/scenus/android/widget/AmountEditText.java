package com.scenus.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.math.BigDecimal;

import net.gartavex.objectmodel.Amount;
import net.gartavex.objectmodel.Currency;

/**
 * A field for an amount of money in a currency.
 */
public class AmountEditText extends FloatingLabelEditText {
    private Currency currency = Currency.IRR;

    public AmountEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    /** The amount typed, in the field's currency; nothing typed is zero. */
    public Amount getAmount() {
        String value = getValue().trim();
        return new Amount(value.isEmpty() ? BigDecimal.ZERO : new BigDecimal(value), currency.name());
    }
}
