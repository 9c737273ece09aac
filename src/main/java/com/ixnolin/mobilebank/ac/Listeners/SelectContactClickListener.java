package com.ixnolin.mobilebank.ac.Listeners;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixnolin.mobilebank.ac.ContactPicker;
import com.scenus.android.widget.FloatingLabelEditText;

import java.util.ArrayList;
import java.util.Set;

import net.gartavex.objectmodel.ContactTypeOwner;

/**
 * Opens the contact picker for the numbers of the given kinds; the picked number comes back to the
 * activity's onActivityResult with the request code, as "CONTACT_COMP_RESULT_NUMBER".
 */
public class SelectContactClickListener implements View.OnClickListener {
    private final Activity activity;
    private final int requestCode;
    private final ArrayList<String> contactTypeOwners = new ArrayList<>();

    public SelectContactClickListener(Activity activity, FloatingLabelEditText field, int requestCode, Set<ContactTypeOwner> contactTypeOwners) {
        this.activity = activity;
        this.requestCode = requestCode;
        for (ContactTypeOwner contactTypeOwner : contactTypeOwners) {
            this.contactTypeOwners.add(contactTypeOwner.toString());
        }
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(new Intent(activity, ContactPicker.class)
                .putStringArrayListExtra(ContactPicker.KEY_CONTACT_TYPE_OWNERS, contactTypeOwners), requestCode);
    }
}
