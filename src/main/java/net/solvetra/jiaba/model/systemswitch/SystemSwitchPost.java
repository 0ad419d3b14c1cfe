/*
 * Request body for the system switch call; it only passes the context on to PostBase.
 */
package net.solvetra.jiaba.model.systemswitch;

import android.content.Context;

import net.solvetra.jiaba.model.basemodel.PostBase;

public class SystemSwitchPost extends PostBase {
    public SystemSwitchPost(Context context) {
        super(context);
    }
}
