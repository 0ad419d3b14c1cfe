/*
 * Holds the two service proxies that subclasses share, and creates each one lazily. The first call
 * to initApiService or initApiUploadService builds its service through ServiceGenerator, and later
 * calls on the same instance reuse it.
 */
package net.solvetra.jiaba.model.biz.impl;

import net.solvetra.jiaba.retrofit.ApiService;
import net.solvetra.jiaba.retrofit.ApiUploadService;
import net.solvetra.jiaba.retrofit.ServiceGenerator;

public class BaseBiz {

    protected ApiService apiService = null;
    protected ApiUploadService uploadService = null;

    public void initApiService() {
        if (apiService == null) {
            apiService = ServiceGenerator.createService(ApiService.class);
        }
    }

    public void initApiUploadService() {
        if (uploadService == null) {
            uploadService = ServiceGenerator.createUploadService(ApiUploadService.class);
        }
    }
}
