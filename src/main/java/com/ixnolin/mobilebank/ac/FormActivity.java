package com.ixnolin.mobilebank.ac;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.scenus.ui.validation.EmptyValueValidator;

/**
 * Base of the app's form screens: an action bar whose home closes the form, and validation of the
 * form's fields.
 */
public abstract class FormActivity extends AppCompatActivity {

    protected void setupActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /** Runs every enabled validator of the form; true when all pass. */
    protected boolean validate() {
        return validate(findViewById(android.R.id.content));
    }

    private static boolean validate(View view) {
        boolean valid = !(view instanceof EmptyValueValidator) || ((EmptyValueValidator) view).validate();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                valid &= validate(((ViewGroup) view).getChildAt(i));
            }
        }
        return valid;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        DataExchanger.getCurrent().returnResult(this);
        super.finish();
    }
}
