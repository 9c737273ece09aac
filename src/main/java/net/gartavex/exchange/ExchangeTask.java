package net.gartavex.exchange;

import net.gartavex.exchange.core.Request;

/**
 * A request to send, and the subscriber to tell of its answer.
 */
public class ExchangeTask {

    private final ExchangeSubscriber subscriber;
    private final Request request;

    public ExchangeTask(ExchangeSubscriber subscriber, Request request) {
        this.subscriber = subscriber;
        this.request = request;
    }

    public ExchangeSubscriber getSubscriber() {
        return subscriber;
    }

    public Request getRequest() {
        return request;
    }
}
