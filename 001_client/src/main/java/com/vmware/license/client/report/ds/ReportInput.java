/*
 * Request parameters for a report: a VC ID, a start and end Date for the period, and a single-VC
 * flag that defaults to true. Values are stored as given, with no check that the start comes
 * before the end.
 */
package com.vmware.license.client.report.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

import java.util.Date;

@data
/**
 * Input fields for a report
 * 
 */
public class ReportInput extends DataObjectImpl {

   private static final long serialVersionUID = 1L;

   private String _vcId;

   private Date _periodStart;

   private Date _periodEnd;
   
   private boolean _singleVcRequest = true;

   public String getVcId() {
      return _vcId;
   }

   public void setVcId(String vcId) {
      _vcId = vcId;
   }

   public Date getPeriodStart() {
      return _periodStart;
   }

   public void setPeriodStart(Date periodStart) {
      _periodStart = periodStart;
   }

   public Date getPeriodEnd() {
      return _periodEnd;
   }

   public void setPeriodEnd(Date periodEnd) {
      _periodEnd = periodEnd;
   }
   
   public Boolean getSingleVcRequest() {
      return _singleVcRequest;
   }

   /**
    * The Boolean is unboxed into a primitive field, so passing null throws NullPointerException.
    */
   public void setSingleVcRequest(Boolean _singleVcRequest) {
      this._singleVcRequest = _singleVcRequest;
   }
}
