/*
 * Delegates every LicenseClient call to a wrapped client and adds dispose, which logs that client
 * out and then closes it. A session cache that calls dispose on its Disposable values when the
 * session ends can therefore release the client's login and connection at that point.
 */
package com.vmware.license.client.cis.ls.impl;

import com.vmware.cis.license.client.LicenseClient;
import com.vmware.license.client.cis.Disposable;
import com.vmware.vim.binding.cis.license.management.AssetManagementService;
import com.vmware.vim.binding.cis.license.management.SystemManagementService;
import com.vmware.vim.binding.cis.license.report.ReportService;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.sso.client.SamlToken;
import com.vmware.vise.util.ValidationUtil;

import java.security.PrivateKey;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/***************************************************
 * Represents a LicenseClient that is logged out and closed when it is disposed of.
 *
 */
public class DisposableLicenseClientWrapperImpl implements LicenseClient, Disposable {

   private final Log _logger = LogFactory.getLog(DisposableLicenseClientWrapperImpl.class);

   private final LicenseClient _licenseClient;

   public DisposableLicenseClientWrapperImpl(LicenseClient licenseClient) {
      ValidationUtil.paramsNotNull(new Object[] { licenseClient });

      _logger.debug("Created DisposableLicenseClientWrapperImpl: " + this);

      _licenseClient = licenseClient;
   }

   /**
    * Any Exception from logout is logged rather than thrown, so close still runs in the finally
    * block. An exception from close itself is not caught and reaches the caller of dispose.
    */
   @Override
   public void dispose() {
      _logger.debug("Disposing DisposableLicenseClientWrapperImpl: " + this);

      try {
         // Calls this object's own logout, which forwards to the wrapped client.
         logout();
      } catch (Exception e) {
         _logger.error("Failed to logout from DisposableLicenseClientWrapperImpl: " + this, e);
      } finally {
         close();
      }
   }

   @Override
   public AssetManagementService getAssetManagementService() {
      return _licenseClient.getAssetManagementService();
   }

   @Override
   public ReportService getReportService() {
      return _licenseClient.getReportService();
   }

   @Override
   public SystemManagementService getSystemManagementService() {
      return _licenseClient.getSystemManagementService();
   }

   /**
    * Unlike the authenticating wrapper, this class passes login through to the wrapped client.
    */
   @Override
   public void login(SamlToken samlToken, PrivateKey privateKey) {
      _licenseClient.login(samlToken, privateKey);
   }

   @Override
   public void logout() {
      _licenseClient.logout();
   }

   @Override
   public void close() {
      _licenseClient.close();
   }

   @Override
   public <T extends ManagedObject> T getManagedObject(
         Class<T> managedObjectClass, ManagedObjectReference managedObjectReference) {
      return _licenseClient.getManagedObject(managedObjectClass, managedObjectReference);
   }
}
