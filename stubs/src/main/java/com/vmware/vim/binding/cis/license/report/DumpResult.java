/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.report;

public class DumpResult {

   private byte[] _dump;

   public byte[] getDump() {
      return _dump;
   }

   public void setDump(byte[] dump) {
      _dump = dump;
   }
}
