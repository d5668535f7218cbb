/*
 * Answers per-URI property requests for Product objects by fetching the ProductAggregation from
 * the base class and reading from it or from the Product it wraps.
 */
package com.vmware.license.client.cis.management.adapter;

import com.vmware.license.client.cis.management.ds.Product;
import com.vmware.license.client.cis.management.ds.ProductAggregation;
import com.vmware.vise.data.query.type;

import java.net.URI;

/**
 * This class utilizes a ProductAggregation object to set the properties of objects
 * of the type Product.
 */
public class ProductPropertyProviderBean extends BasePropertyProviderBean<ProductAggregation> {

   @type("Product")
   public ProductAggregation getProductAggregation(URI productUri) {
      ProductAggregation productAggregation = getDataObject(productUri);
      return productAggregation;
   }

   @type("Product")
   public String getName(URI productUri) {
      Product product = getProduct(productUri);
      // The name property exposes the Product's formatted name rather than a raw field.
      return product.getFormattedName();
   }

   private Product getProduct(URI productUri) {
      ProductAggregation productAggregation = getDataObject(productUri);
      return productAggregation.getProduct();
   }

}
