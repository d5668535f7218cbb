/*
 * Answers whether the legacy authorization service grants the single privilege "Global.Licenses"
 * on the VC that a scope resolves to. The scope is resolved to a VC ID, built into a managed
 * object reference and then checked. Any failure along the way, including scope resolution, is
 * wrapped in AuthorizationException, and privilege checks that run slowly are logged.
 */
package com.vmware.license.client.cis.ls.impl;

import com.vmware.license.client.cis.ls.AuthorizationException;
import com.vmware.license.client.cis.ls.AuthorizationManager;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.ScopeResolver;
import com.vmware.license.client.util.ManagementUtil;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vise.util.ValidationUtil;
import com.vmware.vise.util.debug.TimeMonitor;
import com.vmware.vise.vim.security.LegacyAuthorizationService;

import java.util.concurrent.TimeUnit;

public class VpxAuthorizationManagerImpl implements AuthorizationManager {
   //Vim.Privilege property Licenses name from VC
   private static final String VPX_LICENSE_ADMIN_PRIVILEGE_NAME = 
         "Global.Licenses";
   
   /**
    * Checks that take more than 30 seconds (30,000,000,000 ns) are logged; faster ones leave no
    * log entry.
    */
   private static final long AUTHZ_CALL_LOG_THRESHOLD_IN_NANOS = 
         TimeUnit.SECONDS.toNanos(30);
   
   private final ScopeResolver _scopeResolver;
   private final LegacyAuthorizationService _authorizationService;
 
   /**
    * Constructs {@link VpxAuthorizationManagerImpl} instance
    * @param scopeResolver
    * @param authorizationService
    */
   public VpxAuthorizationManagerImpl(final ScopeResolver scopeResolver,
         final LegacyAuthorizationService authorizationService) {

      _scopeResolver = scopeResolver;
      _authorizationService = authorizationService;
   } 
   
   @Override
   public boolean isLicensingAdminPrivilegeGranted(
         LicenseScope scope)
         throws AuthorizationException {
      
      ValidationUtil.paramsNotNull(scope);
      
      // The helper declares Exception, so checked and runtime failures alike become
      // AuthorizationException; a null scope has already been rejected above.
      try {
         return isVpxLicenseAdminPrivilegeGranted(scope);
      } catch (Exception e) {
         throw new AuthorizationException(e);
      }
   }
   
   private boolean isVpxLicenseAdminPrivilegeGranted(
         LicenseScope scope)
         throws Exception {
      
      //Prepare ManagedObjectReferences array for checkPrivileges method call
      ManagedObjectReference managedObjRef = ManagementUtil.buildVcMoRef(_scopeResolver.getVcId(scope));
      //Prepare VIM ownerPrivs array for checkPrivileges method call
      String[] ownerPrivs = new String[1];
      ownerPrivs[0] = VPX_LICENSE_ADMIN_PRIVILEGE_NAME;
      
      TimeMonitor timeMonitor = new TimeMonitor();
      
      try {
         //Perform check privileges call to the authorization service with time monitoring
         timeMonitor.init();
         // Exactly one object and one privilege are passed, so the boolean covers only that pair.
         // The finally block records the time whether the call returns or throws.
         return _authorizationService.checkPrivileges(new ManagedObjectReference[] {managedObjRef}, 
               ownerPrivs);
      } finally {
         //Only calls that take more than threshold will be logged
         timeMonitor.logTimeIfExceeding(AUTHZ_CALL_LOG_THRESHOLD_IN_NANOS, "NGC authorization service check privileges", 
               LegacyAuthorizationService.class, _authorizationService);
      }
   }
}
