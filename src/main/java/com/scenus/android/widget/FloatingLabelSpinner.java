/*
 * Stacks a label over a dropdown in a vertical layout and fills the dropdown with TitleValue pairs
 * built from a flat array of alternating titles and values. Selection and listener calls pass
 * straight to the inner Spinner. The dropdown shows each item through its toString, which is the
 * title, and getValue reads the value half of the chosen pair.
 */
package com.scenus.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.gartavex.TitleValue;

/**
 * A list to choose from under its label (the android:hint); its items are title/value pairs.
 */
public class FloatingLabelSpinner extends LinearLayout {
    /**
     * Created in the constructor, it is the only child that holds state; the label's text is fixed
     * once construction ends.
     */
    private final Spinner spinner;

    public FloatingLabelSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Only android:hint is read, so it sits at index 0 of this one-entry array.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        TextView label = new TextView(context);
        label.setText(array.getText(0));
        // The text is taken before recycle, because the TypedArray must not be read after it goes
        // back to the pool.
        array.recycle();
        addView(label);
        spinner = new Spinner(context);
        addView(spinner);
    }

    /** Items as title, value, title, value, … */
    public void setItems(String[] titlesAndValues) {
        List<TitleValue> items = new ArrayList<>();
        // Pairs are taken only while a full pair remains: for five strings, i runs 0 then 2,
        // giving two items, and the trailing odd string is dropped.
        for (int i = 0; i + 1 < titlesAndValues.length; i += 2) {
            items.add(new TitleValue(titlesAndValues[i], titlesAndValues[i + 1]));
        }
        // Each call replaces the adapter, so the previous items are discarded.
        spinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_dropdown_item, items));
    }

    public void setItems(int arrayResource) {
        setItems(getResources().getStringArray(arrayResource));
    }

    public void setSelection(int position) {
        spinner.setSelection(position);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        spinner.setOnItemSelectedListener(listener);
    }

    public Object getSelectedItem() {
        return spinner.getSelectedItem();
    }

    /** The value of the chosen item, or "" when none is chosen. */
    public String getValue() {
        // The cast holds because setItems is the only code that sets this spinner's adapter, and
        // it always holds TitleValue items; with no adapter, nothing is selected and "" is
        // returned.
        return getSelectedItem() != null ? ((TitleValue) getSelectedItem()).getValue() : "";
    }
}
