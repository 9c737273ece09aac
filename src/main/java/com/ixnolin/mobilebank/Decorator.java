package com.ixnolin.mobilebank;

import java.text.DecimalFormat;

import net.gartavex.objectmodel.Amount;

/**
 * How values are shown.
 */
public final class Decorator {

    private Decorator() {
    }

    /** An amount with grouped digits and its currency, as "1,250,000 IRR". */
    public static String decorate(Amount amount) {
        String value = new DecimalFormat("#,##0.##").format(amount.getValue());
        return amount.getCurrency() != null ? value + " " + amount.getCurrency().name() : value;
    }
}
