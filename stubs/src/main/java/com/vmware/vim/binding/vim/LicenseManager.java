/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.KeyAnyValue;
import com.vmware.vim.binding.vmodl.ManagedObject;

/**
 * A VC's licence manager.
 */
public interface LicenseManager extends ManagedObject {

   /**
    * @return the URL of the licence service that serves the VC
    */
   String getLicensedEdition();

   /**
    * A licence key as the VC or a host knows it.
    */
   class LicenseInfo {
      public String licenseKey;
      public String editionKey;
      public String name;
      public String costUnit;
      public int total;
      public int used;
      public KeyAnyValue[] properties;

      public String getName() {
         return name;
      }

      public String getCostUnit() {
         return costUnit;
      }

      public int getTotal() {
         return total;
      }

      public int getUsed() {
         return used;
      }

      public KeyAnyValue[] getProperties() {
         return properties;
      }
   }

   /**
    * The evaluation period of a VC or host.
    */
   class EvaluationInfo {
      public KeyAnyValue[] properties;
   }
}
