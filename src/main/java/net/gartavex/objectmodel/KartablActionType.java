package net.gartavex.objectmodel;

/**
 * What the user does with a kartabl item.
 */
public enum KartablActionType {
    APPROVE,
    DENY,
    CANCEL;

    /** The action type of its name, or null for a name it does not know. */
    public static KartablActionType getKartablActionType(String name) {
        for (KartablActionType type : values()) {
            if (type.name().equals(name)) {
                return type;
            }
        }
        return null;
    }
}
