package com.vmware.license.client.cis.management;

/**
 * Props used for asset search operations
 */
public class AssetSearchProperties {
   /**
    * Every field starts null and no setter checks or defaults its value, so whoever reads these
    * properties decides what an unset field means.
    */
   private AssetType     _type;
   private String        _scopeId;
   /**
    * Boxed Integer, so the limit stays null until set; unboxing it into an int throws
    * NullPointerException when unset.
    */
   private Integer       _maxResultObjects;

   /**
    * Returns the type of <code>Asset</code> to return
    */
   public AssetType getType() {
      return _type;
   }

   /**
    * Sets the type of <code>Asset</code> to query for
    */
   public void setType(final AssetType type) {
      _type = type;
   }

   /**
    * Returns the scope id used to sort the <code>Asset</code> objects
    */
   public String getScopeId() {
      return _scopeId;
   }

   /**
    * Sets the scope id used to sort the <code>Asset</code> objects
    */
   public void setScopeId(final String scopeId) {
      _scopeId = scopeId;
   }

   /**
    * Returns the maximum number of <code>Asset</code>
    * objects to be included in the return value
    */
   public Integer getMaxResultObjects() {
      return _maxResultObjects;
   }

   /**
    * Sets the maximum number of <code>Asset</code>
    * objects to be included in the return value
    *
    * @param maxResultObjects The maximum number
    * of objects to be included in the query result
    */
   public void setMaxResultObjects(final Integer maxResultObjects) {
      _maxResultObjects = maxResultObjects;
   }
}
