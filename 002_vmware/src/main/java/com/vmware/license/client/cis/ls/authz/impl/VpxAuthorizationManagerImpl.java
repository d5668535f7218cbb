/*
 * Decides licensing admin rights by asking the legacy authorization service whether the current
 * session holds the Global.Licenses privilege on a VC. The ScopeResolver turns the scope into a VC
 * id, which becomes a Folder managed object reference checked in one privilege call. A missing
 * managed object yields false. Any other exception, including one from scope resolution, is
 * wrapped in AuthorizationException. Each privilege call is timed and logged when it runs past 30
 * seconds.
 */
package com.vmware.license.client.cis.ls.authz.impl;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.authz.AuthorizationException;
import com.vmware.license.client.cis.ls.authz.AuthorizationManager;
import com.vmware.license.client.cis.ls.scope.ScopeResolver;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.ManagedObjectNotFound;
import com.vmware.vise.util.debug.TimeMonitor;
import com.vmware.vise.vim.security.LegacyAuthorizationService;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.Validate;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class VpxAuthorizationManagerImpl implements AuthorizationManager {

   private static final String VPX_LICENSE_ADMIN_PRIVILEGE_NAME = "Global.Licenses";
   /**
    * The threshold is 30 seconds in nanoseconds, or 30,000,000,000, and is passed to
    * logTimeIfExceeding.
    */
   private static final long AUTHZ_CALL_LOG_THRESHOLD_IN_NANOS = TimeUnit
      .SECONDS.toNanos(30);

   /**
    * The reference pairs this fixed value and type with the VC id, so the check targets that
    * folder on whichever VC the scope resolves to.
    */
   private static final String VC_MO_VALUE = "group-d1";
   private static final String VC_MO_TYPE = "Folder";

   private final Log _logger = LogFactory.getLog(VpxAuthorizationManagerImpl.class);

   private final ScopeResolver _scopeResolver;
   private final LegacyAuthorizationService _authorizationService;

   public VpxAuthorizationManagerImpl(
      ScopeResolver scopeResolver,
      LegacyAuthorizationService authorizationService
   ) {
      _scopeResolver = scopeResolver;
      _authorizationService = authorizationService;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean isLicensingAdminPrivilegeGranted(LicenseScope scope) throws AuthorizationException {
      Validate.notNull(scope);
      try {
         boolean result = isVpxLicenseAdminPrivilegeGranted(scope);
         return result;
      } catch (Exception e) {
         throw new AuthorizationException(e);
      }
   }

   /**
    * Checks if the user with the current legacy session has the Global.Licenses
    * privilege on the VC resolved from the given scope. If the VC's managed object
    * is not found, this method returns <code>false</code>.
    *
    * @param scope the license scope of the VC
    * @return <code>true</code> if the user has the privilege;
    *         <code>false</code> otherwise, including when the VC's managed
    *         object is not found.
    * @throws Exception
    */
   private boolean isVpxLicenseAdminPrivilegeGranted(LicenseScope scope) throws Exception {
      String vcId = _scopeResolver.getVcId(scope);
      ManagedObjectReference vcMoRef = buildVcMoRef(vcId);

      TimeMonitor timeMonitor = new TimeMonitor();
      try {
         timeMonitor.init();
         return _authorizationService.checkPrivileges(
            new ManagedObjectReference[] {vcMoRef},
            new String[] {VPX_LICENSE_ADMIN_PRIVILEGE_NAME});
      } catch (ManagedObjectNotFound objectNotFoundException) {
         _logger.info(
            "VC's managed object reference was not found. Could be due to "
            + "having 'No Access' privileges on VC level.",
            objectNotFoundException);
         return false;
      } finally {
         timeMonitor.logTimeIfExceeding(
            AUTHZ_CALL_LOG_THRESHOLD_IN_NANOS,
            "NGC authorization service check privileges",
            LegacyAuthorizationService.class,
            _authorizationService);
      }
   }

   private ManagedObjectReference buildVcMoRef(String vcId) {
      return new ManagedObjectReference(VC_MO_TYPE, VC_MO_VALUE, vcId);
   }
}
