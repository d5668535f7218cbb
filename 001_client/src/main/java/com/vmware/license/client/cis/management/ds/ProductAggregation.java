package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Aggregates a product with the licenses containing it
 */
@data
public class ProductAggregation extends DataObjectImpl {
   // Private static finals --------------------------------------------------------

   private static final long serialVersionUID = 1L;

   /**
    * Null until set.
    */
   private          Product _product;

   // Licenses containing the given product
   private          License[] _licenses;

   /**
    * Return the product
    * @return the product
    */
   public Product getProduct() {
      return _product;
   }

   /**
    * Set the product in this ProductAggregation
    * @param product the product to be set
    */
   public void setProduct(Product product) {
      this._product = product;
   }

   /**
    * Get licenses
    * @return licenses
    */
   public License[] getLicenses() {
      // Returns the stored array itself. It is null rather than empty when never set, so check
      // before iterating.
      return this._licenses;
   }

   /**
    * Set licenses
    * @param licenses licenses
    */
   public void setLicenses(License[] licenses) {
      // Stored by reference, not copied.
      this._licenses = licenses;
   }
}
