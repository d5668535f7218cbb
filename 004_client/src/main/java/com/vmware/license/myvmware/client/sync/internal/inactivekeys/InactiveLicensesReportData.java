package com.vmware.license.myvmware.client.sync.internal.inactivekeys;

import com.vmware.license.myvmware.client.sync.internal.LicenseKeyDetails;
import com.vmware.vim.binding.cis.license.License;
import com.vmware.vim.binding.cis.license.LicenseInfo;

import java.util.Map;

/**
 * Generator-agnostic data that is needed to generate an Inactive Licenses Report, for example
 * inactive inventory license, its corresponding replacement license(s) from the MyVmware
*/
public class InactiveLicensesReportData {
   public String inactiveSerialKey;
   public License inventoryLicense;
   /**
    * Keys are the replacement licenses in map iteration order; the first key supplies account and
    * activity details for the report.
    */
   public Map<LicenseKeyDetails, LicenseInfo> replacementMyVMwareLicenseToDecodedLicenseInfo;
}
