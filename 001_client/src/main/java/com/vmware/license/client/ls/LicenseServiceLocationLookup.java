package com.vmware.license.client.ls;

import com.vmware.vise.vim.commons.vcservice.LinkedVcGroup;
import com.vmware.vise.vim.commons.vcservice.VcService;

import java.net.URI;

/**
 * Interface for obtaining the location of the license service associated with
 * the specified vCenter Server that should also be in the same linked mode
 * group.
 *
 */
public interface LicenseServiceLocationLookup {

   /**
    * Describes location information of the license service associated with a
    * vCenter Server.
    */
   class LocationInfo {
      /**
       *  LicenseService URL.
       */
      public URI serviceUri;

      /**
       * Version of LicenseService VMODL
       */
      public Class<?> vmodlVersion;
   }

   /**
    * Returns the location information of the license service associated with
    * the specified vCenter Server.
    *
    * @param vcService
    *           VcService object representing the vCenter Server.
    * @param linkedVcGroup
    *           LinkedVcGroup object representing the group of vCenter Server
    *           that should be grouped including the specified vCenter server.
    *
    * @return LocationInfo with details on how to reach the license service.
    *
    * @throws VcServiceUnableToConnectException
    *            if a connection to the vCenter Server cannot be established.
    * @throws LocationLookupException
    *            if the location of the license service is unknown.
    */
   LocationInfo getLicenseServiceLocation(
         VcService vcService, LinkedVcGroup linkedVcGroup)
         throws VcServiceUnableToConnectException, LocationLookupException;
}
