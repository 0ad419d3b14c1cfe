/*
 * Declares a login screen that supplies a phone number and password, and receives the login and
 * liked-user-uid results.
 */
package net.solvetra.jiaba.view;

import net.solvetra.jiaba.model.person.UserBaseInfo;

public interface ILoginActivityView {
    public String getPhoneNumber();

    public String getPassword();

    public void loginSuccess(UserBaseInfo userInfo);

    public void loginFailure(String resultInfo);

    public void getMyLikedUserUidSuccess();

    public void getMyLikedUserUidFailure(String message);


}
