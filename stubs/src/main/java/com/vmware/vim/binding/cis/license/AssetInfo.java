/*
 * Stand-in for the VMODL/vmomi bindings (not served by any registry).
 */
package com.vmware.vim.binding.cis.license;

public class AssetInfo {

   private String _instanceId;

   private String _scopeId;

   private String _name;

   private String _version;

   private Product _product;

   private CostUnitUsage[] _costUnitUsage;

   private Feature[] _featuresInUse;

   private License _license;

   private boolean _inEvaluation;

   private License _evalInfo;

   public String getInstanceId() {
      return _instanceId;
   }

   public void setInstanceId(String instanceId) {
      _instanceId = instanceId;
   }

   public String getScopeId() {
      return _scopeId;
   }

   public void setScopeId(String scopeId) {
      _scopeId = scopeId;
   }

   public String getName() {
      return _name;
   }

   public void setName(String name) {
      _name = name;
   }

   public String getVersion() {
      return _version;
   }

   public void setVersion(String version) {
      _version = version;
   }

   public Product getProduct() {
      return _product;
   }

   public void setProduct(Product product) {
      _product = product;
   }

   public CostUnitUsage[] getCostUnitUsage() {
      return _costUnitUsage;
   }

   public void setCostUnitUsage(CostUnitUsage[] costUnitUsage) {
      _costUnitUsage = costUnitUsage;
   }

   public Feature[] getFeaturesInUse() {
      return _featuresInUse;
   }

   public void setFeaturesInUse(Feature[] featuresInUse) {
      _featuresInUse = featuresInUse;
   }

   public License getLicense() {
      return _license;
   }

   public void setLicense(License license) {
      _license = license;
   }

   public boolean isInEvaluation() {
      return _inEvaluation;
   }

   public void setInEvaluation(boolean inEvaluation) {
      _inEvaluation = inEvaluation;
   }

   public License getEvalInfo() {
      return _evalInfo;
   }

   public void setEvalInfo(License evalInfo) {
      _evalInfo = evalInfo;
   }
}
