/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.ManagedObject;

/**
 * The extensions registered on a VC.
 */
public interface ExtensionManager extends ManagedObject {

   /**
    * @return the extension of that key, or null when none is registered
    */
   Extension findExtension(String extensionKey);
}
