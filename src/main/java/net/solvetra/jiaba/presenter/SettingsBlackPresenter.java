/*
 * Loads the blocked-users list page by page and removes entries from it. Both results go back to
 * the settings view, and removals report with toast texts from resources.
 */
package net.solvetra.jiaba.presenter;

import android.content.Context;

import java.util.List;

import net.solvetra.cnlib.java.utils.ProgressUtil;
import net.solvetra.cnlib.java.utils.StringUtil;
import net.solvetra.jiaba.R;
import net.solvetra.jiaba.model.biz.IUserOperationBiz;
import net.solvetra.jiaba.model.biz.impl.UserOperationBiz;
import net.solvetra.jiaba.model.person.BlacksInfo;
import net.solvetra.jiaba.model.person.post.BlacksDeelPost;
import net.solvetra.jiaba.model.person.post.UserBlackPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.view.ISettingsBlackFragmentView;

public class SettingsBlackPresenter {

    private ISettingsBlackFragmentView blackFragmentView = null;

    private IUserOperationBiz blacksBiz = null;

    public SettingsBlackPresenter(ISettingsBlackFragmentView blackFragmentView) {
        this.blackFragmentView = blackFragmentView;
        blacksBiz = new UserOperationBiz();
    }

    /**
     * An empty lasttime marks the first load, and only then is the progress dialog shown. Later
     * pages pass a lasttime value to continue from there.
     */
    public void getList(final Context context, String lasttime) {
        if(StringUtil.isEmpty(lasttime)){
            ProgressUtil.getIntance().show(context);
        }

        UserBlackPost post = new UserBlackPost(context,lasttime);

        blacksBiz.loadBlacksList(post, new JiabaCallback<List<BlacksInfo>>() {
            @Override
            public void success(List<BlacksInfo> blacksInfos, String mes) {
                blackFragmentView.getListSuccess(blacksInfos);
            }

            @Override
            public void failure(int errorCode, String error) {
                // Error code 1002 is treated as a successful load with a null list. Every other
                // code goes to getListFailure, which gets no message.
                if (errorCode == 1002) {
                    blackFragmentView.getListSuccess(null);
                } else {
                    blackFragmentView.getListFailure();
                }
            }
        });
    }

    /**
     * positions is not sent to the server; it is only echoed back to the view in both callbacks.
     * Both callbacks use resource strings and ignore the server's text.
     */
    public void removeBlacks(final Context context, String tokens, final String positions) {
        ProgressUtil.getIntance().show(context);

        BlacksDeelPost post = new BlacksDeelPost(context,tokens);

        blacksBiz.undoBlacksList(post, new JiabaCallback() {
            @Override
            public void success(Object o, String mes) {
                blackFragmentView.removeBlacksSuccess(positions,context.getResources().getString(R.string.home_person_toast_success_black_undo));
            }

            @Override
            public void failure(int errorCode, String error) {
                blackFragmentView.removeBlacksFailure(positions,context.getResources().getString(R.string.home_person_toast_failure_black_undo));
            }
        });
    }
}
