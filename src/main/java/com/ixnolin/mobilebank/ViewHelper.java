package com.ixnolin.mobilebank;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Helpers for the screens' views.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /** Lays a row out from right to left, as the app's language reads. */
    public static final class RightToLeft {

        private RightToLeft() {
        }

        public static void apply(LinearLayout layout) {
            layout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }
}
