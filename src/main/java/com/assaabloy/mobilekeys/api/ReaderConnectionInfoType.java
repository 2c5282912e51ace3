package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.StatusWord;

/** What a reader session reports besides opening and closing. */
public enum ReaderConnectionInfoType {
    INFO_NO_INFO,
    /** The reader asked for something this phone does not hold. */
    INFO_NOT_FOUND,
    INFO_COMMUNICATION_ERROR;

    public static ReaderConnectionInfoType fromStatusWord(StatusWord statusWord) {
        if (StatusWord.NO_ERROR.equals(statusWord)) {
            return INFO_NO_INFO;
        }
        if (StatusWord.FILE_NOT_FOUND.equals(statusWord)) {
            return INFO_NOT_FOUND;
        }
        return INFO_COMMUNICATION_ERROR;
    }
}
