package net.gartavex.objectmodel;

/**
 * Where a kartabl item stands.
 */
public enum KartablStatus {
    WAITING_OR_CREATED,
    APPROVED,
    DENIED,
    CANCELED;

    /** The status of the server's name for it, or null for a name it does not know. */
    public static KartablStatus getKartablStatus(String name) {
        for (KartablStatus status : values()) {
            if (status.name().equals(name)) {
                return status;
            }
        }
        return null;
    }
}
