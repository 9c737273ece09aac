package net.gartavex.objectmodel;

/**
 * The network of a card.
 */
public enum CardType {
    Shetabic
}
