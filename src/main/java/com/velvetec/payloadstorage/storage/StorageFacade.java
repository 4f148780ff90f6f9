/*
 * Lazily creates one storage system per tenant name, each with a default configuration, and caches
 * it for later calls.
 */
package com.velvetec.payloadstorage.storage;

import com.velvetec.fs2.api.FS2DefaultConfiguration;
import com.velvetec.fs2.api.FS2Factory;
import com.velvetec.fs2.api.FlexibleStorageSystem;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum StorageFacade {
    INSTANCE;

    Map<String, FlexibleStorageSystem> storage = Collections.synchronizedMap(new HashMap<>());

    /**
     * The unlocked check avoids locking once a tenant exists. Locking the synchronized map's own
     * monitor and checking again means that concurrent first calls create only one instance.
     */
    public FlexibleStorageSystem getStorageFacade(String tenant) {
        if (!storage.containsKey(tenant)) {
            synchronized (storage) {
                if (!storage.containsKey(tenant)) {
                    storage.put(tenant, FS2Factory.newInstance(new FS2DefaultConfiguration()));
                }
            }
        }
        
        return storage.get(tenant);
    }
}
