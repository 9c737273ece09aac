/*
 * Click handler that empties the FloatingLabelEditText it was built with, ignoring which view was
 * clicked.
 */
package com.ixnolin.mobilebank.ac.Listeners;

import android.view.View;

import com.scenus.android.widget.FloatingLabelEditText;

/**
 * Empties a field.
 */
public class ClearClickListener implements View.OnClickListener {
    private final FloatingLabelEditText field;

    public ClearClickListener(FloatingLabelEditText field) {
        this.field = field;
    }

    @Override
    public void onClick(View v) {
        // An empty string leaves the field blank, and the field then rechecks its pattern, which
        // never marks empty text.
        field.setText("");
    }
}
