/*
 * Loads the guest list, typed as a List of MyGuest. It creates a new ApiService through
 * ServiceGenerator on every call instead of keeping one.
 */
package net.solvetra.jiaba.model.biz.impl;

import java.util.List;

import net.solvetra.jiaba.model.biz.IMyGuestBiz;
import net.solvetra.jiaba.model.message.MyGuest;
import net.solvetra.jiaba.model.message.MyGuestPost;
import net.solvetra.jiaba.retrofit.ApiService;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;
import net.solvetra.jiaba.retrofit.ServiceGenerator;

public class MyGuestBiz implements IMyGuestBiz {

    @Override
    public void getMyGuest(MyGuestPost myGuestPost, JiabaCallback<List<MyGuest>> callback) {
        ApiService apiService = ServiceGenerator.createService(ApiService.class);
        // Nothing is stored here, because the list goes straight to the wrapped callback.
        apiService.postGuest(myGuestPost, new ResultCallBack<List<MyGuest>>(callback));
    }
}
