/*
 * Stand-in for the IM UI kit's EaseConstant: the chat screen's intent keys and chat types, with the
 * values the app's chat intents use.
 */
package com.hyphenate.easeui;

public class EaseConstant {

    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_CHAT_TYPE = "chatType";

    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
}
