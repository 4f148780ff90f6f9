/*
 * Supplies fixed settings: the provider is the moniker "memory", resolved through the moniker map
 * to MemoryStorageProvider, with empty provider properties, all three payload calculations
 * switched off and fixed header names for them.
 */
package com.velvetec.fs2.api;

import com.velvetec.fs2.storage.memory.MemoryStorageProvider;

import java.util.Map;
import java.util.Properties;

/**
 * In-memory storage, with no checksums or sizes computed.
 */
public class FS2DefaultConfiguration implements FS2Configuration {

  public String getStorageProvider() {
    return "memory";
  }

  public Properties getStorageProviderProperties() {
    return new Properties();
  }

  public boolean doCalcMD5() {
    return false;
  }

  public boolean doCalcCRC() {
    return false;
  }

  public boolean doCalcPayloadSize() {
    return false;
  }

  public String getMD5HeaderName() {
    return "MD5";
  }

  public String getCrcHeaderName() {
    return "CRC";
  }

  public String getPayloadSizeHeaderName() {
    return "Payload-Size";
  }

  /**
   * The only moniker; FS2Factory turns any other provider name into a class name unchanged.
   */
  public Map<String, String> getStorageProviderMonikers() {
    return Map.of("memory", MemoryStorageProvider.class.getName());
  }

}
