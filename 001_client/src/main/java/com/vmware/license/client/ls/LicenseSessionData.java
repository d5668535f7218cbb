package com.vmware.license.client.ls;

import com.vmware.vise.vim.commons.vcservice.VcService;

import java.util.Collection;

/**
 * Interface for accessing session-specific license service information.
 *
 */
public interface LicenseSessionData {

   /**
    * Returns a LicenseService object for the license service associated with
    * the specified vCenter Server and the current user session.
    *
    * @param vcService
    *           VcService object representing the vCenter Server.
    *
    * @return LicenseService object representing the license service connection.
    *
    */
   LicenseService getLicenseService(VcService vcService);

   /**
    * Stores the specified LicenseService for the specified vCenter Server in
    * the current session.
    *
    * @param vcService
    *           VcService object representing the vCenter Server.
    *
    * @param licenseService
    *           LicenseService object representing an existing license service
    *           connection.
    */
   void storeLicenseService(VcService vcService, LicenseService licenseService);

   /**
    * Returns all LicenseService objects that are stored in the current session.
    *
    * @return Collection containing all the stored LicenseService objects.
    */
   Collection<LicenseService> getAllLicenseServices();

   /**
    * Clears all stored LicenseService objects.
    */
   void clear();

}
