/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.impl.cis.cm;

import com.vmware.vim.binding.cis.cm.SearchCriteria;
import com.vmware.vim.binding.cis.cm.ServiceType;
import com.vmware.vim.binding.cis.cm.site.Folder;

public class SearchCriteriaImpl implements SearchCriteria {

   private ServiceType _serviceType;
   private Folder _folder;

   @Override
   public void setServiceType(ServiceType serviceType) {
      _serviceType = serviceType;
   }

   @Override
   public void setFolder(Folder folder) {
      _folder = folder;
   }
}
