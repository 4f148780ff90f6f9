/*
 * Pairs an in-memory object's info record with its optional payload bytes, and deep-copies both,
 * so that a clone shares no mutable state with the original.
 */
package com.velvetec.fs2.storage.memory;

/**
 * Container for in-memory info and payload
 *
 */
public final class FS2InMemoryObjectContainer {

    MemoryInfoImpl info = null;
    byte[] payload = null;

    @Override
    public FS2InMemoryObjectContainer clone() {
        FS2InMemoryObjectContainer clone = new FS2InMemoryObjectContainer();
        // info must be set before cloning, but a null payload simply stays null in the copy.
        clone.info = this.info.clone();
        if ( null != this.payload ) {
            clone.payload = this.payload.clone();
        }
        return clone;
    }

    @Override
    public String toString() {
        return info.toString();
    }
}
