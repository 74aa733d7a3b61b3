/*
 * Installed by create as the process default handler; it logs the stack trace through ULog.e and
 * then passes the exception to the handler it replaced.
 */
package com.belvavex.btlibrary.log;

import android.content.Context;
import android.util.Log;

/**
 * Logs any uncaught exception with its thread, then hands it on to the handler that was there
 * before.
 */
public class AppExceptionHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "AppExceptionHandler";
    private final Thread.UncaughtExceptionHandler defaultHandler;

    private AppExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    public static AppExceptionHandler create(Context context) {
        // Calling create again chains handlers, so each exception is logged once per call before
        // reaching the first handler.
        AppExceptionHandler handler = new AppExceptionHandler(Thread.getDefaultUncaughtExceptionHandler());
        Thread.setDefaultUncaughtExceptionHandler(handler);
        return handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        ULog.e(TAG, "uncaught exception in " + thread.getName() + ": " + Log.getStackTraceString(ex));
        // With no earlier handler, the exception is only logged.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
