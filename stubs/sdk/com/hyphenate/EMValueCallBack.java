/*
 * Stand-in for the IM SDK's EMValueCallBack: the result of a call that yields a value.
 */
package com.hyphenate;

public interface EMValueCallBack<T> {

    void onSuccess(T value);

    void onError(int error, String errorMsg);
}
