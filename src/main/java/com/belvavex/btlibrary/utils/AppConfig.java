package com.belvavex.btlibrary.utils;

/**
 * Build mode; MyApplication runs the init hook of this mode.
 */
public class AppConfig {
    public enum Mode {
        UI_TEST, DEBUG, PRODUCT
    }

    public static Mode mode = Mode.DEBUG;
}
