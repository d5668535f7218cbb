package com.vmware.license.client.management.ds;

import com.vmware.license.client.management.editor.EntityType;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vim.binding.vim.KeyValue;
import com.vmware.vim.binding.vmodl.KeyAnyValue;
import com.vmware.vise.core.model.data;

/**
 * A license key of a server: its raw data, the flags derived from it and its
 * formatted (localized) presentation. Primitive flags default to false and
 * other fields stay null until set.
 */
@data
public class LicenseKey extends DataObjectImpl {

   private static final long serialVersionUID = 1L;

   private String _licenseKey;
   private String _name;
   private String _costUnit;
   /**
    * Zero means unlimited capacity.
    */
   private int _total;
   private Integer _used;
   private KeyAnyValue[] _properties;
   private KeyValue[] _labels;
   private boolean _isAssigned;
   /**
    * Count-down until expiry in milliseconds; null means permanent.
    */
   private Long _expirationTime;
   private String[] _licenseVersions;
   private String _productKey;
   private boolean _isEvaluation;
   private boolean _isUnlimitedCapacity;
   private boolean _isRemovable;
   private boolean _isInvalid;
   private boolean _isSuiteLicense;
   private boolean _isPrimarySuiteLicense;
   private LicenseKey[] _secondarySuiteLicenses;
   private EntityType _entityType;
   private String _productName;
   private String _productVersion;
   private String _dlfVersion;
   private Number _vsanPerHostSsdEntitlementInGb;
   private String _formattedTotal;
   private String _formattedUsed;
   private String _formattedLabel;
   private String _formattedAssignmentState;
   private String _formattedLicenseKey;
   private String _formattedProductName;

   /**
    * @return the license key string
    */
   public String getLicenseKey() {
      return _licenseKey;
   }

   /**
    * @param licenseKey the license key string
    */
   public void setLicenseKey(String licenseKey) {
      _licenseKey = licenseKey;
   }

   /**
    * @return the product name reported with the license
    */
   public String getName() {
      return _name;
   }

   /**
    * @param name the product name reported with the license
    */
   public void setName(String name) {
      _name = name;
   }

   /**
    * @return the cost unit
    */
   public String getCostUnit() {
      return _costUnit;
   }

   /**
    * @param costUnit the cost unit
    */
   public void setCostUnit(String costUnit) {
      _costUnit = costUnit;
   }

   /**
    * @return the capacity; zero means unlimited
    */
   public int getTotal() {
      return _total;
   }

   /**
    * @param total the capacity; zero means unlimited
    */
   public void setTotal(int total) {
      _total = total;
   }

   /**
    * @return the usage, or null if not known
    */
   public Integer getUsed() {
      return _used;
   }

   /**
    * @param used the usage
    */
   public void setUsed(Integer used) {
      _used = used;
   }

   /**
    * @return the raw license properties
    */
   public KeyAnyValue[] getProperties() {
      return _properties;
   }

   /**
    * @param properties the raw license properties
    */
   public void setProperties(KeyAnyValue[] properties) {
      _properties = properties;
   }

   /**
    * @return the labels of the key
    */
   public KeyValue[] getLabels() {
      return _labels;
   }

   /**
    * @param labels the labels of the key
    */
   public void setLabels(KeyValue[] labels) {
      _labels = labels;
   }

   /**
    * @return whether the key is assigned to some entity
    */
   public boolean isAssigned() {
      return _isAssigned;
   }

   /**
    * @param isAssigned whether the key is assigned to some entity
    */
   public void setAssigned(boolean isAssigned) {
      _isAssigned = isAssigned;
   }

   /**
    * @return milliseconds until expiry, or null for a permanent key
    */
   public Long getExpirationTime() {
      return _expirationTime;
   }

   /**
    * @param expirationTime milliseconds until expiry, or null for a permanent key
    */
   public void setExpirationTime(Long expirationTime) {
      _expirationTime = expirationTime;
   }

   /**
    * @param licenseVersions the file versions of the nested license infos
    */
   public void setLicenseVersions(String[] licenseVersions) {
      _licenseVersions = licenseVersions;
   }

   /**
    * @return the product key the license key is grouped under
    */
   public String getProductKey() {
      return _productKey;
   }

   /**
    * @param productKey the product key the license key is grouped under
    */
   public void setProductKey(String productKey) {
      _productKey = productKey;
   }

   /**
    * @return whether this is the evaluation key
    */
   public boolean isEvaluation() {
      return _isEvaluation;
   }

   /**
    * @param isEvaluation whether this is the evaluation key
    */
   public void setEvaluation(boolean isEvaluation) {
      _isEvaluation = isEvaluation;
   }

   /**
    * @return whether the capacity is unlimited
    */
   public boolean isUnlimitedCapacity() {
      return _isUnlimitedCapacity;
   }

   /**
    * @param isUnlimitedCapacity whether the capacity is unlimited
    */
   public void setUnlimitedCapacity(boolean isUnlimitedCapacity) {
      _isUnlimitedCapacity = isUnlimitedCapacity;
   }

   /**
    * @return whether the key may be removed
    */
   public boolean isRemovable() {
      return _isRemovable;
   }

   /**
    * @param isRemovable whether the key may be removed
    */
   public void setRemovable(boolean isRemovable) {
      _isRemovable = isRemovable;
   }

   /**
    * @return whether the server reported the key as invalid
    */
   public boolean isInvalid() {
      return _isInvalid;
   }

   /**
    * @param isInvalid whether the server reported the key as invalid
    */
   public void setInvalid(boolean isInvalid) {
      _isInvalid = isInvalid;
   }

   /**
    * @return whether this is a suite license
    */
   public boolean isSuiteLicense() {
      return _isSuiteLicense;
   }

   /**
    * @param isSuiteLicense whether this is a suite license
    */
   public void setSuiteLicense(boolean isSuiteLicense) {
      _isSuiteLicense = isSuiteLicense;
   }

   /**
    * @param isPrimarySuiteLicense whether this is the primary suite license
    */
   public void setPrimarySuiteLicense(boolean isPrimarySuiteLicense) {
      _isPrimarySuiteLicense = isPrimarySuiteLicense;
   }

   /**
    * @param secondarySuiteLicenses the nested suite license keys
    */
   public void setSecondarySuiteLicenses(LicenseKey[] secondarySuiteLicenses) {
      _secondarySuiteLicenses = secondarySuiteLicenses;
   }

   /**
    * @return the kind of entity the key is for
    */
   public EntityType getEntityType() {
      return _entityType;
   }

   /**
    * @param entityType the kind of entity the key is for
    */
   public void setEntityType(EntityType entityType) {
      _entityType = entityType;
   }

   /**
    * @param productName the product name from the license properties
    */
   public void setProductName(String productName) {
      _productName = productName;
   }

   /**
    * @param productVersion the product version from the license properties
    */
   public void setProductVersion(String productVersion) {
      _productVersion = productVersion;
   }

   /**
    * @return the license file version
    */
   public String getDlfVersion() {
      return _dlfVersion;
   }

   /**
    * @param dlfVersion the license file version
    */
   public void setDlfVersion(String dlfVersion) {
      _dlfVersion = dlfVersion;
   }

   /**
    * @return the SSD capacity per host in GB, or null if not given
    */
   public Number getVsanPerHostSsdEntitlementInGb() {
      return _vsanPerHostSsdEntitlementInGb;
   }

   /**
    * @param vsanPerHostSsdEntitlementInGb the SSD capacity per host in GB
    */
   public void setVsanPerHostSsdEntitlementInGb(Number vsanPerHostSsdEntitlementInGb) {
      _vsanPerHostSsdEntitlementInGb = vsanPerHostSsdEntitlementInGb;
   }

   /**
    * @return the formatted capacity
    */
   public String getFormattedTotal() {
      return _formattedTotal;
   }

   /**
    * @param formattedTotal the formatted capacity
    */
   public void setFormattedTotal(String formattedTotal) {
      _formattedTotal = formattedTotal;
   }

   /**
    * @return the formatted usage
    */
   public String getFormattedUsed() {
      return _formattedUsed;
   }

   /**
    * @param formattedUsed the formatted usage
    */
   public void setFormattedUsed(String formattedUsed) {
      _formattedUsed = formattedUsed;
   }

   /**
    * @return the user label of the key
    */
   public String getFormattedLabel() {
      return _formattedLabel;
   }

   /**
    * @param formattedLabel the user label of the key
    */
   public void setFormattedLabel(String formattedLabel) {
      _formattedLabel = formattedLabel;
   }

   /**
    * @return the formatted assignment state
    */
   public String getFormattedAssignmentState() {
      return _formattedAssignmentState;
   }

   /**
    * @param formattedAssignmentState the formatted assignment state
    */
   public void setFormattedAssignmentState(String formattedAssignmentState) {
      _formattedAssignmentState = formattedAssignmentState;
   }

   /**
    * @return the formatted license key
    */
   public String getFormattedLicenseKey() {
      return _formattedLicenseKey;
   }

   /**
    * @param formattedLicenseKey the formatted license key
    */
   public void setFormattedLicenseKey(String formattedLicenseKey) {
      _formattedLicenseKey = formattedLicenseKey;
   }

   /**
    * @return the formatted product name
    */
   public String getFormattedProductName() {
      return _formattedProductName;
   }

   /**
    * @param formattedProductName the formatted product name
    */
   public void setFormattedProductName(String formattedProductName) {
      _formattedProductName = formattedProductName;
   }
}
