package com.ixnolin.mobilebank.helpers;

import android.content.Context;

import net.gartavex.objectmodel.billing.BillTitleAndType;

/**
 * The user's words for the server's names: a string named after the name, else the name itself.
 */
public final class Translator {

    private Translator() {
    }

    private static String translate(Context context, String prefix, String name) {
        int id = context.getResources().getIdentifier(prefix + name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : name;
    }

    /** A bill's title with its utility's name, as "Title (Water)". */
    public static String TranslateBillStatus(Context context, BillTitleAndType bill) {
        return bill.getTitle() + " (" + translate(context, "bill_", bill.getName()) + ")";
    }

    public static String TranslateKartablServiceName(Context context, String serviceName) {
        return translate(context, "service_", serviceName);
    }
}
