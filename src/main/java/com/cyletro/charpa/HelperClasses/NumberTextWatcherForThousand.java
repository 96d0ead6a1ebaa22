/*
 * Formats a numeric EditText as the user types, grouping the integer digits with commas every
 * three places while keeping any decimal part. afterTextChanged reads the field, handles a leading
 * '.' or '0', strips old commas, rebuilds the text through getDecimalFormattedString and moves the
 * cursor to the end. trimCommaOfString removes the commas again so the shown text can be parsed as
 * a number.
 */
package com.cyletro.charpa.HelperClasses;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.StringTokenizer;

public class NumberTextWatcherForThousand implements TextWatcher {

    EditText editText;

    public NumberTextWatcherForThousand(EditText editText) {
        this.editText = editText;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
        try {
            // Detaching first keeps the setText calls below from firing afterTextChanged again and
            // recursing; the watcher is re-added on both the normal and the exception path.
            editText.removeTextChangedListener(this);
            String value = editText.getText().toString();
            if (value != null && !value.equals("")) {
                // Any text starting with '.' is replaced by exactly "0.", so ".5" becomes "0.".
                if (value.startsWith(".")) {
                    editText.setText("0.");
                }
                // A leading zero not followed by '.' clears the field, e.g. "05" or "0" becomes
                // empty, while "0.5" is kept.
                if (value.startsWith("0") && !value.startsWith("0.")) {
                    editText.setText("");
                }
                // The text is re-read because the branches above may have changed it.
                String withoutCommas = editText.getText().toString().replaceAll(",", "");
                // A field cleared above is left empty.
                if (!withoutCommas.equals("")) {
                    editText.setText(getDecimalFormattedString(withoutCommas));
                }
                // setText puts the cursor at the start, so it is moved to the end to let typing
                // continue.
                editText.setSelection(editText.getText().toString().length());
            }
            editText.addTextChangedListener(this);
            return;

        } catch (Exception ex) {
            ex.printStackTrace();
            editText.addTextChangedListener(this);
        }
    }

    /**
     * Needs a non-empty value, since the last character of the integer part is read. "1234567.89"
     * yields "1,234,567.89". With "1234." the tokenizer finds one token, so the trailing dot stays
     * in the integer part, is skipped by the loop and kept, giving "1,234.". Only the first dot
     * splits, so "1.2.3" gives "1" and "2.3".
     */
    public static String getDecimalFormattedString(String value) {
        StringTokenizer tokenizer = new StringTokenizer(value, ".");
        String integerPart = value;
        String decimalPart = "";
        if (tokenizer.countTokens() > 1) {
            integerPart = tokenizer.nextToken();
            decimalPart = value.substring(integerPart.length() + 1);
        }
        String formatted = "";
        int j = 0;
        int k = integerPart.length() - 1;
        if (integerPart.charAt(integerPart.length() - 1) == '.') {
            k--;
            formatted = ".";
        }
        // Right to left, j counts digits since the last comma, so "1234" becomes "1,234".
        for (int l = k; l >= 0; l--) {
            if (j == 3) {
                formatted = "," + formatted;
                j = 0;
            }
            formatted = integerPart.charAt(l) + formatted;
            j++;
        }
        if (decimalPart.length() > 0)
            formatted = formatted + '.' + decimalPart;
        return formatted;
    }

    /**
     * Removes every comma, e.g. "1,234,567" becomes "1234567".
     */
    public static String trimCommaOfString(String string) {
        if (string.contains(",")) {
            return string.replace(",", "");
        } else {
            return string;
        }
    }
}
