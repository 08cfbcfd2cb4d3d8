/*
 * Logging hooks with empty bodies, so calls have no effect.
 */
package com.ft.consult.upload;

public class Logger {

    public static void log(String tag, String message) {
    }

    public static void logError(String tag, Throwable t) {
    }
}
