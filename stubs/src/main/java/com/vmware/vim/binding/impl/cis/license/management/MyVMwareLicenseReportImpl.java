/*
 * Stand-in for the licence service's VMODL bindings (not served by any registry): a data object
 * with the members the plug-in uses.
 */
package com.vmware.vim.binding.impl.cis.license.management;

import com.vmware.vim.binding.cis.license.management.MyVMwareLicenseReport;
import com.vmware.vim.binding.vmodl.Binary;

public class MyVMwareLicenseReportImpl extends MyVMwareLicenseReport {

   public MyVMwareLicenseReportImpl(Binary data) {
      setData(data);
   }
}
