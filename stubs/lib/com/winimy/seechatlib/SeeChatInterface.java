// Stand-in for the chat library (not served): the calls the app makes on it.
package com.winimy.seechatlib;

public interface SeeChatInterface {
    enum ENV { PRODUCTION, DEVELOPMENT }

    void setEnvironment(ENV env);

    void registerUserToken(String userAccount, String token, RegisterUserCallBack callBack);

    void startChat(String room, String hotelAccount, String userAccount, String nickname, String language);
}
