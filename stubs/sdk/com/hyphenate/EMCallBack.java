/*
 * Stand-in for the IM SDK's EMCallBack: the result of an action such as login or logout.
 */
package com.hyphenate;

public interface EMCallBack {

    void onSuccess();

    void onError(int code, String error);
}
