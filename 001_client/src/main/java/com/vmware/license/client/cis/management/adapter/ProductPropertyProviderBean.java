/*
 * Exposes Product properties, each looked up by object URI through the base getDataObject, which
 * yields a ProductAggregation. The name and the four IsFor flags read the aggregation's Product.
 * Each flag compares the product's asset type with one fixed AssetType.
 */
package com.vmware.license.client.cis.management.adapter;

import com.vmware.license.client.cis.management.AssetType;
import com.vmware.license.client.cis.management.ds.Product;
import com.vmware.license.client.cis.management.ds.ProductAggregation;
import com.vmware.vise.data.query.type;

import java.net.URI;

/**
 * Provides property values for Product data objects.
 */
public class ProductPropertyProviderBean extends BasePropertyProviderBean<ProductAggregation> {

   // Public properties

   @type("Product")
   public ProductAggregation getProductAggregation(URI uri) {
      // Returns the whole aggregation as a property of the Product object.
      return getDataObject(uri);
   }

   @type("Product")
   public String getName(URI uri) {
      return getProduct(uri).getFormattedName();
   }

   /*
    * Flags telling which type of assets (vCenter, Host, Cluster, Solution)
    * a product is for.
    */
   @type("Product")
   public boolean getIsForVcs(URI uri) {
      return isForAssetsOfType(uri, AssetType.VC);
   }

   @type("Product")
   public boolean getIsForHosts(URI uri) {
      return isForAssetsOfType(uri, AssetType.HOST);
   }

   @type("Product")
   public boolean getIsForClusters(URI uri) {
      return isForAssetsOfType(uri, AssetType.CLUSTER);
   }

   @type("Product")
   public boolean getIsForSolutions(URI uri) {
      return isForAssetsOfType(uri, AssetType.SOLUTION);
   }

   // Helper methods

   private Product getProduct(URI uri) {
      // Shared by the name and flag getters, so all of them read the same Product of the
      // aggregation.
      return getDataObject(uri).getProduct();
   }

   private boolean isForAssetsOfType(URI uri, AssetType assetType) {
      Product product = getProduct(uri);
      // A null asset type makes every flag false, because equals(null) returns false.
      AssetType productsAssetType = product.getAssetsType();
      return assetType.equals(productsAssetType);
   }
}
