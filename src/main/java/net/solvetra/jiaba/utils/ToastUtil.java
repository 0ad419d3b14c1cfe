/*
 * Shows toasts from any thread. The int overloads turn a string resource into text, and every
 * overload ends in the four-argument showToast. That method shows the toast at once when called on
 * the main thread, and otherwise posts it to UIThread as an Interactor.
 */
package net.solvetra.jiaba.utils;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

import net.solvetra.cnlib.java.executor.Interactor;
import net.solvetra.cnlib.java.executor.UIThread;

/**
 * Shows toasts. Calls from a background thread are posted to the main thread.
 */
public class ToastUtil {

    public static void showToast(Context context, String text) {
        showToast(context, text, false);
    }

    public static void showToast(Context context, @StringRes int resId) {
        showToast(context, context.getString(resId), false);
    }

    public static void showToast(Context context, @StringRes int resId, boolean isLong) {
        showToast(context, context.getString(resId), isLong);
    }

    /**
     * @param isLong true for a long toast, false for a short one
     */
    public static void showToast(Context context, final String text, boolean isLong) {
        // The application context is captured, so a toast posted for later keeps no reference to
        // the calling activity.
        final Context appContext = context.getApplicationContext();
        final int duration = isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // This checks whether the caller is on the main thread. Toast.makeText fails on a thread
        // that has no prepared Looper, which is why other threads post the toast instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, duration).show();
        } else {
            UIThread.getInstance().post(new Interactor() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, duration).show();
                }
            });
        }
    }
}
