/*
 * Answers lookups about VC and License Service registrations by searching the Component Manager
 * through ComponentManagerService. Each lookup fetches the registrations of one service type,
 * optionally limited to a folder, and CmUtil filters the result by registration IDs or folder IDs.
 * To find a VC's License Service, it searches the VC's folder first and then the parent folder.
 * Component Manager faults and empty results surface as ServiceInfoRetrievalException.
 */
package com.vmware.license.client.cis.ls.impl;

import com.vmware.license.client.cis.ls.ServiceInfoProvider;
import com.vmware.license.client.cis.ls.ServiceInfoRetrievalException;
import com.vmware.license.client.cis.util.CmUtil;
import com.vmware.vim.binding.cis.cm.SearchCriteria;
import com.vmware.vim.binding.cis.cm.ServiceInfo;
import com.vmware.vim.binding.cis.cm.ServiceType;
import com.vmware.vim.binding.cis.cm.fault.ComponentManagerFault;
import com.vmware.vim.binding.cis.cm.site.Folder;
import com.vmware.vim.binding.impl.cis.cm.site.FolderImpl;
import com.vmware.vise.util.ArrayUtil;
import com.vmware.vise.util.ValidationUtil;
import com.vmware.vise.vim.cm.ComponentManagerService;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ServiceInfoProviderImpl implements ServiceInfoProvider {

   private final ComponentManagerService _cmService;
   private final Log _logger = LogFactory.getLog(ServiceInfoProviderImpl.class);

   public ServiceInfoProviderImpl(ComponentManagerService cmService) {
      _cmService = cmService;
   }

   @Override
   public ServiceInfo getLicenseServiceInfoByVcServiceId(String vcServiceId)
         throws ServiceInfoRetrievalException {
      // Throws before any License Service search if the VC ID is null or matches no registration.
      ServiceInfo vcServiceInfo = searchVcServiceInfo(vcServiceId);

      // First, try to retrieve the License Services in the folder of the VC service
      ServiceInfo[] licenseServiceInfos = searchServiceInfos(
            CmUtil.LICENSE_SERVICE_TYPE, vcServiceInfo.getFolder());

      // If no License Services are registered in the VC's folder, retrieve the License Services
      // registered in the parent folder
      if (null == licenseServiceInfos || licenseServiceInfos.length < 1) {
         // The parent folder is described by a new FolderImpl that holds only the parent ID of the
         // VC's folder.
         licenseServiceInfos = searchServiceInfos(
               CmUtil.LICENSE_SERVICE_TYPE, getParentFolder(vcServiceInfo));
      }

      if (null == licenseServiceInfos || licenseServiceInfos.length < 1) {
         throw new ServiceInfoRetrievalException(
               "No license service found for VC service ID: " + vcServiceId);
      }

      // When the chosen folder holds several License Services, the first one returned by the
      // search is used.
      return licenseServiceInfos[0];
   }

   @Override
   public String getFolderIdByVcServiceId(String vcServiceId)
         throws ServiceInfoRetrievalException {
      ServiceInfo vcServiceInfo = searchVcServiceInfo(vcServiceId);
      // Reads the folder from the same lookup, so a missing VC registration raises the exception
      // instead of returning null.
      return vcServiceInfo.getFolder().getId();
   }

   @Override
   public ServiceInfo[] getVcServiceInfosByLicenseServiceIds(String[] licenseServiceRegIds)
         throws ServiceInfoRetrievalException {
      // Not implemented; always returns no VC service infos.
      return new ServiceInfo[0];
   }

   @Override
   public ServiceInfo[] getVcServiceInfosByFolderIds(String[] folderIds)
         throws ServiceInfoRetrievalException {
      // A null or empty input returns an empty array without querying the Component Manager.
      if (ArrayUtil.isNullOrEmpty(folderIds)) {
         return new ServiceInfo[0];
      }

      // Retrieve all VC service infos and keep those in the given folders
      ServiceInfo[] allVcServiceInfos = searchServiceInfos(CmUtil.VC_SERVICE_TYPE);

      return CmUtil.filterServiceInfosByFolderIds(allVcServiceInfos, folderIds);
   }

   /**
    * Searches all VC registrations and keeps those whose ID matches. Zero matches throw, while
    * more than one match is only logged as a warning and the first is used. For example, two
    * registrations sharing the ID "vc-1" log a warning with count 2 and return the first.
    */
   private ServiceInfo searchVcServiceInfo(String vcServiceId)
         throws ServiceInfoRetrievalException {
      // Validation
      ValidationUtil.paramsNotNull(new Object[] { vcServiceId });

      // Retrieve the requested VC service info
      ServiceInfo[] vcServiceInfos =
            searchServiceInfosByIds(new String[] { vcServiceId }, CmUtil.VC_SERVICE_TYPE);

      // Validate the retrieved infos
      if (ArrayUtil.isNullOrEmpty(vcServiceInfos)) {
         // No VC service infos found
         throw new ServiceInfoRetrievalException("No VC service infos found.");
      } else if (vcServiceInfos.length != 1) {
         // More than one VC service infos found
         _logger.warn("More than one VC service infos found with ID: "
               + vcServiceId + "; Number of service infos: " + vcServiceInfos.length);
      }

      return vcServiceInfos[0];
   }

   private ServiceInfo[] searchServiceInfosByIds(
         String[] serviceIds, ServiceType serviceType)
         throws ServiceInfoRetrievalException {
      // Search all services of the queried type
      ServiceInfo[] serviceInfos = searchServiceInfos(serviceType);

      // Filter the retrieved services by the provided service IDs
      return CmUtil.getServiceInfosByIds(serviceInfos, serviceIds);
   }

   private ServiceInfo[] searchServiceInfos(ServiceType serviceType)
         throws ServiceInfoRetrievalException {
      return searchServiceInfos(serviceType, null);
   }

   /**
    * Wraps a ComponentManagerFault in ServiceInfoRetrievalException with the fault as its cause.
    * The one-argument overload reaches this method with a null folder, and CmUtil receives that
    * null unchanged.
    */
   private ServiceInfo[] searchServiceInfos(
         ServiceType serviceType, Folder folder)
         throws ServiceInfoRetrievalException {
      try {
         SearchCriteria searchCriteria = CmUtil.createSearchCriteria(serviceType, folder);
         return _cmService.search(searchCriteria);
      } catch (ComponentManagerFault fault) {
         throw new ServiceInfoRetrievalException(fault);
      }
   }

   private Folder getParentFolder(ServiceInfo serviceInfo) {
      Folder parentFolder = new FolderImpl();
      parentFolder.setId(serviceInfo.getFolder().getParentId());
      return parentFolder;
   }
}
