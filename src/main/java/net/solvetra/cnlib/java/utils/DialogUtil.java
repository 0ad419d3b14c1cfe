package net.solvetra.cnlib.java.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Shows an AlertDialog whose whole window content is a layout of the caller; the caller then
 * finds the layout's views through the dialog (or its window) by id. The window background is
 * transparent, so the layout draws its own background.
 */
public class DialogUtil {

    /**
     * A centred dialog.
     *
     * @param cancelable whether the back key closes it
     */
    public static AlertDialog showAlertDialog(Context context, int layoutRes, boolean cancelable) {
        return showAlertDialog(context, layoutRes, cancelable, false, false, 0, false);
    }

    /**
     * @param cancelable    whether the back key closes it
     * @param fromBottom    shown at the bottom of the screen, as wide as the screen
     * @param showSoftInput the layout holds a text field: the keyboard may open for it, and opens
     *                      at once
     * @param animStyle     window animation style, 0 for the default
     */
    public static AlertDialog showAlertDialog(Context context, int layoutRes, boolean cancelable,
                                              boolean fromBottom, boolean showSoftInput, int animStyle) {
        return showAlertDialog(context, layoutRes, cancelable, fromBottom, showSoftInput, animStyle, false);
    }

    /**
     * As above; fullScreen makes the window fill the whole screen, for layouts that draw their
     * own backdrop.
     */
    public static AlertDialog showAlertDialog(Context context, int layoutRes, boolean cancelable,
                                              boolean fromBottom, boolean showSoftInput, int animStyle,
                                              boolean fullScreen) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCancelable(cancelable);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(layoutRes);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        if (fullScreen) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else if (fromBottom) {
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
        }
        window.setAttributes(params);
        if (animStyle != 0) {
            window.setWindowAnimations(animStyle);
        }
        if (showSoftInput) {
            // AlertDialog keeps the keyboard away from a window without an editor in its own
            // content; the editor here comes from the layout set above.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        return dialog;
    }
}
