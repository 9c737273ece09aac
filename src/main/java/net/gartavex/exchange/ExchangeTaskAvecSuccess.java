/*
 * Wraps the server's answer, which Session delivers on the main thread to a subscriber's
 * exchangedAvecSuccess.
 */
package net.gartavex.exchange;

import net.gartavex.exchange.core.Respond;

/**
 * An exchange that the server answered.
 */
public class ExchangeTaskAvecSuccess {

    private final Respond respond;

    public ExchangeTaskAvecSuccess(Respond respond) {
        this.respond = respond;
    }

    public Respond getRespond() {
        return respond;
    }
}
