/*
 * Builds UI Product and ProductFamily objects from license service product bindings, and maps
 * between product family names and asset types. The service-side createProduct first drops
 * products whose id marks a decode or lookup failure. It then builds a scope-qualified product URI
 * through UriUtil, a family, and cost units from CostUnitFactory. These go to the plain
 * createProduct, which also derives the asset type from the family name. The three family name
 * constants are the shared vocabulary for the two-way mapping between names and AssetType values.
 * getFormattedName adds localized cost unit text to a product name for display.
 */
package com.vmware.license.client.cis.management.util;

import com.vmware.license.client.cis.ls.LicenseScope;
import com.vmware.license.client.cis.management.AssetType;
import com.vmware.license.client.cis.management.ds.CostUnit;
import com.vmware.license.client.cis.management.ds.Product;
import com.vmware.license.client.cis.management.ds.ProductFamily;
import com.vmware.license.client.cis.management.impl.CostUnitFactory;
import com.vmware.vim.binding.cis.license.CostUnitLimit;
import com.vmware.vim.binding.cis.license.CostUnitUsage;
import com.vmware.vise.util.ArrayUtil;

import java.net.URI;

import org.apache.commons.lang.StringUtils;

public class ProductUtil {

   /**
    * Product family name specific for the product that represents license for a host asset.
    */
   public static final String HOST_PRODUCT_FAMILY_NAME = "VMware ESX Server";

   /**
    * Product family name specific for the product that represents license for a vc asset.
    */
   public static final String VC_PRODUCT_FAMILY_NAME = "VMware VirtualCenter Server";

   /**
    * Product family name specific for the product that represents license for a cluster asset.
    */
   public static final String CLUSTER_PRODUCT_FAMILY_NAME = "VMware VSAN";

   /**
    * Constants defining product IDs that are used by LS to indicate a problem with a given
    * product.
    */
   private static final String LICENSE_DECODE_FAILED_ERROR = "DecodeError";
   private static final String LICENSE_NOT_FOUND_ERROR = "NotFoundError";

   /**
    * Returns null for a product marked corrupted, so callers can skip it instead of showing a
    * broken entry.
    */
   public static Product createProduct(
         com.vmware.vim.binding.cis.license.Product serviceProduct,
         CostUnitUsage[] costUnitUsages, CostUnitLimit[] costUnitLimits,
         LicenseScope forLicenseScope) {
      if (isProductCorrupted(serviceProduct)) {
         return null;
      }

      // Without a license scope the product is built with a null URI; otherwise the service id is
      // encoded into a Product-type URI together with the scope id.
      URI productUri = (forLicenseScope == null) ? null : UriUtil.buildProductUri(
            serviceProduct.getId(), forLicenseScope);
      ProductFamily family = createProductFamily(serviceProduct.getFamily());
      CostUnit[] costUnits = CostUnitFactory.INSTANCE.createCostUnits(
            costUnitUsages, costUnitLimits);
      return createProduct(productUri, serviceProduct.getName(),
            serviceProduct.getSuiteName(), family, costUnits);
   }

   public static Product createProduct(URI uri, String name, String suiteName,
         ProductFamily family, CostUnit[] costUnits) {
      Product product = new Product();

      product.setUri(uri);
      product.setName(name);
      product.setSuiteName(suiteName);
      product.setFamily(family);
      // A null cost unit array is replaced with an empty one, so readers of the product need no
      // null check.
      product.setCostUnits(costUnits == null ? new CostUnit[0] : costUnits);

      // Without a family the asset type is left unset; UNKNOWN is only produced for a family whose
      // name is null.
      if (family != null) {
         product.setAssetsType(getAssetsTypeByProductFamilyName(family.getName()));
      }

      return product;
   }

   public static ProductFamily createProductFamily(
         com.vmware.vim.binding.cis.license.ProductFamily serviceProductFamily) {
      if (serviceProductFamily == null) {
         return null;
      }

      return createProductFamily(serviceProductFamily.getName(),
            serviceProductFamily.getVersion());
   }

   public static ProductFamily createProductFamily(String name, String version) {
      ProductFamily uiProductFamily = new ProductFamily();

      uiProductFamily.setName(name);
      uiProductFamily.setVersion(version);

      return uiProductFamily;
   }

   /**
    * Returns AssetType based on given product family.
    */
   public static AssetType getAssetsTypeByProductFamilyName(String name) {
      // Any non-null name that matches none of the three constants counts as SOLUTION. Matching is
      // exact and case-sensitive, so "vmware esx server" in lower case maps to SOLUTION, not HOST.
      AssetType result = AssetType.SOLUTION;

      if (name == null) {
         result = AssetType.UNKNOWN;
      } else if (HOST_PRODUCT_FAMILY_NAME.equals(name)) {
         result = AssetType.HOST;
      } else if (VC_PRODUCT_FAMILY_NAME.equals(name)) {
         result = AssetType.VC;
      } else if (CLUSTER_PRODUCT_FAMILY_NAME.equals(name)) {
         result = AssetType.CLUSTER;
      }

      return result;
   }

   /**
    * Inverse of getAssetsTypeByProductFamilyName for HOST, VC and CLUSTER only; SOLUTION, UNKNOWN
    * and null all yield null.
    */
   public static String getProductFamilyName(AssetType assetType) {
      String familyName = null;

      if (AssetType.HOST.equals(assetType)) {
         familyName = HOST_PRODUCT_FAMILY_NAME;
      } else if (AssetType.VC.equals(assetType)) {
         familyName = VC_PRODUCT_FAMILY_NAME;
      } else if (AssetType.CLUSTER.equals(assetType)) {
         familyName = CLUSTER_PRODUCT_FAMILY_NAME;
      }

      return familyName;
   }

   /**
    * Families match only when both are non-null and both name and version are equal; two null
    * families compare as not equal.
    */
   public static boolean areProductFamiliesEqual(ProductFamily family1,
         ProductFamily family2) {
      if (family1 == null || family2 == null) {
         return false;
      }

      return family1.getName().equals(family2.getName())
            && family1.getVersion().equals(family2.getVersion());
   }

   /**
    * Appends cost unit information to a given product name.
    */
   public static String getFormattedName(String productName, CostUnit[] costUnits) {
      String result;
      // With no cost units the name is returned unchanged. Otherwise the long formatted cost unit
      // ids are joined with the localized delimiter and inserted, together with the name, into the
      // localized product.nameFormat pattern.
      if (ArrayUtil.isNullOrEmpty(costUnits)) {
         result = productName;
      } else {
         String costUnitsInfos = StringUtils.join(
               CostUnitUtil.getLongFormattedCostUnitIds(costUnits),
               ManagementUtil.getLocalizedString("product.costUnitDelim"));
         result = ManagementUtil.getLocalizedString("product.nameFormat",
               productName, costUnitsInfos);
      }
      return result;
   }

   /**
    * A null product is reported as not corrupted; only the two error ids used by the license
    * service count as corrupted.
    */
   public static boolean isProductCorrupted(
         com.vmware.vim.binding.cis.license.Product serviceProduct) {
      if (serviceProduct == null) {
         return false;
      }

      String id = serviceProduct.getId();
      if (LICENSE_DECODE_FAILED_ERROR.equals(id) || LICENSE_NOT_FOUND_ERROR.equals(id)) {
         return true;
      }

      return false;
   }

}
