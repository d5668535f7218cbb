/*
 * Declares a single accessor for the SSO domain an implementer belongs to.
 */
package com.vmware.license.client.cis.ls;

import com.vmware.vcenter.apigw.api.sso.SsoDomain;

public interface DomainInfo {
   SsoDomain getSsoDomain();
}
