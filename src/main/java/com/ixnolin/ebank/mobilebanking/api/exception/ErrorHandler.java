package com.ixnolin.ebank.mobilebanking.api.exception;

/**
 * Error codes that the bank's server answers with.
 */
public final class ErrorHandler {

    private ErrorHandler() {
    }

    /** The code of an answer to a request whose session has expired. */
    public static String getGeneralExpireRequest() {
        return "general_expireSession";
    }
}
