/*
 * Shows the RTGS transfer rules text full-screen, with an action bar whose home button closes it
 * through FormActivity.
 */
package com.ixnolin.mobilebank.ac.viewers;

import android.os.Bundle;
import android.widget.TextView;

import com.ixnolin.mobilebank.R;
import com.ixnolin.mobilebank.ac.FormActivity;

/**
 * The rules of an RTGS transfer.
 */
public class TransferDposRTGConstraints extends FormActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView rules = new TextView(this);
        rules.setText(R.string.constraints_rtgs);
        setContentView(rules);
        setupActionBar();
    }
}
