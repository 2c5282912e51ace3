// Stand-in for the chat library (not served). Plain: registration succeeds for any account with
// an email, and a started chat is kept as the last one opened (no chat server is reached).
package com.winimy.seechatlib;

import android.content.Context;

public class SeeChatLib implements SeeChatInterface {
    /** The arguments of the last startChat: room, hotel account, user account, nickname, language. */
    public static String[] lastChat;

    private ENV env = ENV.PRODUCTION;

    public SeeChatInterface getInstance(Context context) {
        return this;
    }

    @Override
    public void setEnvironment(ENV env) {
        this.env = env;
    }

    @Override
    public void registerUserToken(String userAccount, String token, RegisterUserCallBack callBack) {
        callBack.onBefore();
        if (userAccount == null || userAccount.isEmpty()) {
            callBack.onFailure();
        } else {
            callBack.onSuccess();
        }
    }

    @Override
    public void startChat(String room, String hotelAccount, String userAccount, String nickname, String language) {
        lastChat = new String[]{room, hotelAccount, userAccount, nickname, language};
    }
}
