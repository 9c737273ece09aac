/*
 * Shows a message over the current screen through the platform toast, for the long duration.
 */
package com.ixnolin.mobilebank.components;

import android.content.Context;

/**
 * A short message over the screen.
 */
public final class Toast {

    private Toast() {
    }

    public static void popup(Context context, String message) {
        // Uses the long duration; the toast is shown at once and not kept.
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG).show();
    }
}
