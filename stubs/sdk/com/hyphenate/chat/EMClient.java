/*
 * Stand-in for the IM SDK's EMClient: the sign-in service of this stand-in accepts every login; the
 * chat data lives at the IM service (see EMChatManager).
 */
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;

public class EMClient {

    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing to set up: the stand-in connects on each call (see ImServer).
     */
    public void init(Context context) {
    }

    /**
     * Signs in as username; the stand-in accepts any password and reports success at once.
     */
    public void login(String username, String password, EMCallBack callback) {
        synchronized (this) {
            currentUser = username;
        }
        chatManager.reset();
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        synchronized (this) {
            currentUser = null;
        }
        chatManager.reset();
        callback.onSuccess();
    }

    /**
     * The signed-in user name, or null when nobody is signed in.
     */
    public synchronized String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
