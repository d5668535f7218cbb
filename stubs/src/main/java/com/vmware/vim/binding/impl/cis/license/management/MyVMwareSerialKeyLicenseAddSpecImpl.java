/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.impl.cis.license.management;

import com.vmware.vim.binding.cis.license.MyVMwareLicenseDetails;

public class MyVMwareSerialKeyLicenseAddSpecImpl extends SerialKeyLicenseAddSpecImpl {

   private MyVMwareLicenseDetails[] _licenseDetails;

   public MyVMwareLicenseDetails[] getLicenseDetails() {
      return _licenseDetails;
   }

   public void setLicenseDetails(MyVMwareLicenseDetails[] licenseDetails) {
      _licenseDetails = licenseDetails;
   }
}
