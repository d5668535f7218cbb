/*
 * Report object pairing an array of cost units with a flag for treating a zero limit as no
 * capacity. ReportObjectsFormatterImpl formats these cost units and rebuilds the report name from
 * them.
 */
package com.vmware.license.client.cis.reports.ds;

import com.vmware.license.client.cis.management.ds.CostUnit;
import com.vmware.vise.core.model.data;

@data
public class ProductReport extends BaseReport {

   private static final long serialVersionUID = 1L;

   private CostUnit[] _costUnits;

   /**
    * As a plain boolean field this is false until the setter is called.
    */
   private boolean _treatZeroLimitAsNoCapacity;

   public CostUnit[] getCostUnits() {
      return _costUnits;
   }

   public void setCostUnits(final CostUnit[] costUnits) {
      _costUnits = costUnits;
   }

   public boolean getTreatZeroLimitAsNoCapacity() {
      return _treatZeroLimitAsNoCapacity;
   }

   public void setTreatZeroLimitAsNoCapacity(final boolean treatZeroAsNoCapacity) {
      _treatZeroLimitAsNoCapacity = treatZeroAsNoCapacity;
   }
}
