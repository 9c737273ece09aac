package com.ixnolin.ebank.mobilebanking.api.utilites;

/**
 * Values that stand for a parameter left out of a request.
 */
public final class ParameterUtil {

    private ParameterUtil() {
    }

    public static String getEmptyStringParameter() {
        return "";
    }
}
