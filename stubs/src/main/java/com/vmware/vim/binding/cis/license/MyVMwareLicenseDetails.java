/*
 * Stand-in for the licence service's VMODL bindings (not served by any registry): a data object
 * with the members the plug-in uses.
 */
package com.vmware.vim.binding.cis.license;

import com.vmware.vim.binding.vmodl.Binary;
import java.util.Calendar;

public class MyVMwareLicenseDetails {

   private Binary _data;

   private String _version;

   private Calendar _lastUpdateTimestamp;

   public Binary getData() {
      return _data;
   }

   public void setData(Binary data) {
      _data = data;
   }

   public String getVersion() {
      return _version;
   }

   public void setVersion(String version) {
      _version = version;
   }

   public Calendar getLastUpdateTimestamp() {
      return _lastUpdateTimestamp;
   }

   public void setLastUpdateTimestamp(Calendar lastUpdateTimestamp) {
      _lastUpdateTimestamp = lastUpdateTimestamp;
   }
}
