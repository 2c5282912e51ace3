package com.assaabloy.mobilekeys.api;

/** Receives the events posted on the SDK's event bus. */
public interface EventReceiver {
    void onEvent(Object event);
}
