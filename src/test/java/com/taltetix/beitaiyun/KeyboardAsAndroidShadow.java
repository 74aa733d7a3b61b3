package com.taltetix.beitaiyun;

import android.os.IBinder;
import android.os.ResultReceiver;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

/**
 * Robolectric's hideSoftInputFromWindow always answers true; Android answers true only when the
 * keyboard was shown. The app's taps (TextUtils.hideInput) rest on Android's answer.
 */
@Implements(InputMethodManager.class)
public class KeyboardAsAndroidShadow extends ShadowInputMethodManager {

    @Implementation
    @Override
    protected boolean hideSoftInputFromWindow(IBinder windowToken, int flags, ResultReceiver resultReceiver) {
        boolean wasShown = isSoftInputVisible();
        super.hideSoftInputFromWindow(windowToken, flags, resultReceiver);
        return wasShown;
    }
}
