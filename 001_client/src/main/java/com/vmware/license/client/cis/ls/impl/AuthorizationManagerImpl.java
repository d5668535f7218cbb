/*
 * Decides licensing-admin rights from the current session's SSO SAML token. The user qualifies
 * when the token's group list holds the license-admin group or the general Administrators group,
 * each matched in the system domain. The system domain comes from the subject of the solution
 * user's logged-in token. The scope is only checked for null and does not otherwise affect the
 * answer.
 */
package com.vmware.license.client.cis.ls.impl;

import com.vmware.license.client.cis.ls.AuthorizationManager;
import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.vim.sso.PrincipalId;
import com.vmware.vim.sso.client.SamlToken;
import com.vmware.vise.util.ValidationUtil;
import com.vmware.vise.vim.commons.sso.AuthSessionUtil;
import com.vmware.vise.vim.security.sso.SsoUtil;

public class AuthorizationManagerImpl
implements AuthorizationManager
{
private static final String LS_ADMIN_SSO_GROUP = "LicenseService.Administrators";
private static final String ADMINISTRATOR_SSO_GROUP = "Administrators";

/**
 * Both group name and domain must match exactly; a missing token or a missing group list counts as
 * not a member.
 */
private static boolean isGroupInToken(String groupName, String domainName, SamlToken securityToken)
{
  if ((securityToken == null) || (securityToken.getGroupList() == null)) {
    return false;
  }

  boolean groupFound = false;
  for (PrincipalId principal : securityToken.getGroupList()) {
    if ((groupName.equals(principal.getName())) && (domainName.equals(principal.getDomain())))
    {
      groupFound = true;
      break;
    }
  }
  return groupFound;
}

public boolean isLicensingAdminPrivilegeGranted(LicenseScope licenseScope)
{
  ValidationUtil.paramsNotNull(new Object[] { licenseScope });

  boolean result = isCurrentLoggedInUserLicenseAdmin();
  return result;
}

private boolean isCurrentLoggedInUserLicenseAdmin()
{
  SamlToken securityToken = AuthSessionUtil.getSsoToken();
  String domainName = getSystemDomainName();
  boolean result = isGroupInToken("LicenseService.Administrators", domainName, securityToken);

  // The license-admin group is checked first, and the broader Administrators group is consulted
  // only when the first check fails.
  if (!result) {
    result = isGroupInToken("Administrators", domainName, securityToken);
  }

  return result;
}

private String getSystemDomainName() {
  String systemDomainName = SsoUtil.getDomainName(
        SsoUtil.getSolutionUser().getLoggedInToken().getSubjectNameId().getValue());
  return systemDomainName;
}
}
