/*
 * Keeps one static CallBack for the whole process. doCallBackMethod throws until setCallBack has
 * stored a non-null one.
 */
package com.calnevio.gpch.android.synxis.Utils;

public class CallBackUtils {
    public static CallBack mCallBack;

    public static void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    public static void doCallBackMethod(String data,int flag) {
        mCallBack.doSomeThing(data,flag);
    }

}
