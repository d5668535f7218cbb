package com.vmware.license.client.cis.management.adapter;

import com.vmware.license.client.cis.management.AssetType;
import com.vmware.license.client.cis.management.ds.CostUnit;
import com.vmware.license.client.cis.management.ds.License;
import com.vmware.license.client.cis.management.ds.Product;
import com.vmware.license.client.cis.management.ds.ProductRestriction;
import com.vmware.vim.binding.vim.KeyValue;
import com.vmware.vise.data.query.type;
import com.vmware.vise.util.ArrayUtil;

import java.net.URI;

/**
 * Property getters keyed by license URI; each getter looks the License up again through
 * getDataObject.
 */
public class LicensePropertyProviderBean extends BasePropertyProviderBean<License> {

   @type("License")
   public License getLicense(URI self) {
      return getDataObject(self);
   }

   @com.vmware.vise.data.query.type("License")
   public String getName(final URI self) {
      final License licenseDO = getDataObject(self);
      return licenseDO.getName();
   }

   @com.vmware.vise.data.query.type("License")
   public boolean getIsRemovable(final URI self) {
      final License licenseDO = getDataObject(self);
      // A license counts as removable only while it is not assigned.
      return !licenseDO.isAssigned();
   }

   @com.vmware.vise.data.query.type("License")
   public boolean getIsAssignableToVcs(final URI self) {
      return isAssignableToAssetsOfType(self, AssetType.VC);
   }

   @com.vmware.vise.data.query.type("License")
   public boolean getIsAssignableToHosts(final URI self) {
      return isAssignableToAssetsOfType(self, AssetType.HOST);
   }

   @com.vmware.vise.data.query.type("License")
   public boolean getIsAssignableToClusters(URI self) {
      return isAssignableToAssetsOfType(self, AssetType.CLUSTER);
   }

   @com.vmware.vise.data.query.type("License")
   public boolean getIsAssignableToSolutions(URI self) {
      return isAssignableToAssetsOfType(self, AssetType.SOLUTION);
   }

   @com.vmware.vise.data.query.type("License")
   public boolean getIsMyVMwareLicense(URI self) {
      // The presence of MyVMwareInfo alone marks the license; its content is not checked.
      return getDataObject(self).getMyVMwareInfo() != null;
   }

   /**
    * Always returns five entries in a fixed order: serialKey, productDisplayName, costUnitId,
    * costUnitUsage, costUnitLimit. A value stays null when its source is absent, so readers must
    * accept nulls. Only the first serial key, first product restriction and first cost unit are
    * used.
    */
   @com.vmware.vise.data.query.type("License")
   public KeyValue[] getPhoneHomeCollectorProperties(URI self) {
      final License licenseDO = getDataObject(self);

      String serialKey = null;
      String productDisplayName = null;
      String costUnitId = null;
      String costUnitUsage = null;
      String costUnitLimit = null;

      String[] serialKeys = licenseDO.getSerialKeys();
      if (!ArrayUtil.isNullOrEmpty(serialKeys)) {
         // NOTE: currently requesting zero or 1 product properties.
         // For licenses with multiple restrictions, we will request the
         // first one in the array.
         serialKey = serialKeys[0];
      }
      ProductRestriction[] productRestrictions = licenseDO.getProductRestrictions();

      if (!ArrayUtil.isNullOrEmpty(productRestrictions)) {

         // extract the product
         ProductRestriction productRestriction = productRestrictions[0];
         if (productRestriction != null) {
            Product product = productRestriction.getProduct();
            productDisplayName = product.getFormattedName();

            // extract the cost unit properties.
            CostUnit[] costUnits = product.getCostUnits();
            if (!ArrayUtil.isNullOrEmpty(costUnits)) {

               // NOTE: currently not distinguishing between single or
               // multiple
               // cost units. For products with multiple cost units, we will
               // request
               // properties of just the first one in the array.
               CostUnit costUnit = costUnits[0];
               if (costUnit != null) {
                  costUnitId = costUnit.getId();
                  // Usage and limit are converted to strings only when set; otherwise that entry
                  // carries null.
                  if (costUnit.getUsage() != null) {
                     costUnitUsage = costUnit.getUsage().toString();
                  }
                  if (costUnit.getLimit() != null) {
                     costUnitLimit = costUnit.getLimit().toString();
                  }
               }
            }
         }
      }

      KeyValue[] kvArray = new KeyValue[5];
      kvArray[0] = new KeyValue("serialKey", serialKey);
      kvArray[1] = new KeyValue("productDisplayName", productDisplayName);
      kvArray[2] = new KeyValue("costUnitId", costUnitId);
      kvArray[3] = new KeyValue("costUnitUsage", costUnitUsage);
      kvArray[4] = new KeyValue("costUnitLimit", costUnitLimit);

      return kvArray;
   }

   /**
    * Checks if {@link License} object has Product Restriction
    * for a specified type of assets.
    *
    * @return {@code true} if some restriction of a {@link Product}
    *    corresponding to a license has a specified assets type,
    *    otherwise - {@code false}.
    */
   private boolean isAssignableToAssetsOfType(URI licenseUri, AssetType assetType) {
      // Returns true at the first restriction whose product asset type matches, and false when
      // none match.
      ProductRestriction[] productRestrictions = getDataObject(licenseUri).getProductRestrictions();

      for (ProductRestriction pr : productRestrictions) {
         if (assetType.equals(pr.getProduct().getAssetsType())) {
            return true;
         }
      }
      return false;
   }
}
