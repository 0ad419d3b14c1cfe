/*
 * Posts the check-important request and hands the caller's callback, wrapped in a ResultCallBack,
 * to postImportantInfo.
 */
package net.solvetra.jiaba.model.biz.impl;

import net.solvetra.jiaba.model.biz.ICheckImportantInfoBiz;
import net.solvetra.jiaba.model.discovery.CheckImportantPost;
import net.solvetra.jiaba.model.discovery.CheckImportantResultItems;
import net.solvetra.jiaba.retrofit.ApiService;
import net.solvetra.jiaba.retrofit.JiabaCallback;
import net.solvetra.jiaba.retrofit.ResultCallBack;
import net.solvetra.jiaba.retrofit.ServiceGenerator;

public class CheckImportantInfoBiz implements ICheckImportantInfoBiz {

    @Override
    public void getImportantInfoResult(CheckImportantPost checkImportantPost, JiabaCallback<CheckImportantResultItems> jiabaCallback) {
        // Unlike the BaseBiz subclasses, this class builds a new ApiService through
        // ServiceGenerator on every call instead of keeping one in a field.
        ApiService apiService = ServiceGenerator.createService(ApiService.class);
        apiService.postImportantInfo(checkImportantPost, new ResultCallBack<CheckImportantResultItems>(jiabaCallback));
    }
}
