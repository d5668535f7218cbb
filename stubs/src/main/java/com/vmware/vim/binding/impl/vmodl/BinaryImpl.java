/*
 * Stand-in for the licence service's VMODL bindings (not served by any registry): a data object
 * with the members the plug-in uses.
 */
package com.vmware.vim.binding.impl.vmodl;

import com.vmware.vim.binding.vmodl.Binary;

public class BinaryImpl implements Binary {

   private final byte[] _data;

   public BinaryImpl(byte[] data) {
      _data = data;
   }

   @Override
   public byte[] asArray() {
      return _data;
   }
}
