/*
 * Sends block-list, feedback and report requests, one service call per method. Every method calls
 * initApiService before it reads apiService, and that order must stay. The caller's JiabaCallback
 * is wrapped in a ResultCallBack and nothing is returned. Only loadBlacksList declares a typed
 * result, a list of BlacksInfo; the others take a raw JiabaCallback.
 */
package net.solvetra.jiaba.model.biz.impl;

import java.util.List;

import net.solvetra.jiaba.model.biz.IUserOperationBiz;
import net.solvetra.jiaba.model.discovery.post.ToReportPost;
import net.solvetra.jiaba.model.person.BlacksInfo;
import net.solvetra.jiaba.model.person.post.BlacksDeelPost;
import net.solvetra.jiaba.model.person.post.FeedBackPost;
import net.solvetra.jiaba.model.person.post.UserBlackPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;

public class UserOperationBiz extends BaseBiz implements IUserOperationBiz {

    @Override
    public void loadBlacksList(UserBlackPost tokenPost, JiabaCallback<List<BlacksInfo>> callback) {
        super.initApiService();
        apiService.loadBlackList(tokenPost, new ResultCallBack(callback));
    }

    @Override
    public void joinToBlacksList(BlacksDeelPost blacksPost, JiabaCallback callback) {
        super.initApiService();
        apiService.joinToBlackList(blacksPost, new ResultCallBack(callback));
    }

    /**
     * joinToBlacksList and undoBlacksList take the same BlacksDeelPost type and differ only in the
     * service method they call.
     */
    @Override
    public void undoBlacksList(BlacksDeelPost blacksPost, JiabaCallback callback) {
        super.initApiService();
        apiService.undoBlackList(blacksPost,new ResultCallBack(callback));
    }

    @Override
    public void submitFeedback(FeedBackPost feedBackPost, JiabaCallback callback) {
        super.initApiService();
        apiService.postFeedBack(feedBackPost,new ResultCallBack(callback));
    }

    @Override
    public void toReport(ToReportPost post, JiabaCallback callback) {
        super.initApiService();
        apiService.toReportSomeThing(post, new ResultCallBack(callback));
    }


}
