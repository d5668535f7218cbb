/*
 * Answers the isVc65OrLater property of LicensingGlobalData by scanning the VC services of each
 * linked group the user logged into at startup. It returns true at the first service whose GUID
 * counts as 6.5 or later, and false otherwise.
 */
package com.vmware.license.client.h5.impl;

import com.vmware.vise.data.ModelMetadata;
import com.vmware.vise.data.query.PropertyProviderBean;
import com.vmware.vise.util.ArrayUtil;
import com.vmware.vise.vim.commons.VcServiceUtil;
import com.vmware.vise.vim.commons.VimSessionUtil;
import com.vmware.vise.vim.commons.extensions.LinkedVcGroupRegistry;
import com.vmware.vise.vim.commons.vcservice.LinkedVcGroup;
import com.vmware.vise.vim.commons.vcservice.VcService;

import java.net.URI;
import java.util.Collection;

/**
 * Provide single property for global data type::
 * 1) isVc65OrLater
 */
public class LicensingGlobalDataPropertyProvider implements PropertyProviderBean {

   /**
    * The globalDataUri argument is never read, so every URI gets the same session-wide answer.
    */
   @ModelMetadata(type = "LicensingGlobalData", property = "isVc65OrLater")
   public boolean getIsVc65OrLater(URI globalDataUri) {
      LinkedVcGroupRegistry linkedVcGroupRegistry =
         VimSessionUtil.getLinkedVcGroupRegistry();

      // Without a registry in the session no server is known, so the property reports false
      // instead of failing.
      if (linkedVcGroupRegistry == null) {
         return false;
      }

      // get the Linked Vc Group(s) the user was logged into
      LinkedVcGroup[] linkedVcGroups =
      linkedVcGroupRegistry.getUtils().getStartupLinkedVcGroups();
      if (ArrayUtil.isNullOrEmpty(linkedVcGroups)) {
         return false;
      }

      for (LinkedVcGroup linkedVcGroup : linkedVcGroups) {
         Collection<VcService> vcServices = linkedVcGroup.getVcServices();
         // A group with a null or empty service collection adds nothing and is skipped.
         if (vcServices == null || vcServices.isEmpty()) {
            continue;
         }
         for (VcService service : vcServices) {
            // One qualifying server is enough to end the whole scan.
            if (VcServiceUtil.is65VcOrLaterByServerGuid(service.getServiceGuid())) {
               return true;
            }
         }
      }

      // Reached when no service in any group qualifies.
      return false;
   }
}
