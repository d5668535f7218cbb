/*
 * Stand-in for the SSO client library (a sign-in service: plain stand-in fed by the data file).
 */
package com.vmware.sso.tokenmgmt;

import com.vmware.vcenter.apigw.api.sso.SsoDomain;

import standin.sso.SsoStandIn;

public class SsoDomainHelper {

   public static SsoDomain getLocal() {
      return SsoStandIn.getLocalDomain();
   }

   /**
    * @return the domain with the id; the name is the known domain's when none is given
    */
   public static SsoDomain valueOf(String id, String name, String host) {
      SsoDomain known = SsoStandIn.getDomain(id);
      return new SsoDomain(id, name != null || known == null ? name : known.getName());
   }

   public static boolean isLocalDomainId(String id) {
      return SsoStandIn.getLocalDomain().getId().equals(id);
   }
}
