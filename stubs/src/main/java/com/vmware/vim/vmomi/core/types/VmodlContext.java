/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.vmomi.core.types;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The VMODL packages loaded in this program; their binding classes resolve type names.
 */
public class VmodlContext {

   private static final Set<String> _packages = new CopyOnWriteArraySet<String>();

   /**
    * @throws IllegalArgumentException when a package is null
    */
   public static void initContext(String[] packages) {
      for (String vmodlPackage : packages) {
         if (vmodlPackage == null) {
            throw new IllegalArgumentException("VMODL package is null");
         }
         _packages.add(vmodlPackage);
      }
   }

   static Set<String> getPackages() {
      return _packages;
   }
}
