/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.KeyAnyValue;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vmomi.core.Future;

/**
 * A VC's licence manager.
 */
public interface LicenseManager extends ManagedObject {

   /**
    * @return the URL of the licence service that serves the VC
    */
   String getLicensedEdition();

   /** The licences of a VC. */
   void getLicenses(Future<LicenseInfo[]> result);

   /** The licence of a host. */
   LicenseInfo[] getLicenses();

   void addLicense(String licenseKey, KeyValue[] labels, Future<LicenseInfo> result);

   void decodeLicense(String licenseKey, Future<LicenseInfo> result);

   void removeLicense(String licenseKey, Future<Void> result);

   void updateLabel(String licenseKey, String labelKey, String labelValue, Future<Void> result);

   void removeLabel(String licenseKey, String labelKey, Future<Void> result);

   /** Sets a host's licence. */
   LicenseInfo updateLicense(String licenseKey, KeyValue[] labels);

   EvaluationInfo getEvaluation();

   ManagedObjectReference getLicenseAssignmentManager();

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
      public KeyValue[] labels;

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
