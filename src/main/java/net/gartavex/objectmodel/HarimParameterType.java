/*
 * Kinds of value a HarimDetailModel can carry.
 */
package net.gartavex.objectmodel;

public enum HarimParameterType {
    PAN,
    IBAN,
    DEPOSIT_NUMBER,
    MOBILE,
    TEXT
}
