/*
 * Keeps each object as a container in a concurrent map keyed by URI, with a separate map per
 * provider instance. Every per-object operation first looks up its container through get, which
 * turns an unknown URI into an FS2Exception. Metadata changes, payload stores and reads, and
 * snapshots then lock that one container. An entry must exist through createObjectEntry before
 * metadata or payload can be set.
 */
package com.velvetec.fs2.storage.memory;

import com.velvetec.fs2.api.FS2Exception;
import com.velvetec.fs2.api.FS2InfoSnapshot;
import com.velvetec.fs2.api.FlexibleStorageSystem;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps objects in memory, each instance in a map of its own; an entry is locked while its
 * metadata or payload is read or replaced.
 */
public class MemoryStorageProvider
  implements FlexibleStorageSystem
{
  private final Map<URI, FS2InMemoryObjectContainer> objects = new ConcurrentHashMap<>();

  private FS2InMemoryObjectContainer get(final URI uri) throws FS2Exception
  {
    final FS2InMemoryObjectContainer container = objects.get(uri);
    if (null == container) {
      throw new FS2Exception("No object at " + uri);
    }
    return container;
  }

  @Override
  public boolean exists(final URI uri)
  {
    return objects.containsKey(uri);
  }

  @Override
  public void createObjectEntry(final URI uri)
  {
    final FS2InMemoryObjectContainer container = new FS2InMemoryObjectContainer();
    container.info = new MemoryInfoImpl(uri, new Date(), null);
    // putIfAbsent keeps an existing entry with its metadata and payload, and the new container is
    // dropped.
    objects.putIfAbsent(uri, container);
  }

  @Override
  public void setObjectMetadata(final URI uri, final String metadata) throws FS2Exception
  {
    final FS2InMemoryObjectContainer container = get(uri);
    synchronized (container) {
      container.info.setMetadata(metadata);
    }
  }

  @Override
  public void setObjectMetadata(final URI uri, final InputStream metadata) throws FS2Exception
  {
    try {
      // Reads the whole stream as UTF-8 and leaves it open; the lookup, and so the missing-object
      // error, comes only after the read.
      setObjectMetadata(uri, new String(metadata.readAllBytes(), StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new FS2Exception("Cannot read metadata for " + uri, e);
    }
  }

  @Override
  public OutputStream getFS2PayloadOutputStream(final URI uri) throws FS2Exception
  {
    final FS2InMemoryObjectContainer container = get(uri);
    return new ByteArrayOutputStream() {
      @Override
      public void close()
      {
        synchronized (container) {
          // toByteArray returns a copy, so each close installs a new array and streams already
          // reading the old payload keep theirs; nothing is stored before close.
          container.payload = toByteArray();
        }
      }
    };
  }

  @Override
  public InputStream getFS2PayloadInputStream(final URI uri) throws FS2Exception
  {
    final FS2InMemoryObjectContainer container = get(uri);
    synchronized (container) {
      // An entry whose payload was never stored reads as an empty stream.
      return new ByteArrayInputStream(null == container.payload ? new byte[0] : container.payload);
    }
  }

  @Override
  public FS2InfoSnapshot fetchObject(final URI uri) throws FS2Exception
  {
    final FS2InMemoryObjectContainer container = get(uri);
    synchronized (container) {
      // Cloning under the lock keeps the snapshot from being taken while metadata is being
      // replaced.
      return container.info.clone();
    }
  }

  @Override
  public void delete(final URI uri) throws FS2Exception
  {
    // Unlike createObjectEntry, this treats an absent URI as an error.
    if (null == objects.remove(uri)) {
      throw new FS2Exception("No object at " + uri);
    }
  }

  @Override
  public List<URI> listObjects()
  {
    // A copy of the keys present at this moment, in no set order.
    return new ArrayList<>(objects.keySet());
  }
}
