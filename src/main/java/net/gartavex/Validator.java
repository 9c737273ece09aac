package net.gartavex;

import java.util.Date;

/**
 * Empty values of the types that the object model keeps, and checks on them.
 */
public final class Validator {

    private Validator() {
    }

    /** A type's empty value: "" for String, the epoch for Date, null for any other type. */
    @SuppressWarnings("unchecked")
    public static <T> T getNullValue(Class<T> type) {
        if (type == String.class) {
            return (T) "";
        }
        if (type == Date.class) {
            return (T) new Date(0);
        }
        return null;
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
