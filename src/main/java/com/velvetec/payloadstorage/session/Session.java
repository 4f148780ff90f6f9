/*
 * Immutable token, group and user; the package-private constructor limits creation to code in the
 * session package.
 */
package com.velvetec.payloadstorage.session;

public class Session {
    private final String token;
    private final String group;
    private final String user;

    Session(String token, String group, String user) {
        this.token = token;
        this.group = group;
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    public String getGroup() {
        return group;
    }

    public String getUser() {
        return user;
    }
}
