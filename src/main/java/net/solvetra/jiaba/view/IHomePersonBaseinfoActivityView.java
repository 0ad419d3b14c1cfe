package net.solvetra.jiaba.view;

import android.widget.TextView;

/**
 * Base info editor callbacks.
 */
public interface IHomePersonBaseinfoActivityView {
    /**
     * number and semantic are the value pair shown in view.
     */
    void showText(TextView view, String number, String semantic);

    void submitSuccess(String result);

    void submitFailure(String result);

}
