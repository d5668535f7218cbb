/*
 * Report object carrying raw dump bytes; the setter keeps the passed byte array itself, so later
 * changes to it show through the getter.
 */
package com.vmware.license.client.cis.reports.ds;

import com.vmware.vise.core.model.data;

@data
public class LicensingDataDumpReport extends BaseReport {

   private static final long serialVersionUID = 1L;

   private byte[] _licenseUsageDump;

   public byte[] getLicenseUsageDump() {
      return _licenseUsageDump;
   }

   public void setLicenseUsageDump(final byte[] exportData) {
      _licenseUsageDump = exportData;
   }
}
