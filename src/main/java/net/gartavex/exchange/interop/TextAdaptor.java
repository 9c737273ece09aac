package net.gartavex.exchange.interop;

import android.icu.text.ArabicShaping;
import android.icu.text.ArabicShapingException;

/**
 * Names arrive from the server in Arabic presentation forms; this turns them back into letters.
 */
public final class TextAdaptor {

    private TextAdaptor() {
    }

    public static String unShape(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new ArabicShaping(ArabicShaping.LETTERS_UNSHAPE).shape(text);
        } catch (ArabicShapingException e) {
            return text;
        }
    }
}
