package net.gartavex.exchange;

/**
 * Told, on the main thread, how an exchange with the server ended.
 */
public interface ExchangeSubscriber {
    void exchangedAvecSuccess(ExchangeTaskAvecSuccess exchangeTaskAvecSuccess);

    void exchangedAvecFailure(ExchangeTaskAvecFailure exchangeTaskAvecFailure);

    boolean isStillWillingToExchange();
}
