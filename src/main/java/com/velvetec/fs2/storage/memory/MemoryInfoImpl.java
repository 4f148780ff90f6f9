package com.velvetec.fs2.storage.memory;

import com.velvetec.fs2.api.FS2InfoSnapshot;
import com.velvetec.fs2.api.FS2InfoSnapshotImpl;

public class MemoryInfoImpl
  extends FS2InfoSnapshotImpl
{
  /**
   * Construct from another {@link FS2InfoSnapshot}.
   */
  public MemoryInfoImpl(final FS2InfoSnapshot ms)
  {
    // Keeps the source's createdBy value rather than forcing the memory provider name, so a clone
    // reports the same creator.
    super(ms.getURI(), ms.createdOn(), ms.createdBy(), ms.getObjectMetadata());
  }

  /**
   * Construct from component pieces
   *
   * @param uri
   * @param createdOn
   * @param metadata
   */
  public MemoryInfoImpl(final java.net.URI uri, final java.util.Date createdOn, final String metadata)
  {
    super(uri, createdOn, "MemoryStorageProvider", metadata);
  }

  /**
   * Refreshes the cached JSON and snapshot time together so toJSON never shows metadata older than
   * the snapshot time.
   */
  protected void updateSnapshot()
  {
    cachedJSON = super.toJSON(true);
    snapshotCreatedOn = new java.util.Date();
  }

  /**
   * Replace the metadata in this instance.
   *
   */
  public void setMetadata(final String metadata)
  {
    this.metadata = metadata;
    // Must follow the assignment, otherwise the cached JSON would still hold the old metadata.
    updateSnapshot();
  }

  @Override
  public MemoryInfoImpl clone()
  {
    // The copy constructor passes through the super constructor, so the snapshot time and cached
    // JSON are rebuilt rather than copied.
    return new MemoryInfoImpl(this);
  }

}
