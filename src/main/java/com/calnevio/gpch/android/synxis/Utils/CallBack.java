/*
 * One-method listener to which CallBackUtils forwards a string and an int flag.
 */
package com.calnevio.gpch.android.synxis.Utils;

public interface CallBack {
    void doSomeThing(String data,int flag);
}
