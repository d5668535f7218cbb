package com.vmware.license.client.ls;

import com.vmware.vim.binding.license.LicenseAssetPropertyManager;
import com.vmware.vim.binding.license.LicenseThresholdManager;
import com.vmware.vim.binding.license.LicenseUsageManager;
import com.vmware.vim.binding.license.ServiceContent;
import com.vmware.vim.binding.license.SessionManager;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;

/**
 * Represents the client's connection with the license service.
 *
 */
public interface LicenseService
{
   /**
    * Returns the license service content object.
    *
    * @return license service content.
    */
   ServiceContent getServiceContent();

   /**
    * Returns the license service session manager.
    *
    * @return license service session manager.
    */
   SessionManager getSessionManager();

   /**
    * These give the usage, threshold and asset property managers of the connected license service,
    * as the session manager is given above.
    */
   LicenseUsageManager getLicenseUsageManager();
   LicenseThresholdManager getLicenseThresholdManager();
   LicenseAssetPropertyManager getLicenseAssetPropertyManager();

   /**
    * Returns the managed object for the specified managed object reference.
    *
    * @param moRef
    *           license service managed object reference.
    * @return license service managed object.
    */
   <T extends ManagedObject> T getManagedObject(ManagedObjectReference moRef);

   /**
    * @return the unique identifier of the service.
    */
   String getServiceGuid();

   /**
    * Closes the underlying service connection.
    */
   void shutdownConnection();
}
