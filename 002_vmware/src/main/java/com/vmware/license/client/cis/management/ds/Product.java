/*
 * Describes one product: URI, name, formatted name, family, the asset type it covers, the cost
 * units it is measured in, and a suite name. All accessors store and return values directly, so
 * the cost unit array is shared with callers and unset fields read as null.
 */
package com.vmware.license.client.cis.management.ds;

import com.vmware.license.client.cis.management.AssetType;

import java.net.URI;

//a standalone product
public class Product {
   private URI _uri;
   private String _name;
   // suite name if product is a suite component
   private String _suiteName;
   private ProductFamily _family;
   /**
    * Uses the same CostUnit type as Asset usage, but nothing here links the two arrays.
    */
   private CostUnit[] _costUnits;
   /**
    * A single AssetType, so each product maps to exactly one kind of asset.
    */
   private AssetType _assetsType;
   private String _formattedName;

   public URI getUri() {
      return _uri;
   }

   public void setUri(URI uri) {
      _uri = uri;
   }

   public String getName() {
      return _name;
   }

   public void setName(String name) {
      _name = name;
   }

   public String getSuiteName() {
      return _suiteName;
   }

   public void setSuiteName(String suiteName) {
      _suiteName = suiteName;
   }

   public ProductFamily getFamily() {
      return _family;
   }

   public void setFamily(ProductFamily family) {
      _family = family;
   }

   public CostUnit[] getCostUnits() {
      return _costUnits;
   }

   public void setCostUnits(CostUnit[] costUnits) {
      _costUnits = costUnits;
   }

   public AssetType getAssetsType() {
      return _assetsType;
   }

   public void setAssetsType(AssetType assetsType) {
      _assetsType = assetsType;
   }

   public String getFormattedName() {
      return _formattedName;
   }

   public void setFormattedName(String formattedName) {
      _formattedName = formattedName;
   }
}
