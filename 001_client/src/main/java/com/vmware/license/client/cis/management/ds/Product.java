package com.vmware.license.client.cis.management.ds;

import com.vmware.license.client.cis.management.AssetType;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

import java.net.URI;

/**
 * Represents a product
 */
@data
public class Product extends DataObjectImpl {
   // Private static finals --------------------------------------------------------

   private static final long serialVersionUID = 1L;

   /**
    * Null until set. This class defines no equals or hashCode based on it.
    */
   private          URI _uri;
   /**
    * Independent of _formattedName; setting one leaves the other unchanged.
    */
   private          String _name;

   // the name of the suite license this product belongs to
   // it can be null if this product is not a component of a suite
   private          String _suiteName;

   // product family information are from LMS
   private          ProductFamily _family;

   // Cost unit info from LMS
   private          CostUnit[] _costUnits;

   // Product asset type from LMS asset type
   private          AssetType _assetsType;

   // formatted name for final display
   private          String _formattedName;

   /**
    * Get uri
    * @return uri
    */
   public URI getUri() {
      return this._uri;
   }

   /**
    * Set uri
    * @param uri uri
    */
   public void setUri(URI uri) {
      this._uri = uri;
   }

   /**
    * Get product name
    * @return product name
    */
   public String getName() {
      return this._name;
   }

   /**
    * set product name
    * @param name product name
    */
   public void setName(String name) {
      this._name = name;
   }

   /**
    * Get suite name
    *
    * @return The suite name
    */
   public String getSuiteName() {
      // Returns null when the product is not part of a suite, per the field rule above.
      return this._suiteName;
   }

   /**
    * Set suite name
    * @param suiteName suite name
    */
   public void setSuiteName(String suiteName) {
      this._suiteName = suiteName;
   }

   /**
    * Get Product family info
    * @return product family info
    */
   public ProductFamily getFamily() {
      return this._family;
   }

   /**
    * Set product family info
    * @param family product family info
    */
   public void setFamily(ProductFamily family) {
      this._family = family;
   }

   /**
    * Get product cost units
    * @return product cost units
    */
   public CostUnit[] getCostUnits() {
      // Returns the stored array itself, not a copy. It is null when never set.
      return this._costUnits;
   }

   /**
    * Set product cost units
    * @param costUnits product cost units
    */
   public void setCostUnits(CostUnit[] costUnits) {
      // The array is kept by reference, so caller edits made after this call show through.
      this._costUnits = costUnits;
   }

   /**
    * Get assets type
    * @return assets type
    */
   public AssetType getAssetsType() {
      // Null until set.
      return this._assetsType;
   }

   /**
    * Set assets type
    * @param assetsType assets type
    */
   public void setAssetsType(AssetType assetsType) {
      this._assetsType = assetsType;
   }

   /**
    * Get formatted name
    * @return formatted name
    */
   public String getFormattedName() {
      return this._formattedName;
   }

   /**
    * Set formatted name
    * @param formattedName formatted name
    */
   public void setFormattedName(String formattedName) {
      this._formattedName = formattedName;
   }
}
