package net.gartavex.objectmodel;

/**
 * Told of each step of a transaction's command and confirmation.
 */
public interface TransactionEventHandler {
    void onCommandStarted();

    void onCommandCompleted(Transaction transaction);

    void onCommandException(Transaction transaction, Exception exception);

    void onConfirmStarted();

    void onConfirmCompleted(Transaction transaction);

    void onConfirmException(Transaction transaction, Exception exception);
}
