/*
 * Links a product to what one license allows for it: a latest capability, a map from version
 * string to capability, and a suite license type. The latest capability is a separate field, so
 * nothing here makes sure it equals any entry in the version map.
 */
package com.vmware.license.client.cis.management.ds;

import java.util.Map;

// since a product/suite component can be covered by multiple separate licenses, this class
// represents one of them.
public class ProductRestriction {
   private Product _product;
   private ProductCapability _latestProductCapability;
   /**
    * Keys are version strings; they match each value's getVersion only if callers keep them
    * aligned. The map is returned as stored and may be null.
    */
   private Map<String, ProductCapability> _versionToProductCapability;
   private SuiteLicenseType _suiteLicenseType;

   public Product getProduct() {
      return _product;
   }

   public void setProduct(Product product) {
      _product = product;
   }

   public ProductCapability getLatestProductCapability() {
      return _latestProductCapability;
   }

   public void setLatestProductCapability(ProductCapability latestProductCapability) {
      _latestProductCapability = latestProductCapability;
   }

   public Map<String, ProductCapability> getVersionToProductCapability() {
      return _versionToProductCapability;
   }

   public void setVersionToProductCapability(Map<String, ProductCapability> versionToProductCapability) {
      _versionToProductCapability = versionToProductCapability;
   }

   public SuiteLicenseType getSuiteLicenseType() {
      return _suiteLicenseType;
   }

   public void setSuiteLicenseType(SuiteLicenseType suiteLicenseType) {
      _suiteLicenseType = suiteLicenseType;
   }
}
