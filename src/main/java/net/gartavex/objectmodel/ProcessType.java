package net.gartavex.objectmodel;

/**
 * What a card's keys are asked for.
 */
public enum ProcessType {
    PAYMENT
}
