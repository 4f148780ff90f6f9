/*
 * JSON reply to a successful login, carrying the session token returned by the session manager.
 * The empty constructor is there for Jackson.
 */
package com.velvetec.payloadstorage.endpoints;

import com.fasterxml.jackson.annotation.JsonProperty;

class AuthResponse {

    private String sessionToken;

    public AuthResponse() {
        // Jackson deserialization
    }

    public AuthResponse(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    @JsonProperty
    public String getSessionToken() {
        return sessionToken;
    }
}
