/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vmodl.ManagedObject;

/**
 * A VC's licence manager.
 */
public interface LicenseManager extends ManagedObject {

   /**
    * @return the URL of the licence service that serves the VC
    */
   String getLicensedEdition();
}
