/*
 * Reports an exception by printing its stack trace to standard error.
 */
package com.evtatro.whatsapp.status.saver.util;

public class ErrorLogger {
    
    public static void logError(Exception e) {
        e.printStackTrace();
    }
}
