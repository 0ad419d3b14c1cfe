package net.solvetra.cnlib.java.executor;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts {@link Interactor}s to the main (UI) thread's looper, looked up on each post.
 */
public class UIThread {

    private UIThread() {
    }

    public static UIThread getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        static final UIThread INSTANCE = new UIThread();
    }

    public void post(Interactor interactor) {
        new Handler(Looper.getMainLooper()).post(interactor);
    }

    public void postDelayed(Interactor interactor, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(interactor, delayMillis);
    }
}
