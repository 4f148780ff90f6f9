package com.velvetec.fs2.api;

/**
 * Creates the storage provider that a configuration names.
 */
public class FS2Factory
{
  /**
   * The provider name is looked up among the monikers; a name that is no moniker is taken as a
   * class name.
   */
  public static FlexibleStorageSystem newInstance(final FS2Configuration config)
  {
    final String provider = config.getStorageProvider();
    // "memory" becomes the memory provider's class name, while any other value is loaded as a
    // class name unchanged.
    final String className = config.getStorageProviderMonikers().getOrDefault(provider, provider);
    try {
      // The class needs a public no-argument constructor. A class that does not implement
      // FlexibleStorageSystem fails the cast with ClassCastException, which is not wrapped.
      return (FlexibleStorageSystem) Class.forName(className).getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalArgumentException("Cannot create storage provider " + provider, e);
    }
  }
}
