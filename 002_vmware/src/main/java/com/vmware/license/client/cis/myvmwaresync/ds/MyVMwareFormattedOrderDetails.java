package com.vmware.license.client.cis.myvmwaresync.ds;

import com.vmware.vim.binding.impl.vmodl.DataObjectImpl;
import com.vmware.vise.core.model.data;

import java.util.Date;

/**
 * It is a formatted model to represent a group of fields about order in
 * MyVMware backend
 */
@data
public class MyVMwareFormattedOrderDetails extends DataObjectImpl {
   // Private static finals --------------------------------------------------------

   private static final long serialVersionUID = 1L;

   /**
    * Null until set, and held as text.
    */
   private          String _number;
   /**
    * The same Date instance is stored and returned, not copied.
    */
   private          Date _date;
   /**
    * Quantity is a String, so it is neither parsed nor range-checked here. Callers wanting a
    * number must convert it and handle non-numeric text.
    */
   private          String _quantity;
   /**
    * Null until set.
    */
   private          String _poNumber;

   /**
    * Get order number
    * @return order number
    */
   public String getNumber() {
      return this._number;
   }

   /**
    * Set order number
    * @param number order number
    */
   public void setNumber(String number) {
      this._number = number;
   }

   /**
    * Get order date
    * @return order date
    */
   public Date getDate() {
      return this._date;
   }

   /**
    * Set order date
    * @param date order date
    */
   public void setDate(Date date) {
      this._date = date;
   }

   /**
    * Get order quantity
    * @return order quantity
    */
   public String getQuantity() {
      return this._quantity;
   }

   /**
    * Set order quantity
    * @param quantity order quantity
    */
   public void setQuantity(String quantity) {
      this._quantity = quantity;
   }

   /**
    * Get PO number
    * @return PO number
    */
   public String getPoNumber() {
      return this._poNumber;
   }

   /**
    * Set PO number
    * @param poNumber PO number
    */
   public void setPoNumber(String poNumber) {
      this._poNumber = poNumber;
   }
}
