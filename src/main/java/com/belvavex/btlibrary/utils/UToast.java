/*
 * Shows a short or a long toast with the given text. Toast.makeText needs a thread with a Looper,
 * usually the main thread.
 */
package com.belvavex.btlibrary.utils;

import android.content.Context;
import android.widget.Toast;

public class UToast {

    public static void ShowShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void ShowLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
