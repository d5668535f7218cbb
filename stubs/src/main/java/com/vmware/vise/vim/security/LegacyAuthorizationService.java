/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.vim.security;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;

/**
 * Checks the current session user's privileges on VC objects.
 */
public interface LegacyAuthorizationService {

   /**
    * @return whether the user holds every privilege on every object
    * @throws com.vmware.vim.binding.vmodl.fault.ManagedObjectNotFound if an object is unknown
    */
   boolean checkPrivileges(ManagedObjectReference[] objects, String[] privileges);
}
