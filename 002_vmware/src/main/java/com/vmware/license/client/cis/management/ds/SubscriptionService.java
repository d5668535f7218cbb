/*
 * Mutable data holder for one subscription service that keeps raw values (id, property array, term
 * dates, status) beside separate display strings. Each setter stores its argument as given, with
 * no validation or null check, and each getter returns that same reference. Nothing keeps a raw
 * field and its formatted partner in step, so whoever fills the object must set both.
 */
package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vim.binding.vmodl.KeyAnyValue;
import com.vmware.vise.core.model.data;

import java.util.Date;

/**
 * Holds information about a subscription service, with both raw and
 * formatted values.
 */
@data
public class SubscriptionService extends DataObjectImpl {

   /**
    * Serial version id
    */
   private static final long serialVersionUID = 1L;

   private String _serviceId;
   /**
    * The array is kept and returned by reference, so changing its elements through a getter's
    * result changes this object's state.
    */
   private KeyAnyValue[] _properties;
   private String _formattedServiceId;
   /**
    * Term dates are mutable Date objects held by reference; nothing checks that the start comes
    * before the end.
    */
   private Date _termStart;
   private Date _termEnd;
   /**
    * The remaining term exists only as text and is not recomputed when the term dates change.
    */
   private String _formattedRemainingTerm;
   private SubscriptionServiceStatus _status;
   /**
    * Set apart from _status; calling setStatus leaves this string unchanged.
    */
   private String _formattedStatus;

   /**
    * These descriptions exist only in formatted form, with no raw field in this class.
    */
   private String _formattedProductFamilyDescription;
   private String _formattedBaseSkuDescription;

   /**
    * @return Retrieves subscription service id.
    */
   public String getServiceId() {
      return _serviceId;
   }

   public void setServiceId(String serviceId) {
      _serviceId = serviceId;
   }

   public KeyAnyValue[] getProperties() {
      return _properties;
   }

   public void setProperties(KeyAnyValue[] properties) {
      _properties = properties;
   }

   public String getFormattedServiceId() {
      return _formattedServiceId;
   }

   public void setFormattedServiceId(String formattedServiceId) {
      _formattedServiceId = formattedServiceId;
   }

   public Date getTermStart() {
      return _termStart;
   }

   public void setTermStart(Date termStart) {
      _termStart = termStart;
   }

   public Date getTermEnd() {
      return _termEnd;
   }

   public void setTermEnd(Date termEnd) {
      _termEnd = termEnd;
   }

   public String getFormattedRemainingTerm() {
      return _formattedRemainingTerm;
   }

   public void setFormattedRemainingTerm(String formattedRemainingTerm) {
      _formattedRemainingTerm = formattedRemainingTerm;
   }

   public SubscriptionServiceStatus getStatus() {
      return _status;
   }

   public void setStatus(SubscriptionServiceStatus status) {
      _status = status;
   }

   public String getFormattedStatus() {
      return _formattedStatus;
   }

   public void setFormattedStatus(String formattedStatus) {
      _formattedStatus = formattedStatus;
   }

   public String getFormattedProductFamilyDescription() {
      return _formattedProductFamilyDescription;
   }

   public void setFormattedProductFamilyDescription(String formattedProductFamilyDescription) {
      _formattedProductFamilyDescription = formattedProductFamilyDescription;
   }

   public String getFormattedBaseSkuDescription() {
      return _formattedBaseSkuDescription;
   }

   public void setFormattedBaseSkuDescription(String formattedBaseSkuDescription) {
      _formattedBaseSkuDescription = formattedBaseSkuDescription;
   }
}
