/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.KeyAnyValue;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.vmomi.core.Future;

/**
 * The licences a VC assigns to its entities (hosts, the VC itself, solutions, clusters).
 */
public interface LicenseAssignmentManager extends ManagedObject {

   /**
    * @param entityId the entity, or null for all of them
    */
   void queryAssignedLicenses(String entityId, Future<LicenseAssignment[]> result);

   void updateAssignedLicense(String entityId, String licenseKey, String entityDisplayName,
         Future<LicenseManager.LicenseInfo> result);

   void removeAssignedLicense(String entityId, Future<Void> result);

   void unregisterEntity(String entityId, Future<Void> result);

   /**
    * The licence of an entity.
    */
   class LicenseAssignment {
      public String entityId;
      public String scope;
      public String entityDisplayName;
      public LicenseManager.LicenseInfo assignedLicense;
      public KeyAnyValue[] properties;
   }
}
