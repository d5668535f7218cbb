/*
 * Stand-in for the licence service's client library (not served by any registry).
 */
package com.vmware.cis.license.client;

/**
 * Makes licence clients.
 */
public interface LicenseClientFactory {

   /**
    * Signs a client in to its licence service, first and whenever its session has ended.
    */
   interface LicenseClientAutomaticAuthenticator {

      void login(LicenseClient licenseClient);
   }
}
