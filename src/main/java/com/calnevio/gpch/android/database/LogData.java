package com.calnevio.gpch.android.database;

import java.util.ArrayList;
import java.util.List;

/**
 * The door-log rows of one key, as DBUploadAsyncTask appends them to the key's Dropbox file.
 * Gson writes the field names of Log as they are.
 */
public class LogData {
    public List<Log> logs = new ArrayList<>();

    public void addLog(Log log) {
        logs.add(log);
    }

    public List<Log> getLogs() {
        return logs;
    }

    public static class Log {
        public String doorName;
        public String userId;
        public String agentId;
        public String timestamp;
        public String doorId;
        public String userName;
        public String appVersion;
        public String company;

        public Log(String doorName, String userId, String agentId, String timestamp, String doorId,
                   String userName, String appVersion, String company) {
            this.doorName = doorName;
            this.userId = userId;
            this.agentId = agentId;
            this.timestamp = timestamp;
            this.doorId = doorId;
            this.userName = userName;
            this.appVersion = appVersion;
            this.company = company;
        }
    }
}
