package com.velvetec.fs2.api;

import java.net.URI;

/**
 * Read-only view of a stored object's info; snapshotTime differs from createdOn because a snapshot
 * can be refreshed after creation.
 */
public interface FS2InfoSnapshot {

  /**
   * Get the object metadata as a JSON string. If no metadata, return null
   *
   * @return
   */
  public String getObjectMetadata();

  /**
   * The URI of the object
   *
   * @return
   */
  public URI getURI();

  /**
   * Time at which snapshot was taken
   *
   * @return
   */
  public java.util.Date snapshotTime();

  /**
   * Time at which the object was created
   *
   * @return
   */
  public java.util.Date createdOn();

  /**
   * The type of FS2 that created the object
   *
   * @return
   */
  public String createdBy();

  public String toJSON();

  public void dump(java.io.PrintStream out);
}
