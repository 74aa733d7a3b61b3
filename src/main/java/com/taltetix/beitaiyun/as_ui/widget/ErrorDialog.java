/*
 * Builds an alert with a message and one positive button that the user cannot dismiss any other
 * way. The Builder collects the text and listener, and create() applies them to a new ErrorDialog.
 */
package com.taltetix.beitaiyun.as_ui.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Error message with one confirm button; it cannot be cancelled.
 */
public class ErrorDialog extends AlertDialog {

    public ErrorDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private String positiveButtonText;
        private OnClickListener positiveButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Each call makes a fresh dialog from the stored values. setCancelable(false) blocks the
         * back key and outside touches, leaving the positive button as the user's way to close it.
         */
        public ErrorDialog create() {
            ErrorDialog dialog = new ErrorDialog(context);
            dialog.setMessage(message);
            dialog.setButton(BUTTON_POSITIVE, positiveButtonText, positiveButtonClickListener);
            dialog.setCancelable(false);
            return dialog;
        }
    }
}
