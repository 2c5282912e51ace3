// Stand-in for the Answers analytics SDK (not served): a content-view event.
package com.crashlytics.android.answers;

public class ContentViewEvent extends AnswersEvent<ContentViewEvent> {
    public ContentViewEvent putContentName(String name) {
        return putCustomAttribute("contentName", name);
    }

    public ContentViewEvent putContentType(String type) {
        return putCustomAttribute("contentType", type);
    }
}
