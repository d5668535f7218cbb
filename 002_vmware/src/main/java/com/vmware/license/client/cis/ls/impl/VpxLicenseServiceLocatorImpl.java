/*
 * Finds the license service URI for a given VC by reading it from that VC's LicenseManager through
 * the VcService held in the current session, then wraps it as a sidecar URL trusted through VECS.
 * Every failure after the null check ends as a LicenseServiceDiscoveryException carrying the same
 * localized message.
 */
package com.vmware.license.client.cis.ls.impl;

import com.vmware.license.client.cis.ls.LicenseServiceDiscoveryException;
import com.vmware.license.client.cis.ls.VpxLicenseServiceLocator;
import com.vmware.license.client.cis.management.util.ManagementUtil;
import com.vmware.vim.binding.vim.LicenseManager;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vise.util.sidecar.SidecarUrlService;
import com.vmware.vise.vim.commons.VimSessionUtil;
import com.vmware.vise.vim.commons.vcservice.VcService;

import java.net.URI;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Implementation of {@link VpxLicenseServiceLocator} that uses VC Service
 * to discover LS URI.
 */
public class VpxLicenseServiceLocatorImpl implements VpxLicenseServiceLocator {

   private final Log _logger = LogFactory.getLog(VpxLicenseServiceLocatorImpl.class);

   private final SidecarUrlService _sidecarUrlService;

   public VpxLicenseServiceLocatorImpl(
         SidecarUrlService sidecarUrlService) {
      _sidecarUrlService = sidecarUrlService;
   }

   @Override
   public URI getLicenseServiceUriForVc(String vcId) throws LicenseServiceDiscoveryException {
      // A null ID throws NullPointerException before the try, so it is not turned into a discovery
      // exception.
      Validate.notNull(vcId);

      try {
         // Obtain the VC service for the VC.
         VcService vcService = VimSessionUtil.getService(vcId);

         // No session service exists for this VC ID, so there is no LicenseManager to query.
         if (vcService == null) {
            _logger.warn("No VcService found in session for VC ID: " + vcId);
            String errorMessage = ManagementUtil.getLocalizedString("error.lsLocationUnavailable");
            throw new LicenseServiceDiscoveryException(errorMessage);
         }

         ManagedObjectReference lmMor = vcService.getServiceInstanceContent().getLicenseManager();
         LicenseManager lm = (LicenseManager) vcService.getManagedObject(lmMor);

         // The LS URL is stored in the licensedEdition property of the LicenseManager.
         String lsUrl = lm.getLicensedEdition();

         // isEmpty treats null and "" alike, so both lead to the discovery exception.
         if (StringUtils.isEmpty(lsUrl)) {
            _logger.warn("Null or empty LS URL returned by VC with ID: " + vcId);
            String errorMessage = ManagementUtil.getLocalizedString("error.lsLocationUnavailable");
            throw new LicenseServiceDiscoveryException(errorMessage);
         }

         // A malformed string makes URI.create throw IllegalArgumentException, which the catch
         // below turns into a discovery exception.
         URI resultLsUri = URI.create(lsUrl);

         // Always return a VECS sidecar url
         return _sidecarUrlService.createSidecarUrl(resultLsUri,
               SidecarUrlService.CertificateAuthority.VECS);
      }
      catch (Exception e) {
         // This catch also receives the discovery exceptions thrown inside the try, so those cases
         // are logged twice. They are rethrown as a new exception with the same message and
         // without the original cause.
         _logger.warn("Exception occurred while trying to create LS URI.\n"
               + "VC ID: " + vcId, e);
         String errorMessage = ManagementUtil.getLocalizedString("error.lsLocationUnavailable");

         throw new LicenseServiceDiscoveryException(errorMessage);
      }
   }
}
