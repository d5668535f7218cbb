/*
 * Static helpers that detect pay-go licenses and translate binding license objects into the client
 * data objects. Every detection path runs through isPayGoLicensingEnabled, which returns false
 * here, so isPayGoLicense, isPayGoLicenseInfo and isPayGoLicenseUtilization return false and
 * buildPayGoLicenseInfo returns null. buildAddPayGoLicensePreviewResult skips that gate and
 * depends only on the runtime type of its argument.
 */
package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.PayGoEntitlementAccount;
import com.vmware.license.client.cis.management.ds.PayGoLicenseInfo;
import com.vmware.license.client.cis.management.ds.PayGoService;
import com.vmware.license.client.cis.management.ds.results.AddPayGoLicensePreviewResult;
import com.vmware.vim.binding.cis.license.LicenseInfo;
import com.vmware.vim.binding.cis.license.LicenseUtilization;
import com.vmware.vim.binding.cis.license.PayGoLicensePreviewInfo;

public class PayGoLicensingUtil{

   public static boolean isPayGoLicensingEnabled() {
      return false;
   }
   
   /**
    * Null-safe: a null license yields false before getPayGoInfo is called. Otherwise a license
    * counts as pay-go only when it carries pay-go info.
    */
   public static boolean isPayGoLicense(License license) {
      return (license == null || !isPayGoLicensingEnabled()) ? false : (license.getPayGoInfo() != null);
   }
   
   public static AddPayGoLicensePreviewResult buildAddPayGoLicensePreviewResult(LicenseInfo licenseInfo) {
      // instanceof is false for null, so a null or non-preview info returns null rather than
      // throwing.
      if(!(licenseInfo instanceof PayGoLicensePreviewInfo)) {
         return null;
      }
      PayGoLicensePreviewInfo payGoLicensePreviewInfo = (PayGoLicensePreviewInfo)licenseInfo;
      PayGoEntitlementAccount entitlementAccount = new PayGoEntitlementAccount();
      entitlementAccount.setAccount(payGoLicensePreviewInfo.getEntitlementAccount());
      
      // One PayGoService is built per id, index for index: ids {a, b} give services[0] with id a
      // and services[1] with id b, and an empty id array gives an empty services array.
      String[] serviceIds = payGoLicensePreviewInfo.getServiceIds();
      PayGoService[] services = new PayGoService[serviceIds.length];
      for(int serviceIndex = 0; serviceIndex < services.length; serviceIndex++) {
         PayGoService payGoService = new PayGoService();
         payGoService.setServiceId(serviceIds[serviceIndex]);
         services[serviceIndex] = payGoService;
      }
      
      AddPayGoLicensePreviewResult previewResult = new AddPayGoLicensePreviewResult();
      previewResult.entitlementAccount = entitlementAccount;
      previewResult.services = services;
      
      return previewResult;
   }

   public static PayGoLicenseInfo buildPayGoLicenseInfo(LicenseInfo licenseInfo) {
      // The same type check as the cast below, behind the enablement gate, so the cast cannot fail
      // once execution passes it.
      if (!isPayGoLicenseInfo(licenseInfo)) {
         return null;
      }
      com.vmware.vim.binding.cis.license.PayGoLicenseInfo payGoLicenseInfo = (com.vmware.vim.binding.cis.license.PayGoLicenseInfo)licenseInfo;
      PayGoEntitlementAccount entitlementAccount = new PayGoEntitlementAccount();
      entitlementAccount.setAccount(payGoLicenseInfo.getEntitlementAccount());

      PayGoService service = new PayGoService();
      service.setServiceId(payGoLicenseInfo.getServiceId());

      PayGoLicenseInfo payGoLicInfo = new PayGoLicenseInfo();
      payGoLicInfo.setUserName(payGoLicenseInfo.getUsername());
      payGoLicInfo.setEntitlementAccount(entitlementAccount);
      payGoLicInfo.setService(service);
      
      return payGoLicInfo;
   }

   public static boolean isPayGoLicenseUtilization(LicenseUtilization licenseUtilization) {
      if(licenseUtilization == null) {
         return false;
      }
      else {
         return isPayGoLicenseInfo(licenseUtilization.getLicense().getInfo());
      }
   }

   public static boolean isPayGoLicenseInfo(LicenseInfo licenseInfo) {
      return isPayGoLicensingEnabled()
         && (licenseInfo instanceof com.vmware.vim.binding.cis.license.PayGoLicenseInfo);
   }
}
