package com.scenus.ui.validation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.scenus.android.widget.FloatingLabelEditText;

/**
 * The error message (its text) shown under one field (its android:labelFor) while that field is
 * empty; a disabled validator passes.
 */
public class EmptyValueValidator extends TextView {

    public EmptyValueValidator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setErrorMessage(String message) {
        setText(message);
    }

    /** Whether the field passes; shows the error message when it does not. */
    public boolean validate() {
        View field = getRootView().findViewById(getLabelFor());
        boolean valid = !isEnabled() || ((FloatingLabelEditText) field).getValue().trim().length() > 0;
        setVisibility(valid ? GONE : VISIBLE);
        return valid;
    }
}
