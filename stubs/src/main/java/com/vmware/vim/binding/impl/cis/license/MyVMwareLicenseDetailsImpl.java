/*
 * Stand-in for the licence service's VMODL bindings (not served by any registry): a data object
 * with the members the plug-in uses.
 */
package com.vmware.vim.binding.impl.cis.license;

import com.vmware.vim.binding.cis.license.MyVMwareLicenseDetails;
import com.vmware.vim.binding.vmodl.Binary;

import java.util.Calendar;

public class MyVMwareLicenseDetailsImpl extends MyVMwareLicenseDetails {

   public MyVMwareLicenseDetailsImpl() {
   }

   public MyVMwareLicenseDetailsImpl(Binary data, String version, Calendar lastUpdateTimestamp) {
      setData(data);
      setVersion(version);
      setLastUpdateTimestamp(lastUpdateTimestamp);
   }
}
