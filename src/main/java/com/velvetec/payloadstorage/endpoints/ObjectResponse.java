/*
 * JSON reply to an object write, carrying the request's transaction id and a message holding the
 * object's URI string. The empty constructor is there for Jackson.
 */
package com.velvetec.payloadstorage.endpoints;

import com.fasterxml.jackson.annotation.JsonProperty;

class ObjectResponse {

    private long id; //  transaction id or http request


    private String message; // location for object creation


    public ObjectResponse() {
    } // jackson deserialization


    public ObjectResponse(StorageRequestContext context, String message) {
        this.id = context.getTransactionId();
        this.message = message;
    }

    /**
     * Jackson names this property transactionId, after the getter, not after the field.
     */
    @JsonProperty
    public long getTransactionId() {
        return id;
    }

    @JsonProperty
    public String getMessage() {
        return message;
    }
}
