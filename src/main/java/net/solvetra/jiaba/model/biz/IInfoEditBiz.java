/*
 * Profile-editing operations: updating base info, loading house pictures and self info, and
 * submitting an edit, each delivering its typed result through a JiabaCallback.
 */
package net.solvetra.jiaba.model.biz;

import net.solvetra.jiaba.model.basemodel.PostBaseToken;
import net.solvetra.jiaba.model.person.UserBaseInfo;
import net.solvetra.jiaba.model.person.UserHouseInfo;
import net.solvetra.jiaba.model.person.UserSelfInfo;
import net.solvetra.jiaba.model.person.post.UserBaseInfoPost;
import net.solvetra.jiaba.model.person.post.UserHouseInfoPost;
import net.solvetra.jiaba.model.register.InfoEditPost;
import net.solvetra.jiaba.model.register.InfoEditResult;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface IInfoEditBiz {

    void updateUserBaseInfo(UserBaseInfoPost post, JiabaCallback<UserBaseInfo> callback);
    void loadUserHousePics(UserHouseInfoPost post, JiabaCallback<UserHouseInfo> callback);
    /**
     * Takes a plain PostBaseToken, so the request carries only the base device fields and the
     * saved token.
     */
    void loadUserSelfInfos(PostBaseToken post, JiabaCallback<UserSelfInfo> callback);
    void getInfoEditResult(InfoEditPost post, JiabaCallback<InfoEditResult.Items> callback);
}
