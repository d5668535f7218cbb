package com.vmware.license.client.cis.management.ds.results;

import com.vmware.vise.core.model.data;

/**
 * Data object representing the result of assigning a vcenter product license.
 */
@data
public class AssignLicensePreviewResult extends LicensePreviewResult {
   private static final long serialVersionUID = 1L;

   /**
    * A primitive, so it reads false unless the producer sets it.
    */
   public boolean isApplicableForAllAssets;
}
