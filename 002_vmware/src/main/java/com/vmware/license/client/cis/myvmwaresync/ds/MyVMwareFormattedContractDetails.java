package com.vmware.license.client.cis.myvmwaresync.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

import java.util.Date;

/**
 * It is a formatted model to represent a group of fields about contract in
 * MyVMware backend
 */
@data
public class MyVMwareFormattedContractDetails extends DataObjectImpl {
   // Private static finals --------------------------------------------------------

   private static final long serialVersionUID = 1L;

   /**
    * All fields are null until set, and none is derived from another here.
    */
   private          String _number;
   /**
    * Start and end dates are independent. Nothing ensures start is not after end.
    */
   private          Date _startDate;
   /**
    * The same Date instance is stored and returned, not a copy.
    */
   private          Date _endDate;
   /**
    * Free text; no set of allowed levels is enforced.
    */
   private          String _supportLevel;
   /**
    * Kept as a String, not a boolean, so any text is accepted and nothing is parsed here.
    */
   private          String _elaFlag;

   /**
    * Get contract number
    * @return contract number
    */
   public String getNumber() {
      return this._number;
   }

   /**
    * Set contract number
    * @param number contract number
    */
   public void setNumber(String number) {
      this._number = number;
   }

   /**
    * Get start date
    * @return start date
    */
   public Date getStartDate() {
      return this._startDate;
   }

   /**
    * Set start date
    * @param startDate start date
    */
   public void setStartDate(Date startDate) {
      this._startDate = startDate;
   }

   /**
    * Get end date
    * @return end date
    */
   public Date getEndDate() {
      return this._endDate;
   }

   /**
    * Set end date
    * @param endDate end date
    */
   public void setEndDate(Date endDate) {
      this._endDate = endDate;
   }

   /**
    * Get support level
    * @return support level
    */
   public String getSupportLevel() {
      return this._supportLevel;
   }

   /**
    * Set support level
    * @param supportLevel support level
    */
   public void setSupportLevel(String supportLevel) {
      this._supportLevel = supportLevel;
   }

   /**
    * Get ela flag
    * @return ela flag
    */
   public String getElaFlag() {
      return this._elaFlag;
   }

   /**
    * Set ela flag
    * @param elaFlag ela flag
    */
   public void setElaFlag(String elaFlag) {
      this._elaFlag = elaFlag;
   }
}
