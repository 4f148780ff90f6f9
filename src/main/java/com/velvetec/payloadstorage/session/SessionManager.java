/*
 * A single in-memory registry that maps random UUID tokens to sessions. register adds an entry,
 * getSession returns null for an unknown token, and these methods never remove an entry.
 */
package com.velvetec.payloadstorage.session;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public enum SessionManager {
    INSTANCE;

    /**
     * A plain HashMap shared across request threads, so every method that uses it is synchronized.
     */
    Map<String, Session> sessions = new HashMap<>();

    /**
     * One token per line, each ending in a newline, in the map's unspecified order; an empty
     * registry gives "".
     */
    public synchronized String listTokens() {
        StringBuilder sb = new StringBuilder();
        for (String s : sessions.keySet()) {
            sb.append(s + "\n");
        }

        return sb.toString();
    }

    public synchronized String register(String group, String user) {
        String token = UUID.randomUUID().toString();

        Session session = new Session(token, group, user);
        sessions.put(token, session);

        return token;
    }

    public synchronized Session getSession(String token) {
        return sessions.get(token);
    }
}
