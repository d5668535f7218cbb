/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.vim.commons.extensions;

import com.vmware.vise.vim.commons.vcservice.LinkedVcGroup;

/**
 * The groups of linked VCs the session is connected to.
 */
public class LinkedVcGroupRegistry {

   private final LinkedVcGroup[] _linkedVcGroups;

   public LinkedVcGroupRegistry(LinkedVcGroup[] linkedVcGroups) {
      _linkedVcGroups = linkedVcGroups;
   }

   public LinkedVcGroup[] getLinkedVcGroups() {
      return _linkedVcGroups;
   }

   public Utils getUtils() {
      return new Utils();
   }

   /**
    * Views of the registry's groups.
    */
   public class Utils {

      /**
       * @return the groups the session connected to when it started: all of the stand-in's
       */
      public LinkedVcGroup[] getStartupLinkedVcGroups() {
         return _linkedVcGroups;
      }
   }
}
