/*
 * Stand-in for the licence service's client library (not served by any registry): a client of one
 * licence service.
 */
package com.vmware.cis.license.client;

import com.vmware.vim.binding.cis.license.management.AssetManagementService;
import com.vmware.vim.binding.cis.license.management.SystemManagementService;
import com.vmware.vim.binding.cis.license.report.ReportService;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.sso.client.SamlToken;

import java.security.PrivateKey;

public interface LicenseClient {

   /**
    * Signs in to the licence service with an SSO token.
    */
   void login(SamlToken token, PrivateKey privateKey);

   void logout();

   /**
    * @return the licence service's management of licences and assets, reached through this client
    */
   SystemManagementService getSystemManagementService();

   /**
    * @return the licence service's usage reports, reached through this client
    */
   ReportService getReportService();

   /**
    * @return the licence service's management of assets, reached through this client
    */
   AssetManagementService getAssetManagementService();

   /**
    * @return the licence service's managed object of the type, reached through this client
    */
   <T extends ManagedObject> T getManagedObject(Class<T> type, ManagedObjectReference ref);

   /**
    * Frees the client's connection.
    */
   void close();
}
