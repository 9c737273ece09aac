package net.gartavex.exchange;

/**
 * An exchange that failed, with its error.
 */
public class ExchangeTaskAvecFailure {

    private final Exception error;

    public ExchangeTaskAvecFailure(Exception error) {
        this.error = error;
    }

    public Exception getError() {
        return error;
    }
}
