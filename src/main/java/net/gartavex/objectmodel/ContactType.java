package net.gartavex.objectmodel;

/**
 * The kind of number a contact info holds.
 */
public enum ContactType {
    IBAN,
    DEPOSIT
}
