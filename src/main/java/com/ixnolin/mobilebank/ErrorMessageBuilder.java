/*
 * Resolves the text of an error from string resources looked up by name at run time. Adding a
 * message means adding a string resource whose name matches the code.
 */
package com.ixnolin.mobilebank;

import android.content.res.Resources;

import net.gartavex.data.ChangeNotifyAvecFailure;
import net.gartavex.data.ChangeNotifyEventArgs;

/**
 * The message of an error: the string named after its code, in the screen's section
 * ("<section>_<code>") or in general ("error_<code>"), else the given message.
 */
public final class ErrorMessageBuilder {

    private ErrorMessageBuilder() {
    }

    public static String build(Exception error, int defaultMessage, String section) {
        return build(error, MobileBankApplication.getInstance().getString(defaultMessage), section);
    }

    public static String build(Exception error, String defaultMessage, String section) {
        Resources resources = MobileBankApplication.getInstance().getResources();
        // String.valueOf turns a null message into "null", so the lookup then tries names ending
        // in "_null".
        String code = String.valueOf(error.getMessage());
        // The section name is tried first, so it wins. With section "transfer" and code
        // "general_expireSession", "transfer_general_expireSession" is used before
        // "error_general_expireSession".
        for (String name : new String[]{section + "_" + code, "error_" + code}) {
            int id = resources.getIdentifier(name, "string", MobileBankApplication.getInstance().getPackageName());
            if (id != 0) {
                return resources.getString(id);
            }
        }
        return defaultMessage != null ? defaultMessage : resources.getString(R.string.error_unknown);
    }

    public static String build(ChangeNotifyEventArgs args, String section) {
        // The event must be a ChangeNotifyAvecFailure, or the cast throws. Passing null as the
        // default leads to error_unknown when no name matches.
        return build(((ChangeNotifyAvecFailure) args).getError(), (String) null, section);
    }
}
