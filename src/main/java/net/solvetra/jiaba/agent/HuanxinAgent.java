/*
 * Hands the application to the HuanXinHelper singleton so it can initialise itself.
 */
package net.solvetra.jiaba.agent;

import android.app.Application;

import net.solvetra.jiaba.huanxin.HuanXinHelper;

public class HuanxinAgent {

    public static void init(Application application) {
        HuanXinHelper.getInstance().init(application);
    }
}
