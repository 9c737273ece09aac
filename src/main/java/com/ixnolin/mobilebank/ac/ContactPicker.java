/*
 * Lists the phone numbers of the user's contacts that belong to the contact-type owners passed in
 * the intent, then returns the tapped number to the starting activity. The owners arrive as
 * strings under KEY_CONTACT_TYPE_OWNERS. For each owner, the repositories are queried by contact
 * type, and only infos whose owner string matches exactly are kept. Two parallel lists are built:
 * numbers to return and rows to display. A tap looks up its number by list position, sets it as
 * the result and finishes.
 */
package com.ixnolin.mobilebank.ac;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.gartavex.objectmodel.Contact;
import net.gartavex.objectmodel.ContactInfo;
import net.gartavex.objectmodel.ContactInfoRepository;
import net.gartavex.objectmodel.ContactRepository;
import net.gartavex.objectmodel.ContactType;

/**
 * Lists the contacts' numbers of the kinds asked for; the one picked goes back as
 * "CONTACT_COMP_RESULT_NUMBER".
 */
public class ContactPicker extends Activity {
    public static final String KEY_CONTACT_TYPE_OWNERS = "ContactTypeOwners";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Entries here line up one-to-one with rows, so a list position indexes both; rows and
        // numbers must always be appended together.
        final List<String> numbers = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        for (String typeOwner : getIntent().getStringArrayListExtra(KEY_CONTACT_TYPE_OWNERS)) {
            // The contact type is the part of the owner string before its first colon, so one
            // repository query covers every owner of that type.
            for (ContactInfo info : ContactInfoRepository.getCurrent().findAll("type", ContactType.valueOf(typeOwner.split(":")[0]))) {
                // Compares the whole owner string, so an info of the right type but a different
                // owner is skipped.
                if (info.getContactTypeOwner().toString().equals(typeOwner)) {
                    Contact contact = ContactRepository.getCurrent().getContactByID(info.getContactId());
                    numbers.add(info.getNumber());
                    rows.add(contact.getName() + " " + contact.getLastName() + "\n" + info.getNumber());
                }
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setResult(RESULT_OK, new Intent().putExtra("CONTACT_COMP_RESULT_NUMBER", numbers.get(position)));
                finish();
            }
        });
        setContentView(list);
    }
}
