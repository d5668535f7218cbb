/*
 * Decides licensing admin rights from the current user's SSO SAML token rather than a server
 * privilege check. The scope id is matched against the service GUIDs of VC services in the linked
 * VC group registry to pick an SSO domain, with the local domain as the fallback when none match.
 * The token for that domain is then searched for LicenseService.Administrators and, failing that,
 * Administrators. Each group must belong to that domain's name. No checked exception is thrown.
 */
package com.vmware.license.client.cis.ls.authz.impl;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.ls.authz.AuthorizationManager;
import com.vmware.sso.tokenmgmt.SsoDomainHelper;
import com.vmware.vcenter.apigw.api.sso.SsoDomain;
import com.vmware.vcenter.apigw.api.sso.tokenmgmt.SamlTokenEx;
import com.vmware.vim.sso.PrincipalId;
import com.vmware.vim.sso.client.SamlToken;
import com.vmware.vise.vim.commons.VimSessionUtil;
import com.vmware.vise.vim.commons.extensions.LinkedVcGroupRegistry;
import com.vmware.vise.vim.commons.sso.AuthSessionUtil;
import com.vmware.vise.vim.commons.vcservice.LinkedVcGroup;
import com.vmware.vise.vim.commons.vcservice.VcService;

import java.util.List;

import org.apache.commons.lang3.Validate;

public class AuthorizationManagerImpl implements AuthorizationManager {

   private static final String LS_ADMIN_SSO_GROUP = "LicenseService.Administrators";
   private static final String ADMINISTRATOR_SSO_GROUP = "Administrators";

   /**
    * Returns false for a missing token or group list. Otherwise it returns true on the first group
    * whose name and domain both match exactly; for example, Administrators in domain d matches
    * only when groupDomain is d.
    */
   private static boolean isGroupInToken(String groupName, String groupDomain, SamlToken token) {
      if (token == null || token.getGroupList() == null) {
         return false;
      }
      boolean result = false;
      List<PrincipalId> tokenGroups = token.getGroupList();
      for (PrincipalId tokenGroup : tokenGroups) {
         if (groupName.equals(tokenGroup.getName()) &&
             groupDomain.equals(tokenGroup.getDomain())) {
            result = true;
            break;
         }
      }
      return result;
   }

   @Override
   public boolean isLicensingAdminPrivilegeGranted(LicenseScope scope) {
      // A null scope makes Validate throw NullPointerException rather than return false.
      Validate.notNull(scope);
      boolean result = isCurrentLoggedInUserLicenseAdmin(scope);
      return result;
   }

   private boolean isCurrentLoggedInUserLicenseAdmin(LicenseScope scope) {
      SsoDomain ssoDomain = getSsoDomain(scope);
      SamlTokenEx currentLoggedInUserTokenEx;
      String systemDomainName;
      if (ssoDomain != null) {
         currentLoggedInUserTokenEx = AuthSessionUtil.getSsoTokenEx(ssoDomain);
         systemDomainName = ssoDomain.getName();
      } else {
         SsoDomain localDomain = SsoDomainHelper.getLocal();
         currentLoggedInUserTokenEx = AuthSessionUtil.getSsoTokenEx(localDomain);
         systemDomainName = localDomain.getName();
      }
      // The LS-specific group is tried first, and the broader Administrators group is checked only
      // when it is absent.
      boolean result = isGroupInToken(
         LS_ADMIN_SSO_GROUP, systemDomainName, currentLoggedInUserTokenEx.getToken());
      if (!result) {
         result = isGroupInToken(
            ADMINISTRATOR_SSO_GROUP, systemDomainName, currentLoggedInUserTokenEx.getToken());
      }
      return result;
   }

   private SsoDomain getSsoDomain(LicenseScope scope) {
      LinkedVcGroupRegistry linkedVcGroupRegistry = VimSessionUtil.getLinkedVcGroupRegistry();
      for (LinkedVcGroup linkedVcGroup : linkedVcGroupRegistry.getLinkedVcGroups()) {
         for (VcService vcService : linkedVcGroup.getVcServices()) {
            // The first VC whose service GUID equals the scope id wins, searching all linked
            // groups in registry order.
            if (vcService.getServiceGuid().equals(scope.getId())) {
               return vcService.getSsoDomain();
            }
         }
      }
      // No VC matches the scope; the caller falls back to the local domain.
      return null;
   }

}
