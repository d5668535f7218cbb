/*
 * Mutable outcome of a sync preview: inventory total, matched, new and inactive unassigned
 * licenses, the inactive and upgraded reports, and the report parse result code.
 */
package com.vmware.license.myvmware.client.sync.internal;

import com.vmware.vim.binding.cis.license.License;
import com.vmware.vim.binding.cis.license.LicenseInfo;
import com.vmware.vim.binding.cis.license.management.InactiveLicensesReport;

public class MyVMwareSyncPreviewResult {
   public int inventoryLicensesTotal;
   public License[] matchedLicenses;
   public LicenseInfo[] newLicenses;
   public InactiveLicensesReport inactiveLicensesReport;
   public InactiveLicensesReport upgradedLicensesReport;
   public int myVMwareReportParseResultCode;
   public License[] inactiveUnassignedLicenses;

}
