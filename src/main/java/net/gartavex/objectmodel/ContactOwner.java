package net.gartavex.objectmodel;

/**
 * Whose a contact info's number is.
 */
public enum ContactOwner {
    CONTACT,
    OWN
}
