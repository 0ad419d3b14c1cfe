/*
 * Stand-in for the video SDK's QupaiAuthListener: the outcome of the licence check.
 */
package com.duanqu.qupai.auth;

public interface QupaiAuthListener {

    void onAuthError(int errorCode, String message);

    void onAuthComplte(int responseCode, String responseMessage);
}
