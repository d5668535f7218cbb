/*
 * Cost unit record holding a raw id, usage, limit, limit enforcement type, display id, value
 * format and usage percentage. All numbers are boxed Doubles returned as stored, so null means not
 * set. This differs from AssignLicenseAggregatedCostUnitUsage, whose usage getters turn null into
 * 0.0.
 */
package com.vmware.license.client.cis.management.ds;

import com.vmware.license.client.cis.ds.LimitEnforcementType;
import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * Represents a cost unit data object.
 */
@data
public class CostUnit extends DataObjectImpl {

   private static final long serialVersionUID = 1L;

   // Raw id, used primarily as key of the object.
   private String _id;
   /**
    * Null means no usage value is set.
    */
   private Double _usage;
   /**
    * Null means no limit value is set; nothing here checks usage against it.
    */
   private Double _limit;
   private LimitEnforcementType _limitEnforcementType;
   /**
    * Display form of the id, kept apart from the raw _id key.
    */
   private String _formattedId;
   // Metadata for formatting the value
   private String _valueFormat;
   /**
    * Stored as given; it is not computed here from usage and limit.
    */
   private Double _usagePercentage;

   public String getId() {
      return _id;
   }

   public void setId(String id) {
      this._id = id;
   }

   public Double getUsage() {
      return _usage;
   }

   public void setUsage(Double usage) {
      this._usage = usage;
   }

   public Double getLimit() {
      return _limit;
   }

   public void setLimit(Double limit) {
      this._limit = limit;
   }

   public LimitEnforcementType getLimitEnforcementType() {
      return _limitEnforcementType;
   }

   public void setLimitEnforcementType(LimitEnforcementType limitEnforcementType) {
      this._limitEnforcementType = limitEnforcementType;
   }

   public String getFormattedId() {
      return _formattedId;
   }

   public void setFormattedId(String formattedId) {
      this._formattedId = formattedId;
   }

   public String getValueFormat() {
      return _valueFormat;
   }

   public void setValueFormat(String valueFormat) {
      this._valueFormat = valueFormat;
   }

   public Double getUsagePercentage() {
      return _usagePercentage;
   }

   public void setUsagePercentage(Double usagePercentage) {
      this._usagePercentage = usagePercentage;
   }
}
