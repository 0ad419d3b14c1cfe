/*
 * Stand-in for the video SDK's QupaiManager: hands out the recorder service only to an app whose
 * licence passed AuthService's check. The stand-in's check never passes, so there is no service.
 */
package com.duanqu.qupai.sdk.android;

import android.content.Context;

public class QupaiManager {

    /**
     * Always null: no licence is ever granted (AuthService refuses every key).
     */
    public static QupaiService getQupaiService(Context context) {
        return null;
    }
}
