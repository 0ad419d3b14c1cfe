/*
 * Stand-in for the video SDK's AuthService: the licence check. This stand-in holds no licence, so
 * it refuses every app key: startAuth always reports through onAuthError.
 */
package com.duanqu.qupai.auth;

import android.content.Context;

public class AuthService {

    /**
     * Error code reported for a refused licence.
     */
    public static final int ERROR_LICENCE_REFUSED = -1;

    private static final AuthService INSTANCE = new AuthService();

    private QupaiAuthListener listener;

    private AuthService() {
    }

    public static AuthService getInstance() {
        return INSTANCE;
    }

    public void setQupaiAuthListener(QupaiAuthListener listener) {
        this.listener = listener;
    }

    public void startAuth(Context context, String appKey, String appSecret, String space) {
        if (listener != null) {
            listener.onAuthError(ERROR_LICENCE_REFUSED, "licence refused for app key " + appKey);
        }
    }
}
