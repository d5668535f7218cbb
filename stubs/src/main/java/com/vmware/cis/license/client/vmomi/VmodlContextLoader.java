/*
 * Stand-in for the licence service's client library (not served by any registry).
 */
package com.vmware.cis.license.client.vmomi;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Loads the VMODL types of packages; a client can only speak the VMODL of a loaded package.
 */
public class VmodlContextLoader {

   private static final Set<String> _loadedPackages = new CopyOnWriteArraySet<String>();

   public static void initContext(String[] packages) {
      for (String vmodlPackage : packages) {
         _loadedPackages.add(vmodlPackage);
      }
   }

   /**
    * @return whether the package of the VMODL version class, or one above it, has been loaded
    */
   public static boolean isLoaded(Class<?> versionClass) {
      for (String vmodlPackage : _loadedPackages) {
         if (versionClass.getName().startsWith(vmodlPackage + ".")) {
            return true;
         }
      }
      return false;
   }
}
