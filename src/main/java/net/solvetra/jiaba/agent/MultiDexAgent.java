/*
 * Installs MultiDex support for the given application through the support library.
 */
package net.solvetra.jiaba.agent;

import android.app.Application;
import android.support.multidex.MultiDex;

public class MultiDexAgent {
    public static void install(Application application) {
        MultiDex.install(application);
    }
}
