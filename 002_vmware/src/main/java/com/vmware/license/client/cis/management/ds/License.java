/*
 * Describes one license as a mutable bean: URI and name, assigned, evaluation and subscription
 * flags, an embedded OEM string, expiry, product restrictions, serial keys, account info and extra
 * key-value properties. Only getProductRestrictions adds logic, returning an empty array in place
 * of null; every other getter returns its field as stored.
 */
package com.vmware.license.client.cis.management.ds;

import com.vmware.license.client.cis.myvmwaresync.ds.MyVMwareLicenseInfo;
import com.vmware.vim.binding.vmodl.KeyAnyValue;

import java.net.URI;
import java.util.Date;

// standalone license information
public class License {
   private URI _uri;
   private String _name;
   private boolean _assigned;
   private String _embeddedOem;
   // if true, this license is subscription one. Otherwise, serial key
   private boolean _subscription;
   private boolean _isEvaluation;
   /**
    * Expiry is kept in three unlinked fields: this Long, the Date below, and
    * _formattedExpirationDate. Setting one does not update the others.
    */
   private Long _expirationTime;
   private Date _expirationDate;
   /**
    * May be null here even though its getter never returns null.
    */
   private ProductRestriction[] _productRestrictions;
   private String[] _serialKeys;
   private MyVMwareLicenseInfo _myVMwareInfo;
   private KeyAnyValue[] _properties;
   private String _formattedExpirationDate;

   public URI getUri() {
      return _uri;
   }

   public void setUri(URI uri) {
      _uri = uri;
   }

   public String getName() {
      return _name;
   }

   public void setName(String name) {
      _name = name;
   }

   public boolean isAssigned() {
      return _assigned;
   }

   public void setAssigned(boolean assigned) {
      _assigned = assigned;
   }

   public String getEmbeddedOem() {
      return _embeddedOem;
   }

   public void setEmbeddedOem(String embeddedOem) {
      _embeddedOem = embeddedOem;
   }

   public boolean isSubscription() {
      return _subscription;
   }

   public void setSubscription(boolean subscription) {
      _subscription = subscription;
   }

   /**
    * Named getIsEvaluation instead of isEvaluation, so JavaBeans introspection sees the property
    * as isEvaluation rather than evaluation.
    */
   public boolean getIsEvaluation() {
      return _isEvaluation;
   }

   public void setIsEvaluation(boolean isEvaluation) {
      _isEvaluation = isEvaluation;
   }

   public Long getExpirationTime() {
      return _expirationTime;
   }

   public void setExpirationTime(Long expirationTime) {
      _expirationTime = expirationTime;
   }

   public Date getExpirationDate() {
      return _expirationDate;
   }

   public void setExpirationDate(Date expirationDate) {
      _expirationDate = expirationDate;
   }

   public ProductRestriction[] getProductRestrictions() {
      // Null becomes a new empty array on each call, so callers can loop without a null check.
      // Writes into that empty array are lost, while a stored array is returned itself.
      return _productRestrictions != null ? _productRestrictions : new ProductRestriction[0];
   }

   public void setProductRestrictions(ProductRestriction[] productRestrictions) {
      _productRestrictions = productRestrictions;
   }

   /**
    * Unlike getProductRestrictions, this can return null.
    */
   public String[] getSerialKeys() {
      return _serialKeys;
   }

   public void setSerialKeys(String[] serialKeys) {
      _serialKeys = serialKeys;
   }

   public MyVMwareLicenseInfo getMyVMwareInfo() {
      return _myVMwareInfo;
   }

   public void setMyVMwareInfo(MyVMwareLicenseInfo myVMwareInfo) {
      _myVMwareInfo = myVMwareInfo;
   }

   public KeyAnyValue[] getProperties() {
      return _properties;
   }

   public void setProperties(KeyAnyValue[] properties) {
      _properties = properties;
   }

   public String getFormattedExpirationDate() {
      return _formattedExpirationDate;
   }

   public void setFormattedExpirationDate(String formattedExpirationDate) {
      _formattedExpirationDate = formattedExpirationDate;
   }
}
