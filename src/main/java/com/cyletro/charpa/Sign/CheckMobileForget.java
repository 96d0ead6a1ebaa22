package com.cyletro.charpa.Sign;

import android.os.Bundle;

/** The mobile screen of the forgotten-password flow: the same form, sent with isforget "YES". */
public class CheckMobileForget extends CheckMobileNumber {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must be set before super.onCreate, which reads it to pick the header text.
        isforget = "YES";
        super.onCreate(savedInstanceState);
    }
}
