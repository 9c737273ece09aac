package net.gartavex.objectmodel;

/**
 * The kind of account that an IBAN stands for.
 */
public enum IbanType {
    IBAN_TYPE_DEPOSIT,
    IBAN_TYPE_LOAN;

    /** The type of the server's code ("DEPOSIT", "LOAN"), or null for another code. */
    public static IbanType getIbanType(String code) {
        for (IbanType type : values()) {
            if (type.name().equals("IBAN_TYPE_" + code)) {
                return type;
            }
        }
        return null;
    }
}
