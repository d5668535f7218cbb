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
      LinkedVcGroup[] linkedVcGroups = registry != null ? registry.getLinkedVcGroups() : new LinkedVcGroup[0];
      for (LinkedVcGroup linkedVcGroup : linkedVcGroups) {
         if (vcId == null || linkedVcGroup.getVcService(vcId) != null) {
            return linkedVcGroup;
         }
      }
      if (linkedVcGroups.length > 0) {
         return linkedVcGroups[0];
      }
      throw new LinkedVcGroupNotAuthenticatedException(
            String.format("The session has no authenticated linked group to hold VC %s", vcId));
   }
}
