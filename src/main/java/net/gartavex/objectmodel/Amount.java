/*
 * Holds an amount of money as a BigDecimal and an optional Currency, and converts it to and from
 * JSON of the form {"value": "...", "currency": "USD"}. Two amounts are equal when their values
 * are numerically equal and their currencies are the same constant, so 1.0 USD equals 1.00 USD.
 */
package net.gartavex.objectmodel;

import java.math.BigDecimal;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A value of money in a currency; the currency is null when it is not known.
 */
public class Amount {

    private final BigDecimal value;
    private final Currency currency;

    public Amount() {
        // The cast is needed because a bare null would fit both the Currency and the String
        // constructor.
        this(BigDecimal.ZERO, (Currency) null);
    }

    private Amount(BigDecimal value, Currency currency) {
        this.value = value;
        this.currency = currency;
    }

    public Amount(BigDecimal value, int currencyId) {
        this(value, Currency.get(currencyId));
    }

    public Amount(BigDecimal value, String currency) {
        this(value, Currency.get(currency));
    }

    public Amount(JSONObject in) throws JSONException {
        // The value is read as a string, so its digits are not lost to a double. A missing
        // "currency" key and an unknown code both give a null currency.
        this(new BigDecimal(in.getString("value")), in.has("currency") ? Currency.get(in.getString("currency")) : null);
    }

    public BigDecimal getValue() {
        return value;
    }

    public Currency getCurrency() {
        return currency;
    }

    public JSONObject serialize() throws JSONException {
        JSONObject result = new JSONObject();
        // toPlainString avoids exponent notation: a value of 1E+3 is written as "1000", which the
        // JSON constructor reads back.
        result.put("value", value.toPlainString());
        if (currency != null) {
            result.put("currency", currency.name());
        }
        return result;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Amount && value.compareTo(((Amount) other).value) == 0
                && currency == ((Amount) other).currency;
    }

    @Override
    public int hashCode() {
        // Stripping trailing zeros keeps the hash in line with equals: 1.0 and 1.00 both hash as
        // 1.
        return Objects.hash(value.stripTrailingZeros(), currency);
    }
}
