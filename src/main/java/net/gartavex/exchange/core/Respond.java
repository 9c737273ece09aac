package net.gartavex.exchange.core;

/**
 * The server's answer to a request: the DTO it sent.
 */
public class Respond {

    private final Object dataObject;

    public Respond(Object dataObject) {
        this.dataObject = dataObject;
    }

    public Object getDataObject() {
        return dataObject;
    }
}
