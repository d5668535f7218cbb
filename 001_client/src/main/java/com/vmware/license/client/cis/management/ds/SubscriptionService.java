package com.vmware.license.client.cis.management.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vim.binding.vmodl.KeyAnyValue;
import com.vmware.vise.core.model.data;

import java.util.Date;

/**
 * A holder of service properties
 */
@data
public class SubscriptionService extends DataObjectImpl {

   // Private static finals --------------------------------------------------------

   private static final long serialVersionUID = 1L;

   /**
    * Every field is null until set, and none is derived from another here.
    */
   private          String _serviceId;
   /**
    * The array is stored and returned by reference, not copied. Duplicate keys are not checked.
    */
   private          KeyAnyValue[] _properties;
   /**
    * Set separately from _serviceId; changing one does not update the other.
    */
   private          String _formattedServiceId;
   /**
    * The term dates are independent. Nothing ensures start precedes end.
    */
   private          Date _termStart;
   private          Date _termEnd;
   /**
    * Not computed from _termEnd here. Whoever changes the term dates must also refresh it, or it
    * goes stale.
    */
   private          String _formattedRemainingTerm;
   /**
    * Null when unset, which is distinct from SubscriptionServiceStatus.UNKNOWN.
    */
   private          SubscriptionServiceStatus _status;
   /**
    * Not derived from _status; the two are set separately.
    */
   private          String _formattedStatus;
   private          String _formattedProductFamilyDescription;
   private          String _formattedBaseSkuDescription;

   /**
    * Get service id
    * @return service id
    */
   public String getServiceId() {
      return this._serviceId;
   }

   /**
    * Set service id
    * @param serviceId service id
    */
   public void setServiceId(String serviceId) {
      this._serviceId = serviceId;
   }

   /**
    * Get properties info array
    * @return properties info array
    */
   public KeyAnyValue[] getProperties() {
      return this._properties;
   }

   /**
    * Set properties info array
    * @param properties properties info array
    */
   public void setProperties(KeyAnyValue[] properties) {
      this._properties = properties;
   }

   /**
    * Get formatted service id
    * @return formatted service id
    */
   public String getFormattedServiceId() {
      return this._formattedServiceId;
   }

   /**
    * Set formatted service id
    * @param formattedServiceId id
    */
   public void setFormattedServiceId(String formattedServiceId) {
      this._formattedServiceId = formattedServiceId;
   }

   /**
    * Get term start time
    * @return term start time
    */
   public Date getTermStart() {
      return this._termStart;
   }

   /**
    * Set term start time
    * @param termStart term start time
    */
   public void setTermStart(Date termStart) {
      // The Date instance is kept, not copied.
      this._termStart = termStart;
   }

   /**
    * Get term end time
    * @return term end time
    */
   public Date getTermEnd() {
      return this._termEnd;
   }

   /**
    * Set term end time
    * @param termEnd term end time
    */
   public void setTermEnd(Date termEnd) {
      this._termEnd = termEnd;
   }

   /**
    * Get formatted remaining term
    * @return formatted remaining term
    */
   public String getFormattedRemainingTerm() {
      return this._formattedRemainingTerm;
   }

   /**
    * Set formatted remaining term
    * @param formattedRemainingTerm formatted remaining term
    */
   public void setFormattedRemainingTerm(String formattedRemainingTerm) {
      this._formattedRemainingTerm = formattedRemainingTerm;
   }

   /**
    * Get status
    * @return status
    */
   public SubscriptionServiceStatus getStatus() {
      return this._status;
   }

   /**
    * Set status
    * @param status status
    */
   public void setStatus(SubscriptionServiceStatus status) {
      this._status = status;
   }

   /**
    * Get formatted status
    * @return formatted status
    */
   public String getFormattedStatus() {
      return this._formattedStatus;
   }

   /**
    * Set formatted status
    * @param formattedStatus formatted status
    */
   public void setFormattedStatus(String formattedStatus) {
      this._formattedStatus = formattedStatus;
   }

   /**
    * Get formatted product family desc
    * @return formatted product family desc
    */
   public String getFormattedProductFamilyDescription() {
      return this._formattedProductFamilyDescription;
   }

   /**
    * Set formatted product family desc
    * @param formattedProductFamilyDescription formatted product family desc
    */
   public void setFormattedProductFamilyDescription(String formattedProductFamilyDescription) {
      this._formattedProductFamilyDescription = formattedProductFamilyDescription;
   }

   /**
    * Get formatted base sku desc
    * @return formatted base sku desc
    */
   public String getFormattedBaseSkuDescription() {
      return this._formattedBaseSkuDescription;
   }

   /**
    * Set formatted base sku desc
    * @param formattedBaseSkuDescription formatted base sku desc
    */
   public void setFormattedBaseSkuDescription(String formattedBaseSkuDescription) {
      this._formattedBaseSkuDescription = formattedBaseSkuDescription;
   }
}
