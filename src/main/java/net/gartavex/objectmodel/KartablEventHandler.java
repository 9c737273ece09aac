package net.gartavex.objectmodel;

/**
 * Told of each step of a kartabl action's command and confirmation.
 */
public interface KartablEventHandler {
    void onCommandStarted();

    void onCommandCompleted(KartablAction action);

    void onCommandException(String kartablId, Exception exception);

    void onConfirmStarted();

    void onConfirmCompleted(Kartabl kartabl);

    void onConfirmException(String kartablId, Exception exception);
}
