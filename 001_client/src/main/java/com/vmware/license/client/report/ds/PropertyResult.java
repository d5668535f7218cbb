/*
 * Data object that property providers return, holding an array of VirtualCenter entries, a status
 * typed only as Object, a MethodFault and a VC ID string stored beside that fault. Every field is
 * a plain holder with no checks, so any of them may be null.
 */
package com.vmware.license.client.report.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vim.binding.vmodl.MethodFault;
import com.vmware.vise.core.model.data;

@data
/**
 * Used as return value from property providers
 * 
 */
public class PropertyResult extends DataObjectImpl {

   private static final long serialVersionUID = 1L;

   private VirtualCenter[] _virtualCenters;
   private Object _status;
   private MethodFault _error;

   private String _errorVcId;

   public VirtualCenter[] getVirtualCenters() {
      return _virtualCenters;
   }

   /**
    * Keeps a reference to the caller's array rather than a copy, so later changes to that array
    * show through this result.
    */
   public void setVirtualCenters(VirtualCenter[] virtualCenterList) {
      _virtualCenters = virtualCenterList;
   }

   public Object getStatus() {
      return _status;
   }

   public void setStatus(Object status) {
      _status = status;
   }

   public MethodFault getError() {
      return _error;
   }

   public void setError(MethodFault error) {
      _error = error;
   }
   
   public String getErrorVcId() {
      return _errorVcId;
   }

   public void setErrorVcId(String errorVcId) {
      _errorVcId = errorVcId;
   }

}
