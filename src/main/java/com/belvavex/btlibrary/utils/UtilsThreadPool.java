package com.belvavex.btlibrary.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One fixed pool for the app's background work (network, device writes).
 */
public class UtilsThreadPool {
    private static final ExecutorService fixedThreadPool = Executors.newFixedThreadPool(5);

    public static void addFixedThreadPool(Runnable runnable) {
        fixedThreadPool.execute(runnable);
    }
}
