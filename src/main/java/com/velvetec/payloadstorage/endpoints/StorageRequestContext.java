/*
 * Holds one request's state: a transaction id given at construction, plus a session, object id and
 * object URI that are set later. The object getters throw when their value is unset, so call them
 * only after the two-argument validateAndInitializeRequest has returned null.
 */
package com.velvetec.payloadstorage.endpoints;

import com.velvetec.payloadstorage.session.Session;

import java.net.URI;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Transient object which maintains state for each HTTP request. 
 */
public class StorageRequestContext {
    /**
     * The counter is static and shared by all contexts, and addAndGet makes ids unique across
     * threads. The first id is 1.
     */
    private static final AtomicLong idCounter = new AtomicLong();
    private final long transactionId;

    private Session session;
    private UUID objectId;
    private URI objectURI;

    public StorageRequestContext() {
        this.transactionId = idCounter.addAndGet(1L);
    }

    public URI getObjectURI() {
        if (null != objectURI) {
            return objectURI;
        } else {
            throw new RuntimeException("No object uri in current context.");
        }
    }

    public void setObjectURI(URI uri) {
        this.objectURI = uri;
    }
    
    public long getTransactionId() {
        return transactionId;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    public UUID getObjectId() {
        if (null != objectId) {
            return objectId;
        } else {
            throw new RuntimeException("No object id in current context.");
        }
    }

    public void setObjectId(UUID objectId) {
        this.objectId = objectId;
    }
}
