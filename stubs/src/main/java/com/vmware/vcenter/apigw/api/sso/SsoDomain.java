/*
 * Stand-in for the SSO client library (a sign-in service: plain stand-in fed by the data file).
 */
package com.vmware.vcenter.apigw.api.sso;

/**
 * An SSO domain: its id and its name.
 */
public class SsoDomain {

   private final String _id;
   private final String _name;

   public SsoDomain(String id, String name) {
      _id = id;
      _name = name;
   }

   public String getId() {
      return _id;
   }

   public String getName() {
      return _name;
   }
}
