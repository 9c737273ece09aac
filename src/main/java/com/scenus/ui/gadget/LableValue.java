/*
 * Builds a horizontal row of two text views: the label takes android:text from XML, and the value
 * is set later in code.
 */
package com.scenus.ui.gadget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of a label (the android:text) and its value.
 */
public class LableValue extends LinearLayout {
    private final TextView lable;
    private final TextView value;

    public LableValue(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        lable = new TextView(context);
        lable.setText(array.getText(0));
        array.recycle();
        value = new TextView(context);
        // Width 0 with weight 1 on both views gives each half of the row, whatever the lengths of
        // their texts.
        addView(lable, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(value, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setLable(String text) {
        lable.setText(text);
    }

    public void setValue(String text) {
        value.setText(text);
    }

    /**
     * The hint shows in the value view only while that view's text is empty.
     */
    public void setHint(String hint) {
        value.setHint(hint);
    }
}
