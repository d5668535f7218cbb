/*
 * License record holding URI, name, assignment, subscription and evaluation flags, expiry data,
 * product restrictions, serial keys, extra info objects and generic key-value properties. Apart
 * from getProductRestrictions, which never returns null, every accessor stores or returns its
 * field unchanged. Primitive flags default to false, while the object fields default to null.
 */
package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vim.binding.vmodl.KeyAnyValue;
import com.vmware.vise.core.model.data;

import java.net.URI;
import java.util.Date;

/**
 * Represents a license data object.
 */
@data
public class License extends DataObjectImpl {

   private static final long serialVersionUID = 1L;

   private URI _uri;
   private String _name;
   /**
    * Primitive, so an unset value reads as false, not null.
    */
   private boolean _assigned;
   private String _embeddedOem;
   /**
    * Subscription flag; the details live in _subscriptionInfo, and nothing here keeps the two
    * consistent.
    */
   private boolean _subscription;
   private boolean _isEvaluation;
   /**
    * Expiry kept as a boxed Long, a Date and a formatted string. The setters do not sync them, so
    * each must be set on its own.
    */
   private Long _expirationTime;
   private Date _expirationDate;
   /**
    * May hold null, but the getter hides that.
    */
   private ProductRestriction[] _productRestrictions;
   /**
    * Unlike product restrictions, this may be returned as null.
    */
   private String[] _serialKeys;
   private MyVMwareLicenseInfo _myVMwareInfo;
   private SubscriptionLicenseInfo _subscriptionInfo;
   /**
    * Generic key-value pairs, returned as the stored array or null.
    */
   private KeyAnyValue[] _properties;
   private String _formattedExpirationDate;

   public URI getUri() {
      return _uri;
   }

   public void setUri(URI uri) {
      this._uri = uri;
   }

   public String getName() {
      return _name;
   }

   public void setName(String name) {
      this._name = name;
   }

   public boolean isAssigned() {
      return _assigned;
   }

   public void setAssigned(boolean assigned) {
      this._assigned = assigned;
   }

   public String getEmbeddedOem() {
      return _embeddedOem;
   }

   public void setEmbeddedOem(String embeddedOem) {
      this._embeddedOem = embeddedOem;
   }

   public boolean isSubscription() {
      return _subscription;
   }

   public void setSubscription(boolean subscription) {
      this._subscription = subscription;
   }

   /**
    * Named with a "get" prefix, unlike isAssigned and isSubscription, so property readers see it
    * as "isEvaluation".
    */
   public boolean getIsEvaluation() {
      return _isEvaluation;
   }

   public void setIsEvaluation(boolean isEvaluation) {
      this._isEvaluation = isEvaluation;
   }

   public Long getExpirationTime() {
      return _expirationTime;
   }

   public void setExpirationTime(Long expirationTime) {
      this._expirationTime = expirationTime;
   }

   public Date getExpirationDate() {
      return _expirationDate;
   }

   public void setExpirationDate(Date expirationDate) {
      this._expirationDate = expirationDate;
   }

   public ProductRestriction[] getProductRestrictions() {
      // Returns a new empty array when unset, so callers can iterate without a null check. A set
      // array is returned as is, so changes to it reach this object.
      return _productRestrictions != null ? _productRestrictions : new ProductRestriction[0];
   }

   public void setProductRestrictions(ProductRestriction[] productRestrictions) {
      this._productRestrictions = productRestrictions;
   }

   public String[] getSerialKeys() {
      return _serialKeys;
   }

   public void setSerialKeys(String[] serialKeys) {
      this._serialKeys = serialKeys;
   }

   public MyVMwareLicenseInfo getMyVMwareInfo() {
      return _myVMwareInfo;
   }

   public void setMyVMwareInfo(MyVMwareLicenseInfo myVMwareInfo) {
      this._myVMwareInfo = myVMwareInfo;
   }

   public SubscriptionLicenseInfo getSubscriptionInfo() {
      return _subscriptionInfo;
   }

   public void setSubscriptionInfo(SubscriptionLicenseInfo subscriptionInfo) {
      this._subscriptionInfo = subscriptionInfo;
   }

   public KeyAnyValue[] getProperties() {
      return _properties;
   }

   public void setProperties(KeyAnyValue[] properties) {
      this._properties = properties;
   }

   public String getFormattedExpirationDate() {
      return _formattedExpirationDate;
   }

   public void setFormattedExpirationDate(String formattedExpirationDate) {
      this._formattedExpirationDate = formattedExpirationDate;
   }
}
