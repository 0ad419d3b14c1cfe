/*
 * Shows one shared loading dialog with a running frame animation. It counts calls to show and
 * dismiss, so nested requests keep the dialog visible until the last one finishes. The single
 * instance is created lazily by a holder class, and readResolve maps deserialized copies back to
 * that instance. Each show must be paired with a dismiss, and onDismiss clears all state when the
 * dialog closes any other way.
 */
package net.solvetra.cnlib.java.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;

import java.io.Serializable;

import net.solvetra.jiaba.R;

/**
 * @ClassName ProgressUtil
 */
public class ProgressUtil implements Serializable,DialogInterface.OnDismissListener{

    /**
     * Number of show calls not yet matched by a dismiss.
     */
    private int counted = 0;

    private AlertDialog myDialog;


    private AnimationDrawable mAnim = null;
    private ProgressUtil(){

    }

    /**
     * The holder class is initialized on first access, so the instance is created only when this
     * is first called.
     */
    public static ProgressUtil getIntance() {

        return SingletonHolder.INSTANCE;
    }

    /**
     * Deserialization returns the shared instance instead of a second copy.
     */
    private Object readResolve() {
        return ProgressUtil.getIntance();
    }


    private static class SingletonHolder {
        static ProgressUtil INSTANCE = new ProgressUtil();
    }


    public void show(Context context) {

        counted++;

        LogUtil.d(ProgressUtil.class.getSimpleName(), "show: " + context.toString());

        // A new dialog is built only when none is showing. For example, two show calls give
        // counted 2 and a single dialog.
        if (myDialog == null || !myDialog.isShowing()) {
            myDialog = new AlertDialog.Builder(context).create();
            // The dialog is shown before its window content is replaced, because AlertDialog
            // installs its own layout when it is first shown.
            myDialog.show();

            myDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            myDialog.getWindow().setContentView(R.layout.dialog_loading_progress);

            myDialog.setCanceledOnTouchOutside(false);

            ImageView mProgressIv = (ImageView) myDialog.getWindow().findViewById(R.id.iv_progress);
            // The layout's image drawable must be an AnimationDrawable, or this cast throws.
            mAnim = (AnimationDrawable) mProgressIv.getDrawable();
            mAnim.start();

            myDialog.setOnDismissListener(this);
        }

    }

    public void dismiss() {

        // Two shows followed by one dismiss leave counted at 1, so the dialog stays up.
        counted--;
        LogUtil.d(ProgressUtil.class.getSimpleName(), "dismiss: --" + " " + counted);

        if(myDialog != null && myDialog.isShowing() && counted <= 0){
            LogUtil.d(ProgressUtil.class.getSimpleName(), "dismiss:" + " success ");
            // Resets to zero so that extra dismiss calls that drove the count negative do not
            // carry over into later shows.
            counted = 0;
            myDialog.dismiss();
            myDialog = null;
            if (mAnim != null) {
                mAnim.stop();
                mAnim = null;
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Also runs after dismiss() above and when the user cancels the dialog. Any counts left
        // from earlier shows are dropped here. The callback arrives later than the dismissal, so
        // a dialog shown since then is left alone: only the current dialog resets the state.
        if (dialogInterface != myDialog) {
            return;
        }
        counted = 0;
        myDialog = null;
        if (mAnim != null) {
            mAnim.stop();
            mAnim = null;
        }
    }
}
