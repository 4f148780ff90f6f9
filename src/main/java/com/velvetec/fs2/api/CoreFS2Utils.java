package com.velvetec.fs2.api;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * Static helpers for object URIs and payload streams.
 */
public class CoreFS2Utils
{
  /**
   * fs2:/id
   */
  public static URI createObjectURI(final String id)
  {
    // The id is appended as is, so "abc" gives fs2:/abc, and URI.create throws
    // IllegalArgumentException for characters a URI cannot hold.
    return URI.create("fs2:/" + id);
  }

  /**
   * The path's segments without the leading slash, so [0] is the object id.
   */
  public static String[] getPathAsArray(final URI uri)
  {
    // A path of "/abc/def" gives ["abc", "def"]. The path must start with a slash, because its
    // first character is always dropped.
    return uri.getPath().substring(1).split("/");
  }

  /**
   * Copies everything, then closes the output stream, which stores the payload.
   */
  public static void streamToStream(final InputStream in, final OutputStream out) throws IOException
  {
    in.transferTo(out);
    // The input stream is left open for the caller to close.
    out.close();
  }

  public static byte[] fs2ObjectToBytes(final FlexibleStorageSystem fs2, final URI uri)
  {
    try (InputStream in = fs2.getFS2PayloadInputStream(uri)) {
      return in.readAllBytes();
    } catch (FS2Exception | IOException e) {
      // Read and close failures surface unchecked, so callers need not declare FS2Exception or
      // IOException.
      throw new RuntimeException("Cannot read payload of " + uri, e);
    }
  }

  /**
   * Returns the first line, read byte by byte so the stream is left at the payload; with no
   * newline the whole stream is the metadata.
   */
  public static String seekToMeta(final InputStream in) throws IOException
  {
    final ByteArrayOutputStream meta = new ByteArrayOutputStream();
    // The newline itself is consumed, but a '\r' before it stays in the metadata.
    for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
      meta.write(b);
    }
    // The bytes are decoded only once the whole line is read, so a multibyte UTF-8 character is
    // never split.
    return meta.toString(StandardCharsets.UTF_8);
  }
}
