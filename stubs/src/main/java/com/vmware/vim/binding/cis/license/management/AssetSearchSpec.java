/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license.management;

public class AssetSearchSpec {

   private String _scopeId;

   private Boolean _excludeSubscribed;

   private Integer _maxResults;

   private Integer _offset;

   public String getScopeId() {
      return _scopeId;
   }

   public void setScopeId(String scopeId) {
      _scopeId = scopeId;
   }

   public Boolean getExcludeSubscribed() {
      return _excludeSubscribed;
   }

   public void setExcludeSubscribed(Boolean excludeSubscribed) {
      _excludeSubscribed = excludeSubscribed;
   }

   public Integer getMaxResults() {
      return _maxResults;
   }

   public void setMaxResults(Integer maxResults) {
      _maxResults = maxResults;
   }

   public Integer getOffset() {
      return _offset;
   }

   public void setOffset(Integer offset) {
      _offset = offset;
   }
}
