/*
 * Checks two storage rules without a server: seekToMeta treats a stream with no newline as all
 * metadata and consumes it, and the in-memory provider refuses every per-object operation on a URI
 * it never created.
 */
package com.velvetec.fs2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.velvetec.fs2.api.CoreFS2Utils;
import com.velvetec.fs2.api.FS2Exception;
import com.velvetec.fs2.storage.memory.MemoryStorageProvider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class StorageRulesTest {

  @Test
  void bodyWithoutNewlineIsAllMetadata() throws Exception {
    InputStream in = new ByteArrayInputStream("{\"name\":\"x\"}".getBytes(StandardCharsets.UTF_8));
    assertEquals("{\"name\":\"x\"}", CoreFS2Utils.seekToMeta(in));
    // The stream is read to its end, so no payload is left behind.
    assertEquals(-1, in.read());
  }

  @Test
  void unknownObjectIsRefused() {
    MemoryStorageProvider fs2 = new MemoryStorageProvider();
    // No entry is created, so each call below must throw FS2Exception; the output stream is
    // refused when requested, not when closed.
    URI uri = CoreFS2Utils.createObjectURI("missing");
    assertThrows(FS2Exception.class, () -> fs2.fetchObject(uri));
    assertThrows(FS2Exception.class, () -> fs2.delete(uri));
    assertThrows(FS2Exception.class, () -> fs2.setObjectMetadata(uri, "{}"));
    assertThrows(FS2Exception.class, () -> fs2.getFS2PayloadOutputStream(uri));
    assertThrows(FS2Exception.class, () -> fs2.getFS2PayloadInputStream(uri));
  }
}
