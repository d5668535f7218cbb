/*
 * Mutable holder for optional asset search filters: asset type, VC scope, result paging through
 * maxResultObjects and offset, and a flag to exclude subscribed assets. Every field is a reference
 * type that starts null, so a caller sets only the criteria it needs.
 */
package com.vmware.license.client.cis.management;

/**
 * Search properties for assets requests.
 */
public class AssetSearchProperties {
   private AssetType _type;
   private String _scopeId;
   private Integer _maxResultObjects;
   private Integer _offset;
   private Boolean _excludeSubscribed;
   
   /**
    * Leaves every filter null.
    */
   public AssetSearchProperties() {}
   
   /**
    * Asset type
    */
   public AssetType getType() {
      return _type;
   }
   
   public void setType(AssetType type) {
      _type = type;
   }
   
   /**
    * VC scope to search
    */
   public String getScopeId() {
      return _scopeId;
   }
   
   public void setScopeId(String scopeId) {
      _scopeId = scopeId;
   }
   
   /**
    * Maximum number of results to return
    */
   public Integer getMaxResultObjects() {
      return _maxResultObjects;
   }
   
   public void setMaxResultObjects(Integer maxResultObjects) {
      _maxResultObjects = maxResultObjects;
   }
   
   /**
    * Result offset
    */
   public Integer getOffset() {
      return _offset;
   }
   
   public void setOffset(Integer offset) {
      _offset = offset;
   }
   
   /**
    * Exclude subscribed assets flag
    */
   public Boolean getExcludeSubscribed() {
      return _excludeSubscribed;
   }
   
   public void setExcludeSubscribed(Boolean excludeSubscribed) {
      _excludeSubscribed = excludeSubscribed;
   }
}
