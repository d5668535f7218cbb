/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.util.common;

/**
 * The host's folders; the application data folder is the system property
 * "standin.appDataFolder", or the temporary folder.
 */
public class Environment {

   public static String clientAppDataFolder() {
      return System.getProperty("standin.appDataFolder", System.getProperty("java.io.tmpdir"));
   }
}
