/*
 * Stand-in for the licence service's VMODL bindings (not served by any registry): a data object
 * with the members the plug-in uses.
 */
package com.vmware.vim.binding.impl.cis.license.management;

import com.vmware.vim.binding.cis.license.management.InactiveLicensesReport;
import com.vmware.vim.binding.vmodl.Binary;

public class InactiveLicensesReportImpl extends InactiveLicensesReport {

   public InactiveLicensesReportImpl(Binary data, String version, int inactiveLicensesCount) {
      setData(data);
      setVersion(version);
      setInactiveLicensesTotal(inactiveLicensesCount);
   }
}
