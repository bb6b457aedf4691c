package com.google.android.gms.common;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the Google sign-in button (sign-in is not rebuilt); the plug-in only holds one. */
public class SignInButton extends FrameLayout {
    public SignInButton(Context context) {
        super(context);
    }
}
