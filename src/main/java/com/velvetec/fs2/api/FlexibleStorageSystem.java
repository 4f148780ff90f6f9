package com.velvetec.fs2.api;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.List;

/**
 * A store of objects, each a payload plus JSON metadata, addressed by URI.
 */
public interface FlexibleStorageSystem {

  public boolean exists(URI uri);

  /**
   * Adds an entry with no metadata and no payload.
   */
  public void createObjectEntry(URI uri);

  public void setObjectMetadata(URI uri, String metadata) throws FS2Exception;

  public void setObjectMetadata(URI uri, InputStream metadata) throws FS2Exception;

  /**
   * The payload written is stored when the stream is closed.
   */
  public OutputStream getFS2PayloadOutputStream(URI uri) throws FS2Exception;

  /**
   * The stream holds only what the last closed output stream stored.
   */
  public InputStream getFS2PayloadInputStream(URI uri) throws FS2Exception;

  public FS2InfoSnapshot fetchObject(URI uri) throws FS2Exception;

  /**
   * Removes both the payload and the metadata of the object.
   */
  public void delete(URI uri) throws FS2Exception;

  public List<URI> listObjects();

}
