// Stand-in for the Answers analytics SDK (not served): a named custom event.
package com.crashlytics.android.answers;

public class CustomEvent extends AnswersEvent<CustomEvent> {
    public CustomEvent(String name) {
        attributes.put("name", name);
    }
}
