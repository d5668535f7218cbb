package com.vmware.license.client.cis.ls;

import com.vmware.vim.binding.cis.cm.ServiceInfo;

/**
 * Resolves which License Service a VC service uses, and the reverse, through Component Manager
 * registrations and their folders. Lookup failures and missing data are reported as
 * ServiceInfoRetrievalException.
 */
public interface ServiceInfoProvider {

   /**
    * @param vcServiceId full registration ID of the VC service
    * @return the License Service registered with {@code vcServiceId}
    * @throws ServiceInfoRetrievalException
    */
   ServiceInfo getLicenseServiceInfoByVcServiceId(String vcServiceId)
         throws ServiceInfoRetrievalException;

   /**
    * @param vcServiceId full registration ID of the VC service
    * @return the ID of the folder of the VC service
    * @throws ServiceInfoRetrievalException
    */
   String getFolderIdByVcServiceId(String vcServiceId) throws ServiceInfoRetrievalException;

   /**
    * @param licenseServiceRegIds reg IDs of the License Services
    * @return all VC service infos of VC services that use the License Services
    * @throws ServiceInfoRetrievalException
    */
   ServiceInfo[] getVcServiceInfosByLicenseServiceIds(String[] licenseServiceRegIds)
         throws ServiceInfoRetrievalException;

   /**
    * @param folderIds ID of the folder of any of the VC services
    * @return all VC service infos of VC services which are in the given folders
    * @throws ServiceInfoRetrievalException
    */
   ServiceInfo[] getVcServiceInfosByFolderIds(String[] folderIds)
         throws ServiceInfoRetrievalException;
}
