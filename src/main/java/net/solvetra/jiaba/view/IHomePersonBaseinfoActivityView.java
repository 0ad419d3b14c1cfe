package net.solvetra.jiaba.view;

import android.widget.TextView;

/**
 * Base info editor callbacks.
 */
public interface IHomePersonBaseinfoActivityView {
    /**
     * key is the preference key of the value shown in view.
     */
    void showText(TextView view, String key, String value);

    void submitSuccess(String result);

    void submitFailure(String result);

}
