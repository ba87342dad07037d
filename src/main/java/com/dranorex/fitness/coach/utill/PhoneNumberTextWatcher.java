/*
 * Formats phone input as the user types. US or null country codes get "(123) 456 - 7890"; other
 * codes get digits stripped of separators. afterTextChanged rewrites the field through the static
 * formatter, and a key listener set up in the constructor marks deletions so they are not
 * reformatted. The static helpers can also be used on their own to format or strip stored numbers.
 */
package com.dranorex.fitness.coach.utill;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

public class PhoneNumberTextWatcher implements TextWatcher {

    private static final String TAG = "PhoneNumberTextWatcher";

    private final EditText edTxt;
    private final String countryCode;
    public static final int PHONE_NUMBER_LENGTH = 10;
    public static final String DEFAULT_COUNTRY_ISO_CODE = "US";
    public static final int OTHER_COUNTRY_MIN_PHONE_NUMBER_LENGTH = 5;

    private boolean isDelete;

    public PhoneNumberTextWatcher(final EditText editText, final String countryCode) {
        this.edTxt = editText;
        this.countryCode = countryCode;
        // Keycode 67 is KeyEvent.KEYCODE_DEL. The flag it sets is consumed by the next
        // afterTextChanged. Returning false lets the key's normal handling continue.
        edTxt.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == 67) {
                //   Handle on delete action on keyboard
                isDelete = true;
            }
            return false;
        });
    }

    /**
     * Examples: "1234567890" gives "(123) 456 - 7890", "12345" gives "(123) 45", and "12" gives
     * "(12". A non-US code returns the stripped string unchanged.
     */
    public static String formatterPhoneNumber(String str, final String countryCode) {
        str = getRawPhoneNumber(str);
        String startth = "",
                midth = "",
                lastth = "";
        if (countryCode != null && !countryCode.equals(DEFAULT_COUNTRY_ISO_CODE))
            return str;

        if (str.length() >= 3)
            startth = str.substring(0, 3);
        else
            startth = str.substring(0, str.length());

        if (str.length() >= 6) {
            midth = str.substring(3, 6);
            lastth = str.substring(6, str.length());
        } else if (str.length() > 3) {
            midth = str.substring(3, str.length());
        }
        StringBuilder builder = new StringBuilder();
        if (startth.length() > 0) {
            builder.append("(");
            builder.append(startth);
            // The closing parenthesis and space are added only once three digits exist, so partial
            // input stays open-ended.
            if (startth.length() == 3) {
                builder.append(") ");
            }
        }

        if (midth.length() > 0) {
            builder.append(midth);
            if (midth.length() == 3) {
                builder.append(" - ");
            }
        }

        if (lastth.length() > 0) {
            builder.append(lastth);
        }
        return builder.toString();
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // A fully formatted ten-digit US number is exactly 16 characters, which sets the US cap.
        // Other countries get 15. The filter is reapplied before every edit.
        if (countryCode != null && !countryCode.equals(DEFAULT_COUNTRY_ISO_CODE)) {
            edTxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        } else {
            edTxt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Skipping the reformat after a delete lets the user remove separator characters.
        // Otherwise they would be re-inserted immediately.
        if (isDelete) {
            isDelete = false;
            return;
        }
        String mobomberText = editable.toString();
        if (mobomberText.length() > 0) {
            // Detaching first stops setText from re-entering afterTextChanged recursively.
            edTxt.removeTextChangedListener(this); //Remove textwatcher
            edTxt.setText(formatterPhoneNumber(mobomberText, countryCode)); //Setting the formatted text
            // The cursor jumps to the end, because formatting changes the text's length and
            // positions.
            edTxt.setSelection(edTxt.getText().toString().length()); //Setting curser to last.
            edTxt.addTextChangedListener(this); //add textwatcher.
        } else {
            edTxt.removeTextChangedListener(this);
            edTxt.setText("");
            edTxt.addTextChangedListener(this);
        }
    }

    /**
     * Only spaces, parentheses and hyphens are removed. Null or blank input yields an empty
     * string.
     */
    public static String getRawPhoneNumber(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.trim().isEmpty())
            return "";
        return phoneNumber
                .replace(" ", "")
                .replace("(", "")
                .replace(")", "")
                .replace("-", "");
    }
}
