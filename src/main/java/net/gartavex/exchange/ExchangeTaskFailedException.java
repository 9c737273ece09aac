package net.gartavex.exchange;

import com.ixnolin.ebank.mobilebanking.api.dto.ErrorParametersDto;

/**
 * An error answer of the server: its code is the message, and it may carry parameters.
 */
public class ExchangeTaskFailedException extends Exception {

    private final ErrorParametersDto[] errorParam;

    public ExchangeTaskFailedException(String code, ErrorParametersDto[] errorParam) {
        super(code);
        this.errorParam = errorParam;
    }

    /** The error's parameters, or null when it has none. */
    public ErrorParametersDto[] getErrorParam() {
        return errorParam;
    }
}
