package com.vmware.license.client.management.ds;

import com.vmware.license.client.management.editor.EntityType;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vim.binding.vmodl.KeyAnyValue;
import com.vmware.vise.core.model.data;

/**
 * The assignment of a license key to an entity, with the entity data that
 * comes with it. Fields stay null until set.
 */
@data
public class Assignment extends DataObjectImpl {

   private static final long serialVersionUID = 1L;

   private LicenseKey _licenseKey;
   private String _entityId;
   private String _entityDisplayName;
   private String _scope;
   private KeyAnyValue[] _properties;
   private EntityType _entityType;
   private String _productName;
   private String _productVersion;
   private String _dlfVersion;
   /**
    * The entity's usage in cost units; null if not known.
    */
   private Integer _entityUsage;
   private String _formattedEntityUsage;
   /**
    * Milliseconds until the evaluation period ends; null if not applicable.
    */
   private Long _evalExpirationTime;

   /**
    * @return the assigned license key
    */
   public LicenseKey getLicenseKey() {
      return _licenseKey;
   }

   /**
    * @param licenseKey the assigned license key
    */
   public void setLicenseKey(LicenseKey licenseKey) {
      _licenseKey = licenseKey;
   }

   /**
    * @return the entity id
    */
   public String getEntityId() {
      return _entityId;
   }

   /**
    * @param entityId the entity id
    */
   public void setEntityId(String entityId) {
      _entityId = entityId;
   }

   /**
    * @param entityDisplayName the display name of the entity
    */
   public void setEntityDisplayName(String entityDisplayName) {
      _entityDisplayName = entityDisplayName;
   }

   /**
    * @return the scope of the entity
    */
   public String getScope() {
      return _scope;
   }

   /**
    * @param scope the scope of the entity
    */
   public void setScope(String scope) {
      _scope = scope;
   }

   /**
    * @param properties the raw assignment properties
    */
   public void setProperties(KeyAnyValue[] properties) {
      _properties = properties;
   }

   /**
    * @return the kind of the entity
    */
   public EntityType getEntityType() {
      return _entityType;
   }

   /**
    * @param entityType the kind of the entity
    */
   public void setEntityType(EntityType entityType) {
      _entityType = entityType;
   }

   /**
    * @param productName the product name of the entity
    */
   public void setProductName(String productName) {
      _productName = productName;
   }

   /**
    * @param productVersion the product version of the entity
    */
   public void setProductVersion(String productVersion) {
      _productVersion = productVersion;
   }

   /**
    * @param dlfVersion the license file version
    */
   public void setDlfVersion(String dlfVersion) {
      _dlfVersion = dlfVersion;
   }

   /**
    * @return the entity's usage, or null if not known
    */
   public Integer getEntityUsage() {
      return _entityUsage;
   }

   /**
    * @param entityUsage the entity's usage
    */
   public void setEntityUsage(Integer entityUsage) {
      _entityUsage = entityUsage;
   }

   /**
    * @param formattedEntityUsage the formatted usage of the entity
    */
   public void setFormattedEntityUsage(String formattedEntityUsage) {
      _formattedEntityUsage = formattedEntityUsage;
   }

   /**
    * @return milliseconds until the evaluation ends, or null
    */
   public Long getEvalExpirationTime() {
      return _evalExpirationTime;
   }

   /**
    * @param evalExpirationTime milliseconds until the evaluation ends
    */
   public void setEvalExpirationTime(Long evalExpirationTime) {
      _evalExpirationTime = evalExpirationTime;
   }
}
