/*
 * Groups one product with an array of licenses; both are stored as given and stay null until set.
 */
package com.vmware.license.client.cis.management.ds;

public class ProductAggregation {
   private Product _product;
   private License[] _licenses;

   public Product getProduct() {
      return _product;
   }

   public void setProduct(Product product) {
      _product = product;
   }

   public License[] getLicenses() {
      return _licenses;
   }

   public void setLicenses(License[] licenses) {
      _licenses = licenses;
   }
}
