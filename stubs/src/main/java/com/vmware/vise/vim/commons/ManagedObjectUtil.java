/*
 * Stand-in for the host program's API (the management web client's SDK, not served by any
 * registry).
 */
package com.vmware.vise.vim.commons;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.ManagedObjectNotFound;
import com.vmware.vise.vim.commons.vcservice.VcService;

/**
 * The managed objects of the session's servers.
 */
public class ManagedObjectUtil {

   /**
    * @throws ManagedObjectNotFound if no server of the session has the object
    */
   public static ManagedObject getManagedObject(ManagedObjectReference ref) {
      VcService vcService = ref.getServerGuid() == null ? null : VimSessionUtil.getService(ref.getServerGuid());
      if (vcService == null) {
         throw new ManagedObjectNotFound(ref);
      }
      return vcService.getManagedObject(ref);
   }
}
