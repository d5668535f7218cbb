/*
 * Wraps the library's entitlement report client HTTP config, built from five per-operation
 * timeouts and one connect timeout, all in milliseconds. The provider implementation unwraps it to
 * build its client factory.
 */
package com.vmware.license.client.cis.myvmwaresync.client.impl;

import com.vmware.license.myvmware.client.entitlementreport.MyVMwareEntitlementReportClientHttpConfig;

public class MyVMwareClientHttpConfig {
   private final MyVMwareEntitlementReportClientHttpConfig _clientHttpConfig;

   public MyVMwareClientHttpConfig(
         int timeoutGetEntitlementAccountsInMs,
         int timeoutGetEntitlementAccountsFoldersInMs,
         int timeoutGenerateEntitlementReportInMs,
         int timeoutGetEntitlementReportStatusInMs,
         int timeoutGetEntitlementReportInMs,
         int connectTimeoutInMs) {
      // All six values are int, so arguments passed in the wrong order would compile and silently
      // swap timeouts.
      _clientHttpConfig = new MyVMwareEntitlementReportClientHttpConfig(
            timeoutGetEntitlementAccountsInMs,
            timeoutGetEntitlementAccountsFoldersInMs,
            timeoutGenerateEntitlementReportInMs,
            timeoutGetEntitlementReportStatusInMs,
            timeoutGetEntitlementReportInMs,
            connectTimeoutInMs);
   }

   /**
    * Returns the same instance on every call; no new config is made.
    */
   public MyVMwareEntitlementReportClientHttpConfig toMyVMwareEntitlementReportClientHttpConfig() {
      return _clientHttpConfig;
   }
}
