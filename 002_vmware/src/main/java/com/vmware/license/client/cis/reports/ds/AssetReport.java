/*
 * Report object that adds one array of cost units to BaseReport; the setter keeps the passed array
 * reference and the getter returns that same array.
 */
package com.vmware.license.client.cis.reports.ds;

import com.vmware.license.client.cis.management.ds.CostUnit;
import com.vmware.vise.core.model.data;

@data
public class AssetReport extends BaseReport {

   private static final long serialVersionUID = 1L;

   private CostUnit[] _costUnitUsage;

   public CostUnit[] getCostUnitUsage() {
      return _costUnitUsage;
   }

   public void setCostUnitUsage(final CostUnit[] costUnitUsage) {
      _costUnitUsage = costUnitUsage;
   }
}
