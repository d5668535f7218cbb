/*
 * Describes one cost unit: an id with a formatted label and a value format, usage and limit, how
 * the limit is enforced, and a usage percentage. Each field is stored exactly as given. The usage
 * percentage is its own field and is not computed from usage and limit here, so any code that
 * changes usage or limit must update it as well.
 */
package com.vmware.license.client.cis.management.ds;

import com.vmware.license.client.cis.ds.LimitEnforcementType;

// a license can have several cost unit, for exampe, socket, cpu.
public class CostUnit {
   private String _id;
   /**
    * Boxed Double, so null means unset; unboxing it into a double without a null check throws
    * NullPointerException.
    */
   private Double _usage;
   private Double _limit;
   private LimitEnforcementType _limitEnforcementType;
   private String _formattedId;
   private String _valueFormat;
   private Double _usagePercentage;

   public String getId() {
      return _id;
   }

   public void setId(String id) {
      _id = id;
   }

   public Double getUsage() {
      return _usage;
   }

   public void setUsage(Double usage) {
      _usage = usage;
   }

   public Double getLimit() {
      return _limit;
   }

   public void setLimit(Double limit) {
      _limit = limit;
   }

   public LimitEnforcementType getLimitEnforcementType() {
      return _limitEnforcementType;
   }

   public void setLimitEnforcementType(LimitEnforcementType limitEnforcementType) {
      _limitEnforcementType = limitEnforcementType;
   }

   public String getFormattedId() {
      return _formattedId;
   }

   public void setFormattedId(String formattedId) {
      _formattedId = formattedId;
   }

   public String getValueFormat() {
      return _valueFormat;
   }

   public void setValueFormat(String valueFormat) {
      _valueFormat = valueFormat;
   }

   public Double getUsagePercentage() {
      return _usagePercentage;
   }

   public void setUsagePercentage(Double usagePercentage) {
      _usagePercentage = usagePercentage;
   }
}
