/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.vmomi.core.types.impl;

import com.vmware.vim.vmomi.core.types.VmomiService;

public class VmomiServiceImpl implements VmomiService {

   private final String _name;
   private final String _namespace;

   public VmomiServiceImpl(String name, String namespace) {
      _name = name;
      _namespace = namespace;
   }

   @Override
   public String getName() {
      return _name;
   }

   @Override
   public String getNamespace() {
      return _namespace;
   }
}
