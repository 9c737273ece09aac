/*
 * Immutable pair of a parameter type and its string value, both declared non-null and exposed only
 * through getters.
 */
package net.gartavex.objectmodel;

import android.support.annotation.NonNull;

public class HarimDetailModel {
    private HarimParameterType type;
    private String value;

    public HarimDetailModel(@NonNull HarimParameterType type, @NonNull String value) {
        this.type = type;
        this.value = value;
    }

    public HarimParameterType getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
