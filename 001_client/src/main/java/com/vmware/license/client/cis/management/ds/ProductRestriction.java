package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

import java.util.Map;

/**
 * Represents the product restrictions which consists of the
 * product capability provided by the product itself and the
 * product restrictions provided by LMS
 */
@data
public class ProductRestriction extends DataObjectImpl {
   // Private constants ------------------------------------------------------------

   private static final long serialVersionUID = 1L;

   /**
    * Null until set.
    */
   private          Product _product;

   // latest (newest) product version's capability
   private          ProductCapability _latestProductCapability;

   // key: product version, value: product capability
   private          Map<String, ProductCapability> _versionToProductCapability;

   // the type of suite license that contains the product
   private          SuiteLicenseType _suiteLicenseType;

   /**
    * Get product
    * @return product
    */
   public Product getProduct() {
      return _product;
   }

   /**
    * Set product
    * @param product product
    */
   public void setProduct(Product product) {
      this._product = product;
   }

   /**
    * Get latest product capability
    * @return latest product capability
    */
   public ProductCapability getLatestProductCapability() {
      return _latestProductCapability;
   }

   /**
    * Set latest product capability
    * @param latestProductCapability latest product capability
    */
   public void setLatestProductCapability(ProductCapability latestProductCapability) {
      // Not derived from the version map, and nothing keeps it equal to any entry there. Set both
      // together when versions change.
      this._latestProductCapability = latestProductCapability;
   }

   /**
    * Get version product capability map
    * @return version product capability map
    */
   public Map<String, ProductCapability> getVersionToProductCapability() {
      // Returns the map itself, so puts and removes by the caller change this object. It is null
      // when never set.
      return _versionToProductCapability;
   }

   /**
    * Set version product capability map
    * @param versionToProductCapability version product capability map
    */
   public void setVersionToProductCapability(Map<String, ProductCapability> versionToProductCapability) {
      // The map is stored by reference, not copied. Its keys are version strings exactly as given,
      // with no normalization.
      this._versionToProductCapability = versionToProductCapability;
   }

   /**
    * Get suite license type
    * @return suite license type
    */
   public SuiteLicenseType getSuiteLicenseType() {
      return this._suiteLicenseType;
   }

   /**
    * Set suite license type
    * @param suiteLicenseType suite license type
    */
   public void setSuiteLicenseType(SuiteLicenseType suiteLicenseType) {
      // Null until set. SuiteLicenseType.NONE is a separate value from null.
      this._suiteLicenseType = suiteLicenseType;
   }
}
