/*
 * Contract for checking report data against inventory licenses. It offers a preview that takes
 * callbacks for looking up new keys and filtering unassigned licenses, and a lookup of inactive
 * inventory licenses in a map keyed by string. Both methods declare
 * LicenseInventoryReportParseException for report data that cannot be parsed.
 */
package com.vmware.license.myvmware.client.sync.internal;

import com.vmware.license.myvmware.client.sync.internal.inventoryreport.LicenseInventoryReportParseException;
import com.vmware.vim.binding.cis.license.License;
import com.vmware.vim.binding.cis.license.LicenseInfo;

import java.util.Map;

public interface MyVMwareSyncManager {

   /**
    * Supplied to previewMyVMwareSync; maps license key strings to LicenseInfo entries.
    */
   public interface PreviewLicensesCallback{
      LicenseInfo[] previewLicenses(String[] licenseKeys);
   }

   public interface FilterUnassignedLicensesCallback {
      /**
       * Filters the given unassigned licenses.
       */
      License[] filterUnassignedLicenses(License[] licenses);
   }

   public MyVMwareSyncPreviewResult previewMyVMwareSync(byte[] reportData,
                                                        License[] inventoryLicenses,
                                                        PreviewLicensesCallback previewCallback,
                                                        FilterUnassignedLicensesCallback filterCallback)
                                                        throws LicenseInventoryReportParseException;

   /**
    * LicenseReportUtil calls this on a new MyVMwareSyncManagerImpl for each request.
    */
   public Map<String,License> findInactiveInventoryLicenses(byte[] reportData, License[] inventoryLicenses)
                                                           throws LicenseInventoryReportParseException;
}
