/*
 * Stand-in for the SSO client library (a sign-in service: plain stand-in fed by the data file).
 */
package com.vmware.sso.tokenmgmt;

import standin.sso.SsoStandIn;

/**
 * An SSO domain, as the older token management library names it.
 */
public class SsoDomain {

   private final String _id;

   private SsoDomain(String id) {
      _id = id;
   }

   public static SsoDomain getLocal() {
      return new SsoDomain(SsoStandIn.getLocalDomain().getId());
   }

   public String getId() {
      return _id;
   }
}
