/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FileUtil {

   public static Properties loadProperties(String path) throws IOException {
      Properties properties = new Properties();
      try (InputStream in = new FileInputStream(path)) {
         properties.load(in);
      }
      return properties;
   }
}
