package com.mitetix.hbring.android.view.util;

import android.widget.EditText;

/**
 * Formats the phone number as it is typed, for the given region (e.g. "CZ" gives "601 234 567").
 */
public class PhoneNumberFormattingTextWatcher extends android.telephony.PhoneNumberFormattingTextWatcher {

    public PhoneNumberFormattingTextWatcher(String countryCode, EditText editText) {
        super(countryCode);
    }
}
