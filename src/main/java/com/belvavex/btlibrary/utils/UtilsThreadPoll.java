package com.belvavex.btlibrary.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One fixed pool for the app's background work (network, device writes).
 */
public class UtilsThreadPoll {
    private static final ExecutorService fixedThreadPoll = Executors.newFixedThreadPool(5);

    public static void addFixedThreadPoll(Runnable runnable) {
        fixedThreadPoll.execute(runnable);
    }
}
