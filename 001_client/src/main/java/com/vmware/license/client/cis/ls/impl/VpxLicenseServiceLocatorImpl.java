/*
 * Finds the license service endpoint for a VC. The VcService registered in the session under the
 * VC ID supplies its LicenseManager, whose getLicensedEdition value is parsed as the endpoint URI.
 * Every failure ends as LicenseServiceDiscoveryException with the localized
 * "error.lsLocationUnavailable" message, after a warning is logged.
 */
package com.vmware.license.client.cis.ls.impl;

import com.vmware.license.client.cis.ls.LicenseServiceDiscoveryException;
import com.vmware.license.client.cis.ls.VpxLicenseServiceLocator;
import com.vmware.license.client.util.ManagementUtil;
import com.vmware.vim.binding.vim.LicenseManager;
import com.vmware.vise.util.StringUtil;
import com.vmware.vise.util.ValidationUtil;
import com.vmware.vise.vim.commons.VimSessionUtil;
import com.vmware.vise.vim.commons.vcservice.VcService;

import java.net.URI;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VpxLicenseServiceLocatorImpl implements VpxLicenseServiceLocator {
   private final Log _logger = LogFactory.getLog(
         VpxLicenseServiceLocatorImpl.class);
   
   @Override
   public URI getLicenseServiceUriForVc(String vcId) 
         throws LicenseServiceDiscoveryException {
      ValidationUtil.paramsNotNull(vcId);
      try {
         //Get the VcService for the VC with the specified ID from the session
         VcService vcService = VimSessionUtil.getService(vcId);
         if (vcService == null) {
            String resolverErrMsg = "No VcService found in session for VC ID: "
                  + vcId;
            _logger.warn(resolverErrMsg);
            throw new LicenseServiceDiscoveryException(
               ManagementUtil.getLocalizedString("error.lsLocationUnavailable"));
         }
         
         LicenseManager licenseManager = (LicenseManager)
            vcService.getManagedObject(vcService.getServiceInstanceContent().getLicenseManager());
         
         //Get the LS endpoint URI from the VC
         String lsEndpointURL = licenseManager.getLicensedEdition();
         //Validate the LS endpoint URI is not null or empty
         if (StringUtil.isNullOrEmpty(lsEndpointURL)) {
            String resolverErrMsg = "Null or empty LS URL returned by VC with ID: "
                  + vcId;
            _logger.warn(resolverErrMsg);
            throw new LicenseServiceDiscoveryException(
               ManagementUtil.getLocalizedString("error.lsLocationUnavailable"));
         }
            
         //Return the retrieved endpoint URI as URI object
         return URI.create(lsEndpointURL);
      }  catch (Exception e) {
            String resolverErrMsg = "Exception occurred while trying to create LS URI."
                  + "\nVC ID: " + vcId;
            _logger.warn(resolverErrMsg, e);
            throw new LicenseServiceDiscoveryException(
               ManagementUtil.getLocalizedString("error.lsLocationUnavailable"));
      }
   }
}
