package net.gartavex.objectmodel;

import java.util.Objects;

/**
 * A kind of number together with whose it is: what a contact picker offers.
 */
public class ContactTypeOwner {

    private final ContactType contactType;
    private final ContactOwner contactOwner;

    public ContactTypeOwner(ContactType contactType, ContactOwner contactOwner) {
        this.contactType = contactType;
        this.contactOwner = contactOwner;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ContactTypeOwner && contactType == ((ContactTypeOwner) other).contactType
                && contactOwner == ((ContactTypeOwner) other).contactOwner;
    }

    @Override
    public int hashCode() {
        return Objects.hash(contactType, contactOwner);
    }

    /** As "IBAN:CONTACT", the form in which a contact picker is asked for it. */
    @Override
    public String toString() {
        return contactType + ":" + contactOwner;
    }
}
