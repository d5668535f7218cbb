package com.vmware.license.client.vc;

import com.vmware.vise.vim.commons.VimSessionUtil;
import com.vmware.vise.vim.commons.extensions.LinkedVcGroupRegistry;
import com.vmware.vise.vim.commons.vcservice.LinkedVcGroup;

/**
 * Gives the linked VC group of a VC, from the linked groups of the current session.
 */
public class LinkedVcGroupProvider {

   /**
    * @param vcId the instance UUID of a VC, or null for any VC of the session
    * @return the linked group of the current session that holds the VC, or its first for null or
    *    for a VC that no group holds (the group's VCs then lack it)
    * @throws LinkedVcGroupNotAuthenticatedException when the session has no linked group
    */
   public LinkedVcGroup getLinkedVcGroup(String vcId)
         throws LinkedVcGroupNotAuthenticatedException {
      LinkedVcGroupRegistry registry = VimSessionUtil.getLinkedVcGroupRegistry();
      if (registry != null && registry.getLinkedVcGroups().length > 0) {
         for (LinkedVcGroup linkedVcGroup : registry.getLinkedVcGroups()) {
            if (vcId == null || linkedVcGroup.getVcService(vcId) != null) {
               return linkedVcGroup;
            }
         }
         return registry.getLinkedVcGroups()[0];
      }
      throw new LinkedVcGroupNotAuthenticatedException(
            String.format("No authenticated linked group holds VC %s", vcId));
   }
}
