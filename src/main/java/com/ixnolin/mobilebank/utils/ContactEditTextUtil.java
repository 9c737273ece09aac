package com.ixnolin.mobilebank.utils;

import android.app.Activity;

import com.ixnolin.mobilebank.components.Toast;
import com.scenus.android.widget.FloatingLabelEditText;

import net.gartavex.objectmodel.Contact;
import net.gartavex.objectmodel.ContactInfo;
import net.gartavex.objectmodel.ContactInfoRepository;
import net.gartavex.objectmodel.ContactRepository;

/**
 * Finds the contact whose number a field holds.
 */
public final class ContactEditTextUtil {

    private ContactEditTextUtil() {
    }

    /** Shows the name of the contact that holds the field's number, and answers its info, or null. */
    public static ContactInfo showName(Activity activity, FloatingLabelEditText field) {
        ContactInfo info = ContactInfoRepository.getCurrent().get(field.getTextWithPrefix());
        Contact contact = info != null ? ContactRepository.getCurrent().getContactByID(info.getContactId()) : null;
        if (contact != null) {
            Toast.popup(activity, contact.getName() + " " + contact.getLastName());
        }
        return info;
    }
}
