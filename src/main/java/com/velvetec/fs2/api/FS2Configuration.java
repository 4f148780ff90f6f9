/*
 * Read-only settings for a storage layer: the storage provider and its properties, whether to
 * compute MD5, CRC and payload size, the header name for each, and a moniker map.
 */
package com.velvetec.fs2.api;

import java.util.Map;
import java.util.Properties;

public interface FS2Configuration {

  public String getStorageProvider();

  public Properties getStorageProviderProperties();

  public boolean doCalcMD5();

  public boolean doCalcCRC();

  public boolean doCalcPayloadSize();

  public String getMD5HeaderName();

  public String getCrcHeaderName();

  public String getPayloadSizeHeaderName();

  public Map<String, String> getStorageProviderMonikers();

}
