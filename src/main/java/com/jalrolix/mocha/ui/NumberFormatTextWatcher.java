/*
 * Reformats numeric input in an EditText with comma thousands grouping after each edit. While it
 * rewrites the text, the watcher removes itself so the rewrite does not trigger it again. It then
 * shifts the cursor by the change in length.
 */
package com.jalrolix.mocha.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Locale;

import app.util.Logger;

public class NumberFormatTextWatcher implements TextWatcher {

    private final static String TAG = NumberFormatTextWatcher.class.getSimpleName();
    private EditText editText;
    private DecimalFormat formatter;

    public NumberFormatTextWatcher(EditText editText) {
        // Separators are fixed to '.' and ',' whatever the locale, so stripping ',' below matches
        // exactly what the formatter inserts.
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.getDefault());
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormatSymbols.setGroupingSeparator(',');

        // The pattern has no fraction digits, so any parsed fraction is rounded off when the text
        // is reformatted.
        formatter = new DecimalFormat("#,###", decimalFormatSymbols);
        formatter.setGroupingSize(3);
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

    @Override
    public void afterTextChanged(Editable editable) {
        editText.removeTextChangedListener(this);
        try {
            int inilen, endlen;
            inilen = editText.getText().length();

            // Grouping commas are stripped before parsing. Text that fails to parse, such as an
            // empty field, is logged and left as typed.
            String v = editable.toString().replace(String.valueOf(formatter.getDecimalFormatSymbols().getGroupingSeparator()), "");
            Number n = formatter.parse(v);
            int cp = editText.getSelectionStart();

            editText.setText(formatter.format(n));

            endlen = editText.getText().length();

            // Example: 1234 with the cursor at 4 becomes 1,234, of length 5, so the cursor moves
            // to 4 + 1 = 5, after the same digit.
            int sel = (cp + (endlen - inilen));

            if (sel > 0 && sel <= editText.getText().length()) {
                editText.setSelection(sel);
            } else {
                // A non-positive position puts the cursor at the start; a position past the end
                // puts it one before the last character.
                editText.setSelection(sel <= 0 ? 0 : editText.getText().length() - 1);
            }
        } catch (NumberFormatException | ParseException nfe) {
            Logger.error(TAG, "Exception", nfe);
        }

        // Re-adding the watcher outside the try keeps it attached even after a parse failure.
        editText.addTextChangedListener(this);
    }
}
