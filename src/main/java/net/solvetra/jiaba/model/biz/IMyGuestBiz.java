/*
 * Loads guests for a MyGuestPost and delivers a List of MyGuest to the JiabaCallback.
 */
package net.solvetra.jiaba.model.biz;

import java.util.List;

import net.solvetra.jiaba.model.message.MyGuest;
import net.solvetra.jiaba.model.message.MyGuestPost;
import net.solvetra.jiaba.retrofit.JiabaCallback;

public interface IMyGuestBiz {

    void getMyGuest(MyGuestPost post, JiabaCallback<List<MyGuest>> callback);
}
