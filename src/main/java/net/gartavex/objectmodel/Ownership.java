package net.gartavex.objectmodel;

/**
 * Whose a card or deposit is.
 */
public enum Ownership {
    Client,
    AddedByUserNotOwned
}
