package com.vmware.license.client.report.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

/**
 * 
 * Individual threshold information.
 * <ul>
 * <li>{@link #getEditionName}: edition name</li>
 * <li>{@link #getCostUnit}: cost unit</li>
 * <li>{@link #getLimit}: limit for the cost units</li>
 * </ul>
 * 
 * 
 */
@data
public class Threshold extends DataObjectImpl {

   private static final long serialVersionUID = 1L;

   private String _editionName;
   /**
    * Cost unit name, such as those ranked by EditionSummaryComparator.
    */
   private String _costUnit;
   /**
    * Maximum number of cost units allowed for the edition; a primitive, so an unset limit reads as
    * 0.
    */
   private long _limit;

   // properties

   public String getEditionName() {
      return _editionName;
   }

   public void setEditionName(String editionName) {
      this._editionName = editionName;
   }

   public String getCostUnit() {
      return _costUnit;
   }

   public void setCostUnit(String costUnit) {
      this._costUnit = costUnit;
   }

   public long getLimit() {
      return _limit;
   }

   public void setLimit(long limit) {
      this._limit = limit;
   }

}
