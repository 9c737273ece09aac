/*
 * Pairs each currency code with the numeric id kept in a deposit's "currencyid" column, and finds
 * a constant by either one.
 */
package net.gartavex.objectmodel;

/**
 * The currencies of amounts, by their ISO code and numeric id.
 */
public enum Currency {
    IRR(364),
    USD(840),
    EUR(978);

    private final int id;

    Currency(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    /**
     * A linear scan that gives null for an id no constant has, for example 826.
     */
    public static Currency get(int id) {
        for (Currency currency : values()) {
            if (currency.id == id) {
                return currency;
            }
        }
        return null;
    }

    /**
     * The match is exact and case-sensitive, so "usd" and null both give null.
     */
    public static Currency get(String code) {
        for (Currency currency : values()) {
            if (currency.name().equals(code)) {
                return currency;
            }
        }
        return null;
    }
}
