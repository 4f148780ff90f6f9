/*
 * Holds an object's URI, creation time, creator and metadata, and records when the snapshot was
 * taken. The constructor sets every field before building the JSON once and caching it. toJSON(),
 * dump and toString all return that cached text, while toJSON(true) builds fresh JSON from the
 * current fields without updating the cache.
 */
package com.velvetec.fs2.api;

import com.google.gson.Gson;

import java.net.URI;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base {@link FS2InfoSnapshot}: keeps the object's info and the JSON built from it when the
 * snapshot was taken.
 */
public class FS2InfoSnapshotImpl
  implements FS2InfoSnapshot
{
  private final URI uri;
  private final Date createdOn;
  private final String createdBy;
  /**
   * Protected, like the cached JSON and snapshot time, so a subclass can replace them; a new
   * metadata value shows in toJSON(true) but not in the cached text until cachedJSON is
   * reassigned.
   */
  protected String metadata;
  protected String cachedJSON;
  protected Date snapshotCreatedOn;

  public FS2InfoSnapshotImpl(final URI uri, final Date createdOn, final String createdBy, final String metadata)
  {
    this.uri = uri;
    this.createdOn = createdOn;
    this.createdBy = createdBy;
    this.metadata = metadata;
    this.snapshotCreatedOn = new Date();
    // Must come last, since toJSON reads all four fields; a null uri throws here because its
    // toString is called.
    this.cachedJSON = toJSON(true);
  }

  /**
   * Builds the JSON afresh when rebuild is true, otherwise returns the cached JSON.
   */
  public String toJSON(final boolean rebuild)
  {
    if (!rebuild) {
      return cachedJSON;
    }
    final Map<String, Object> json = new LinkedHashMap<>();
    json.put("uri", uri.toString());
    json.put("createdOn", createdOn);
    // Gson leaves out null values by default, so a null creator or metadata drops its key instead
    // of writing null.
    json.put("createdBy", createdBy);
    json.put("metadata", metadata);
    return new Gson().toJson(json);
  }

  @Override
  public String toJSON()
  {
    return toJSON(false);
  }

  @Override
  public String getObjectMetadata()
  {
    return metadata;
  }

  @Override
  public URI getURI()
  {
    return uri;
  }

  @Override
  public Date snapshotTime()
  {
    return snapshotCreatedOn;
  }

  @Override
  public Date createdOn()
  {
    return createdOn;
  }

  @Override
  public String createdBy()
  {
    return createdBy;
  }

  @Override
  public void dump(final java.io.PrintStream out)
  {
    out.println(toJSON());
  }

  @Override
  public String toString()
  {
    return toJSON();
  }
}
