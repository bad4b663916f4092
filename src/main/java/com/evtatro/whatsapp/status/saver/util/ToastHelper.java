/*
 * Shows short or long toasts from a resource id or raw text, using the application context so no
 * activity is needed.
 */
package com.evtatro.whatsapp.status.saver.util;

import android.widget.Toast;

import com.evtatro.whatsapp.status.saver.LApplication;

public class ToastHelper {
    
    public static void showShortToastResource(int resId) {
        showToast(LApplication.getContext().getString(resId));
    }
    
    public static void showToast(String text) {
        Toast.makeText(LApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Uses the long duration and builds its own toast rather than going through showToast.
     */
    public static void showLongToastResource(int resId) {
        Toast.makeText(LApplication.getContext(), LApplication.getContext().getString(resId), Toast.LENGTH_LONG).show();
    }
}
