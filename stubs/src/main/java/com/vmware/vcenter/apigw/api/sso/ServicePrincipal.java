/*
 * Stand-in for the SSO client library (a sign-in service: plain stand-in fed by the data file).
 */
package com.vmware.vcenter.apigw.api.sso;

import com.vmware.vcenter.apigw.api.sso.tokenmgmt.SamlTokenEx;

/**
 * The plug-in's own identity towards other services.
 */
public interface ServicePrincipal {

   SamlTokenEx getToken(SsoDomain ssoDomain);
}
