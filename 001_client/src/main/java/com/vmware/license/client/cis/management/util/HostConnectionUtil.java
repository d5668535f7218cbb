package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.ds.LimitEnforcementType;
import com.vmware.license.client.cis.management.AssetType;
import com.vmware.license.client.cis.management.ds.Asset;
import com.vmware.license.client.cis.management.ds.AssetLicenseState;
import com.vmware.license.client.cis.management.ds.CostUnit;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.ProductFamily;
import com.vmware.license.client.cis.management.ds.ProductRestriction;
import com.vmware.license.client.cis.management.impl.CostUnitFactory;
import com.vmware.vim.binding.vim.AboutInfo;
import com.vmware.vim.binding.vim.LicenseManager;
import com.vmware.vim.binding.vim.host.ConnectInfo;
import com.vmware.vim.binding.vim.host.Summary;

/**
 * Utility that handles specialized processing of host connection (preview host asset):
 * (e.g. preparing the attribute: use the updated license key, cost unit value from license
 * properties to preview the following utilization. And let's preview the license again
 * to make sure also keep original flow as preview asset does)
 *
 * NOTE: The business logic needs to support host connection flow that makes host connection for
 * editing specified utilization is same as preview host asset that has same license attaching.
 */
public class HostConnectionUtil {

   /**
    * After connecting to a host, we need a default license name, as
    * moid of the mock license object to be able to display it on UI.
    */
   private static final String HOST_LICENSE_DEFAULT_NAME = "License 1";

   /**
    * Builds a preview asset for a host that is being connected. Returns null when there is no
    * connect info.
    */
   public static Asset previewHostAsset(ConnectInfo hostConnInfo, License[] licenses) {
      if (hostConnInfo == null) {
         return null;
      }

      Asset asset = new Asset();
      String uri = UriUtil.buildExternalAssetUri();
      AssetType type = AssetType.HOST;
      String name = getHostAssetName(hostConnInfo);
      License evaluationLicense = previewHostEvaluationInfo(hostConnInfo);
      ProductFamily productFamily = getProductFamily(hostConnInfo);
      String version = getHostVersion(hostConnInfo);

      asset.setUri(uri);
      asset.setType(type);
      asset.setName(name);
      asset.setEvaluationLicense(evaluationLicense);
      asset.setProductFamily(productFamily);
      asset.setVersion(version);

      //calculate the cost unit usage for host
      CostUnit[] usage = calculateHostCostUnitUsages(hostConnInfo);

      // calculate the host preview license
      License license = previewHostLicense(hostConnInfo, licenses, usage, asset);

      // By this point previewHostLicense has added the host usage into the matched license's
      // restriction cost units, so the license shows what it would look like with this host
      // attached.
      asset.setLicense(license);

      AssetLicenseState licenseState = AssetUtil.getAssetLicenseState(license);
      asset.setLicenseState(licenseState);

      // An unlicensed host, including one whose license was dropped as expired, reports no cost
      // unit usage.
      if (AssetLicenseState.UNLICENSED.equals(licenseState) || usage == null) {
         usage = new CostUnit[0];
      }
      asset.setCostUnitUsage(usage);

      return asset;
   }

   private static String getHostAssetName(ConnectInfo hostConnInfo) {
      // Requires host.config to be non-null; getProductFamily relies on the same thing.
      return hostConnInfo.host.config.name;
   }

   private static License previewHostEvaluationInfo(ConnectInfo hostConnInfo) {
      ConnectInfo.LicenseInfo licenseInfo = hostConnInfo.license;
      if (licenseInfo == null) {
         return null;
      }

      return LicenseUtil.createEvaluationInfo(licenseInfo.evaluation);
   }

   private static String getHostVersion(ConnectInfo hostConnInfo) {
      LicenseManager.LicenseInfo licenseInfo = getLmLicenseInfo(hostConnInfo);
      if (licenseInfo == null) {
         return null;
      }

      // The "FileVersion" property value must be a String, or the cast throws.
      return (String)ManagementUtil.getKeyAnyValuePropertyValue(
            "FileVersion", licenseInfo.properties);
   }

   private static LicenseManager.LicenseInfo getLmLicenseInfo(ConnectInfo hostConnInfo) {
      ConnectInfo.LicenseInfo licenseInfo = hostConnInfo.license;
      if (licenseInfo == null) {
         return null;
      }

      return licenseInfo.license;
   }

   /**
    * Returns exactly one cost unit, or an empty array when the host carries no license info.
    */
   private static CostUnit[] calculateHostCostUnitUsages(ConnectInfo hostConnInfo) {
      LicenseManager.LicenseInfo licenseInfo = getLmLicenseInfo(hostConnInfo);
      if (licenseInfo == null) {
         return new CostUnit[0];
      }

      String id;
      Number usage;
      // evaluation license key
      if ("00000-00000-00000-00000-00000".equals(licenseInfo.licenseKey)) {
         // For the evaluation key, usage is counted as host CPU packages instead of the usage the
         // license reports.
         id = CostUnitUtil.COST_UNIT_CPU_PACKAGE;
         usage = getHostCpuPackages(hostConnInfo);
      } else {
         id = licenseInfo.costUnit;
         usage = licenseInfo.used;
      }

      // Only id and usage are set; limit and enforcement are left null.
      CostUnit costUnit =
            CostUnitFactory.INSTANCE.createCostUnit(id, usage, null, null);

      return new CostUnit[] { costUnit };
   }

   private static ProductFamily getProductFamily(ConnectInfo hostConnInfo) {
      AboutInfo aboutInfo = hostConnInfo.host.config.product;
      if (aboutInfo == null) {
         return null;
      }

      return ProductUtil.createProductFamily(
            aboutInfo.licenseProductName, aboutInfo.licenseProductVersion);
   }


   /**
    * The host asset connection supports two different connection modes, one is with a license
    * having been attached, the other is without attaching license at all.
    *
    * NOTE: Even if a license is attached, if it's expired we treat the host as having
    * no attached license.
    */
   private static License previewHostLicense(
         ConnectInfo hostConnInfo, License[] licenses, CostUnit[] usage, Asset asset) {
      ConnectInfo.LicenseInfo licenseInfo = hostConnInfo.license;
      if (licenseInfo == null) {
         return null;
      }

      LicenseManager.LicenseInfo lmLicenseInfo = licenseInfo.license;
      if (lmLicenseInfo == null) {
         return null;
      }

      final License connectedHostLicenseInManagement = null;
      final License hostConnLicense;

      // The host's key is matched against the given licenses. A match has its cost units changed
      // in place, so the caller's License object is modified.
      License license =
            LicenseUtil.getLicenseBySerialKey(lmLicenseInfo.licenseKey, licenses);
      if (license != null) {
         // NOTE: The following processing makes that managed host has same rule
         // as preview host.
         ProductRestriction restriction =
               AssetUtil.getAssetProductRestrictionFromLicense(asset, license);

         // With no product restriction for this asset, the matched license is still used but no
         // usage is added.
         if (restriction != null) {
            CostUnit[] costUnits = restriction.getProduct().getCostUnits();
            CostUnitUtil.addCostUnitUsages(usage, costUnits);
         }

         hostConnLicense = license;
      } else {
         hostConnLicense = previewHostConnectionLicense(hostConnInfo);
      }

      License outputLicense = connectedHostLicenseInManagement != null
               ? connectedHostLicenseInManagement : hostConnLicense;

      // if license is expired, we don't need it
      if (LicenseUtil.isExpiredLicense(outputLicense)) {
         outputLicense = null;
      }

      return outputLicense;
   }

   private static License previewHostConnectionLicense(
         ConnectInfo hostConnInfo) {
      ConnectInfo.LicenseInfo licenseInfo = hostConnInfo.license;
      if (licenseInfo == null) {
         return null;
      }

      License hostLicense = LicenseUtil.createLicense(licenseInfo.license);
      if (hostLicense == null) {
         return null;
      }

      // An evaluation license gets a single cpuPackage cost unit with limit 0 and hard
      // enforcement. This replaces the cost units of the first product restriction, which must
      // exist.
      if (hostLicense.getIsEvaluation()) {
         String id = CostUnitUtil.COST_UNIT_CPU_PACKAGE;
         Number usage = getHostCpuPackages(hostConnInfo);
         Number limit = CostUnitUtil.NO_LIMIT_VALUE;
         LimitEnforcementType limitEnforcement = LimitEnforcementType.HARD_ENFORCED;
         CostUnit costUnit = CostUnitFactory.INSTANCE.createCostUnit(id, usage, limit, limitEnforcement);

         hostLicense.getProductRestrictions()[0].getProduct().setCostUnits(new CostUnit[]{costUnit});
      } else {
         // Only non-evaluation licenses get the default display name.
         hostLicense.setName(HOST_LICENSE_DEFAULT_NAME);
      }

      return hostLicense;
   }

   private static Number getHostCpuPackages(ConnectInfo hostConnInfo) {
      // use query::HardwareSummary::numCpuPkgs
      Summary.HardwareSummary hardware = hostConnInfo.host.hardware;
      // A missing hardware summary gives null, and the cost unit is then created with a null
      // usage.
      return hardware != null ? hardware.numCpuPkgs : null;
   }
}
