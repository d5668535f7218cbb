package com.vmware.license.client.ls;

import com.vmware.vise.vim.commons.vcservice.LinkedVcGroup;
import com.vmware.vise.vim.commons.vcservice.VcService;

/**
 * Factory interface for creating connections to the license service.
 */
public interface LicenseServiceFactory {

   /**
    * Establishes a connection to the license service associated with the
    * specified vCenter Server and its linked mode group.
    *
    * @param vcService
    *           VcService object representing the vCenter Server.
    * @param linkedVcGroup
    *           LinkedVcGroup object representing the group of vCenter Servers
    *           that should be grouped including the specified vCenter Server.
    *
    * @return LicenseService object representing the license service connection.
    *
    * @throws VcServiceUnableToConnectException
    *            if a connection to the vCenter Server cannot be established.
    * @throws LocationLookupException
    *            if the location of the license service is unknown.
    * @throws LicenseServiceUnableToConnectException
    *            if a connection to the license service cannot be established.
    */
   LicenseService connectLicenseService(
         VcService vcService, LinkedVcGroup linkedVcGroup)
         throws VcServiceUnableToConnectException, LocationLookupException,
         LicenseServiceUnableToConnectException;
}
