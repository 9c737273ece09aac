package net.gartavex.data;

/**
 * A change that failed; it carries the error.
 */
public class ChangeNotifyAvecFailure extends ChangeNotifyEventArgs {

    private final Exception error;

    public ChangeNotifyAvecFailure(Object tag, Exception error) {
        super(tag);
        this.error = error;
    }

    public Exception getError() {
        return error;
    }
}
