// Stand-in for the chat library (not served): the registration callback the app implements.
package com.winimy.seechatlib;

public interface RegisterUserCallBack {
    void onBefore();

    void onSuccess();

    void onFailure();
}
