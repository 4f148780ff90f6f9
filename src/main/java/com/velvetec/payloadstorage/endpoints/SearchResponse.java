/*
 * JSON body that pairs a message with the request's transaction id; Jackson writes the annotated
 * getters as "transactionId" and "message".
 */
package com.velvetec.payloadstorage.endpoints;

import com.fasterxml.jackson.annotation.JsonProperty;

class SearchResponse {
    private long id;
    private String message;

    public SearchResponse() {
    }

    public SearchResponse(StorageRequestContext context, String message) {
        this.id = context.getTransactionId();
        this.message = message;
    }

    @JsonProperty
    public long getTransactionId() {
        return id;
    }

    @JsonProperty
    public String getMessage() {
        return message;
    }

}
