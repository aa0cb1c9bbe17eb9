// Stand-in for JChat's UserEntry table: the saved chat users, kept in memory.
package jiguang.chat.database;

import java.util.HashMap;
import java.util.Map;

public class UserEntry {
    private static final Map<String, UserEntry> USERS = new HashMap<>();

    private final String userName;
    private final String appKey;

    public UserEntry(String userName, String appKey) {
        this.userName = userName;
        this.appKey = appKey;
    }

    public void save() { USERS.put(userName + "\n" + appKey, this); }

    public static UserEntry getUser(String userName, String appKey) { return USERS.get(userName + "\n" + appKey); }
}
