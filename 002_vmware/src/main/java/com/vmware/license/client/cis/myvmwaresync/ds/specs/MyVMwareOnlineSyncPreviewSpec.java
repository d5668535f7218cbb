package com.vmware.license.client.cis.myvmwaresync.ds.specs;

import com.vmware.license.client.cis.ds.LicenseUiScope;
import com.vmware.vise.core.model.data;

/**
 * My VMware preview spec.
 *
 */
@data
public class MyVMwareOnlineSyncPreviewSpec
   extends MyVMwareOnlineSyncSpec {

   /**
    * reportGenerationTaskId comes from initiateReportGeneration, and scope selects what the
    * preview considers.
    */
   private static final long serialVersionUID = 1L;

   /**
    * Identifier of the report generation task.
    */
   public String reportGenerationTaskId;

   /**
    * Scope that should be considered in the preview.
    */
   public LicenseUiScope scope;
}
