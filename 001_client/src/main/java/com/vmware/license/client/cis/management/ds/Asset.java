/*
 * Data object for one asset returned by backend searches. It holds the asset's backend URI,
 * instance id, name, version, product details, cost unit usage, features in use, asset type,
 * license assignment and licensing state. It contains only plain getters and setters with no
 * validation or defaults, so any field may be null until set. The navigator adapter uses getUri as
 * the object key and reads getRelatedManagedObjectRef to turn non-solution assets into inventory
 * references.
 */
package com.vmware.license.client.cis.management.ds;

import com.vmware.license.client.cis.management.AssetType;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vise.core.model.data;

import java.net.URI;

/**
 * Represents an Asset data object.
 */
@data
public class Asset extends DataObjectImpl {

   /**
    * Serialization version for this data object.
    */
   private static final long serialVersionUID = 1L;

   // Asset id in the backend.
   private URI _uri;
   // Id of instance through which to check live license info
   private String _instanceId;
   private String _name;
   private String _version;
   /**
    * Product details stored on the asset itself, next to the already formatted product name.
    */
   private ProductFamily _productFamily;
   private String _formattedProductName;
   /**
    * Per cost unit usage of this asset; the array is stored and returned as given and may be null.
    */
   private CostUnit[] _costUnitUsage;
   private Feature[] _featuresInUse;
   /**
    * Asset kind (VC, HOST, CLUSTER, SOLUTION or other AssetType values).
    */
   private AssetType _type;
   // Reference to the object related to the asset, if any.
   private ManagedObjectReference _relatedManagedObjectRef;
   /**
    * Evaluation license kept separately from the assigned license in _license, so both can be
    * present at once.
    */
   private License _evaluationLicense;
   private License _license;
   /**
    * One of LICENSED, EVALUATION or UNLICENSED; nothing here derives it from the two license
    * fields.
    */
   private AssetLicenseState _licenseState;

   /**
    * Used by the navigator adapter as the object URI of each asset it returns.
    */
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
      this._instanceId = instanceId;
   }

   public String getName() {
      return _name;
   }

   public void setName(String name) {
      this._name = name;
   }

   public String getVersion() {
      return _version;
   }

   public void setVersion(String version) {
      this._version = version;
   }

   public ProductFamily getProductFamily() {
      return _productFamily;
   }

   public void setProductFamily(ProductFamily productFamily) {
      this._productFamily = productFamily;
   }

   public String getFormattedProductName() {
      return _formattedProductName;
   }

   public void setFormattedProductName(String formattedProductName) {
      this._formattedProductName = formattedProductName;
   }

   public CostUnit[] getCostUnitUsage() {
      return _costUnitUsage;
   }

   public void setCostUnitUsage(CostUnit[] costUnitUsage) {
      this._costUnitUsage = costUnitUsage;
   }

   public Feature[] getFeaturesInUse() {
      return _featuresInUse;
   }

   public void setFeaturesInUse(Feature[] featuresInUse) {
      this._featuresInUse = featuresInUse;
   }

   public void setType(AssetType type) {
      this._type = type;
   }

   public AssetType getType() {
      return _type;
   }

   /**
    * Null when the asset has no related object; the navigator adapter leaves such assets out of
    * non-solution results.
    */
   public ManagedObjectReference getRelatedManagedObjectRef() {
      return _relatedManagedObjectRef;
   }

   public void setRelatedManagedObjectRef(ManagedObjectReference relatedManagedObjectRef) {
      this._relatedManagedObjectRef = relatedManagedObjectRef;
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
      this._licenseState = licenseState;
   }
}
