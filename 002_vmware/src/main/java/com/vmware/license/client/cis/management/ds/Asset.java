/*
 * Holds one licensable asset as a mutable bean: its identity (URI, instance id, name, version),
 * product family and names, cost unit usage, features in use, asset type, a related managed object
 * reference, and its license data. Every accessor reads or writes one field directly, with no
 * checks, copying or defaults, so any field left unset reads as null. The arrays returned by the
 * getters are the stored arrays themselves, so changes made through them show in the asset.
 */
package com.vmware.license.client.cis.management.ds;

import com.vmware.license.client.cis.management.AssetType;

import java.net.URI;

// information about a VC, HOST or VM or an object ASSET has
public class Asset {
   private URI _uri;
   private String _instanceId;
   private String _name;
   private String _version;
   private ProductFamily _productFamily;
   private String _formattedProductName;
   /**
    * Per-asset usage for each cost unit, using the same CostUnit type that Product uses for its
    * cost units.
    */
   private CostUnit[] _costUnitUsage;
   private Feature[] _featuresInUse;
   private AssetType _type;
   /**
    * Typed as Object, so callers must cast it back to whatever type they stored; nothing here
    * checks it.
    */
   private Object _relatedManagedObjectRef;
   /**
    * The evaluation license and the license are separate slots; setting one does not clear or
    * change the other.
    */
   private License _evaluationLicense;
   private License _license;
   /**
    * Stored on its own, so nothing keeps it consistent with the two license fields above.
    */
   private AssetLicenseState _licenseState;

   public URI getUri() {
        return _uri;
   }

   public void setUri(URI uri) {
        _uri = uri;
   }

   public String getInstanceId() {
        return _instanceId;
   }

   public void setInstanceId(String instanceId) {
        _instanceId = instanceId;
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

   public ProductFamily getProductFamily() {
        return _productFamily;
   }

   public void setProductFamily(ProductFamily productFamily) {
        _productFamily = productFamily;
   }

   public String getFormattedProductName() {
        return _formattedProductName;
   }

   public void setFormattedProductName(String formattedProductName) {
        _formattedProductName = formattedProductName;
   }

   public CostUnit[] getCostUnitUsage() {
        return _costUnitUsage;
   }

   public void setCostUnitUsage(CostUnit[] costUnitUsage) {
        _costUnitUsage = costUnitUsage;
   }

   public Feature[] getFeaturesInUse() {
        return _featuresInUse;
   }

   public void setFeaturesInUse(Feature[] featuresInUse) {
        _featuresInUse = featuresInUse;
   }

   public void setType(AssetType type) {
      _type = type;
   }

   public AssetType getType() {
      return _type;
   }

   public Object getRelatedManagedObjectRef() {
      return _relatedManagedObjectRef;
   }

   public void setRelatedManagedObjectRef(Object relatedManagedObjectRef) {
      _relatedManagedObjectRef = relatedManagedObjectRef;
   }

   public License getEvaluationLicense() {
      return _evaluationLicense;
   }

   public void setEvaluationLicense(License evaluationLicense) {
      _evaluationLicense = evaluationLicense;
   }

   public License getLicense() {
      return _license;
   }

   public void setLicense(License license) {
      _license = license;
   }

   public AssetLicenseState getLicenseState() {
      return _licenseState;
   }

   public void setLicenseState(AssetLicenseState licenseState) {
      _licenseState = licenseState;
   }
}
