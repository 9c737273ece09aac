package com.ixnolin.mobilebank.ac.Listeners;

import android.app.Activity;
import android.view.View;

import com.ixnolin.mobilebank.TransferDeposActivity;
import com.ixnolin.mobilebank.utils.ContactEditTextUtil;
import com.scenus.android.widget.FloatingLabelEditText;

/**
 * When a number field loses focus, shows whose the number is: the contact that holds it, and on a
 * transfer screen the owner that the bank knows.
 */
public class ShowNameFocusChangedListener implements View.OnFocusChangeListener {
    private final Activity activity;
    private final FloatingLabelEditText field;

    public ShowNameFocusChangedListener(Activity activity, FloatingLabelEditText field) {
        this.activity = activity;
        this.field = field;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            ContactEditTextUtil.showName(activity, field);
            if (activity instanceof TransferDeposActivity) {
                ((TransferDeposActivity) activity).inquireTargetOwner();
            }
        }
    }
}
