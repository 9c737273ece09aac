package com.ixnolin.mobilebank.ac;

import android.app.Activity;
import android.content.Intent;

/**
 * Hands a screen's result to the screen that started it: the started screen sets its result here,
 * and FormActivity.finish() returns it, so it reaches the starter's onActivityResult with its
 * request code. One exchanger serves the whole app, as one screen at a time returns a result.
 */
public final class DataExchanger {
    private static final DataExchanger CURRENT = new DataExchanger();
    private Integer resultCode;
    private Intent data;

    private DataExchanger() {
    }

    public static DataExchanger getCurrent() {
        return CURRENT;
    }

    /** Starts a screen whose result comes back to the activity; the tag names the flow. */
    public void startActivityForResult(Activity activity, int requestCode, Intent intent, String tag) {
        intent.putExtra("KeyNameTag", tag);
        activity.startActivityForResult(intent, requestCode);
    }

    public void setResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public void setResultCode(int resultCode) {
        setResult(resultCode, null);
    }

    /** Gives the finishing screen the result set for it, once. */
    void returnResult(Activity finishing) {
        if (resultCode != null) {
            finishing.setResult(resultCode, data);
            resultCode = null;
            data = null;
        }
    }
}
