/*
 * User operations for reporting, feedback and the blacklist; only loadBlacksList has a typed
 * result, a list of BlacksInfo, and the others use raw callbacks.
 */
package net.solvetra.jiaba.model.biz;

import java.util.List;

import net.solvetra.jiaba.model.discovery.post.ToReportPost;
import net.solvetra.jiaba.model.person.BlacksInfo;
import net.solvetra.jiaba.model.person.post.BlacksDeelPost;
import net.solvetra.jiaba.model.person.post.FeedBackPost;
import net.solvetra.jiaba.model.person.post.UserBlackPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface IUserOperationBiz {

    void toReport(ToReportPost post, JiabaCallback callback);
    void submitFeedback(FeedBackPost post, JiabaCallback callback);
    void loadBlacksList(UserBlackPost post, JiabaCallback<List<BlacksInfo>> callback);
    /**
     * Adding and removing both take BlacksDeelPost, so one body type serves both directions.
     */
    void joinToBlacksList(BlacksDeelPost post, JiabaCallback callback);
    void undoBlacksList(BlacksDeelPost post, JiabaCallback callback);
}
