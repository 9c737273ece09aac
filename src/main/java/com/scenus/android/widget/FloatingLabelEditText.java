/*
 * A vertical layout that puts a label over a row holding an optional prefix, an edit text and two
 * buttons. The hint and input type come from XML attributes. Every text change rechecks the text
 * against an optional regex and marks mismatches with the label text as the error. The prefix and
 * buttons stay hidden until their setters are called. getTextWithPrefix joins prefix and text, and
 * setMainContentText removes a matching prefix before filling the field. Focus listeners are
 * forwarded to the inner edit text.
 */
package com.scenus.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A text field under its label (the android:hint), with an optional fixed prefix, a pattern that
 * its text must match, and two buttons: positive (pick) and negative (clear), shown once a handler
 * is set.
 */
public class FloatingLabelEditText extends LinearLayout {
    private final TextView label;
    private final TextView prefix;
    private final EditText editText;
    private final Button positiveButton;
    private final Button negativeButton;
    private String textPattern;

    public FloatingLabelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Values are read by their position in this attribute array: 0 is the hint, 1 is the input
        // type.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint, android.R.attr.inputType});
        label = new TextView(context);
        label.setText(array.getText(0));
        addView(label);
        LinearLayout row = new LinearLayout(context);
        prefix = new TextView(context);
        prefix.setVisibility(GONE);
        editText = new EditText(context);
        // Without an inputType attribute, the field accepts plain text.
        editText.setInputType(array.getInt(1, android.text.InputType.TYPE_CLASS_TEXT));
        // The recycle call comes after both reads; the array cannot be used after it.
        array.recycle();
        positiveButton = button(context, "…");
        negativeButton = button(context, "×");
        row.addView(prefix);
        // Zero width with weight 1 gives the edit text whatever space the prefix and buttons
        // leave.
        row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        row.addView(positiveButton);
        row.addView(negativeButton);
        addView(row);
        editText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                checkPattern();
            }
        });
    }

    private static Button button(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setVisibility(GONE);
        return button;
    }

    /** Marks the text when it does not match the pattern. */
    private void checkPattern() {
        String value = getValue();
        // Empty text is never marked, so a cleared field shows no error. Example: with pattern
        // "\d+", "12a" is marked with the label text, and "12" or "" is not.
        editText.setError(textPattern != null && value.length() > 0 && !value.matches(textPattern) ? label.getText() : null);
    }

    public String getValue() {
        return editText.getText().toString();
    }

    public String getTextWithPrefix() {
        return prefix.getText().toString() + getValue();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setMainContentText(String text) {
        String shownPrefix = prefix.getText().toString();
        // Example: with prefix "IR", "IR123" becomes "123" and "123" stays "123"; when no prefix
        // is set, the text is kept as given.
        editText.setText(text != null && text.startsWith(shownPrefix) ? text.substring(shownPrefix.length()) : text);
    }

    public void setHint(String hint) {
        label.setText(hint);
    }

    public void showHint(boolean show) {
        editText.setHint(show ? label.getText() : null);
    }

    public void setPrefixText(String text) {
        prefix.setText(text);
        prefix.setVisibility(VISIBLE);
    }

    public void setTextPattern(String pattern) {
        textPattern = pattern;
        // The current text is rechecked at once, so an existing mismatch is marked without waiting
        // for an edit.
        checkPattern();
    }

    public void setPositiveButtonClickHandler(OnClickListener listener) {
        positiveButton.setOnClickListener(listener);
        // Setting a handler is what makes the button appear.
        positiveButton.setVisibility(VISIBLE);
    }

    public void setNegativeButtonClickHandler(OnClickListener listener) {
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(VISIBLE);
    }

    /** Focus changes of the text field reach this listener. */
    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // Goes to the inner edit text, so listeners hear when typing starts or ends, not focus of
        // this wrapper.
        editText.setOnFocusChangeListener(listener);
    }

    public void focus() {
        editText.requestFocus();
    }
}
